package app.ui;

import app.geometry.WindowHost;

import de.telnetec.ports.Dispatcher;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * The window of one view of a construction: the view in the middle, the menu bar of the
 * construction's actions, and the tool bars "top" above and "bottom" below the view.
 */
public class ApplicationWindow extends PortFrame implements WindowHost {

	private final Dispatcher dispatcher;

	private final DrawContext controller;

	private ComponentContainer topToolbar;

	private ComponentContainer bottomToolbar;

	public ApplicationWindow(final AppContext application, Dispatcher dispatcher,
			DrawContext controller) {
		super(Localizer.lookup("cindy"));
		this.dispatcher = dispatcher;
		this.controller = controller;
		setIconImage(ResourceImages.cachedImage("icon.32.png"));
		addComponent(controller, BorderLayout.CENTER);
		controller.setHostWindow(this);
		rebuildMenus();
		rebuildToolbars();

		final AppContextTitleListener titleListener =
			new AppContextTitleListener(application, this, controller);
		dispatcher.addDispatcherListener(titleListener);
		titleListener.dispatcherChanged(dispatcher);

		addWindowListener(new WindowAdapter() {
			public void windowActivated(WindowEvent e) {
				application.setCurrentWindow(ApplicationWindow.this);
			}

			public void windowClosing(WindowEvent e) {
				application.remove(ApplicationWindow.this);
			}

			public void windowClosed(WindowEvent e) {
				ApplicationWindow.this.dispatcher.removeDispatcherListener(titleListener);
			}
		});
	}

	public Dispatcher getDispatcher() {
		return dispatcher;
	}

	/**
	 * The view of this window.
	 */
	public DrawContext getController() {
		return controller;
	}

	/**
	 * Builds the menu bar anew from the dispatcher's actions.
	 */
	public void rebuildMenus() {
		setMenuBar(MenuBuilder.buildMenuBar(controller, this));
	}

	/**
	 * Builds the tool bars anew from the tool bar settings of the dispatcher.
	 */
	public void rebuildToolbars() {
		if (topToolbar != null) {
			getContentPane().remove((Component) topToolbar);
		}
		if (bottomToolbar != null) {
			getContentPane().remove((Component) bottomToolbar);
		}
		topToolbar = ToolbarFactory.createToolbar("top", this);
		bottomToolbar = ToolbarFactory.createToolbar("bottom", this);
		addComponent((Component) topToolbar, BorderLayout.NORTH);
		addComponent((Component) bottomToolbar, BorderLayout.SOUTH);
		validate();
		repaint();
	}

	/**
	 * Whether the tool bars are shown.
	 */
	public boolean isToolbarVisible() {
		return topToolbar != null && ((Component) topToolbar).isVisible();
	}

	public ComponentContainer findToolbar(String toolbarType) {
		if ("top".equals(toolbarType)) {
			return topToolbar;
		}
		if ("bottom".equals(toolbarType)) {
			return bottomToolbar;
		}
		return super.findToolbar(toolbarType);
	}

	public void hideHost() {
		setVisible(false);
	}
}
