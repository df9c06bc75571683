package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.telnetec.NeedsDisplay;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.modes.ToolTestBase;
import de.telnetec.ports.Dispatcher;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.JTextField;

import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;

/**
 * The inspector (Edit menu, Inspector) on a selected point: the user changes its color, size,
 * name and visibility in the inspector's editors. Needs a display (xvfb).
 */
@Category(NeedsDisplay.class)
public class InspectorTest {

	private Dispatcher dispatcher;
	private PGPoint a;
	private Inspector inspector;

	@BeforeClass
	public static void settings() {
		Preferences.loadDefaults();
		Localizer.setLocaleByName("en");
	}

	@Before
	public void setUp() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		dispatcher = new Dispatcher("inspector-test-" + System.nanoTime());
		a = ToolTestBase.freePoint(dispatcher, 1, 1);
		if (AppContext.getInstance() == null) {
			new AppContext();
		}
		// Edit menu, Inspector
		DispatchAction inspect = dispatcher.functionLoader.findPlugin("actions.Inspect()");
		inspect.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "inspect"));
		idle();
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				inspector = Inspector.getInspector(null);
				// no window is open, so the inspector is pointed at the construction directly
				inspector.follow(dispatcher, null);
			}
		});
		dispatcher.kernel.selectOnly(a);
		idle();
	}

	@Test
	public void theMenuEntryShowsTheInspector() {
		assertTrue(((Component) inspector.tabFrame).isShowing());
		assertSame(dispatcher, inspector.getDispatcher());
	}

	/** Waits until the event thread and the kernel's task queue are done. */
	private void idle() throws Exception {
		for (int i = 0; i < 3; i++) {
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
				}
			});
			Dispatcher.taskQueue.finish(dispatcher);
		}
	}

	/** Shows the tab of the attribute and returns the widget the inspector shows for it. */
	private Component widget(final Undoable attribute) throws Exception {
		final int[] tabs = { 0, 1, 2, 17, 3, 4, 6, 7, 11, 16, 15 };
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				for (int i = 0; i < tabs.length; i++) {
					if (tabs[i] == attribute.getLeft()) {
						inspector.selectTab(i);
					}
				}
				inspector.rebuildCurrentTab();
			}
		});
		idle();
		return (Component) AbstractInspector.getLabelCache().get(attribute);
	}

	/** The button of a button row whose text or index is the given one. */
	private static AbstractButton button(Component widget, int index) {
		Container c = (Container) widget;
		return (AbstractButton) c.getComponent(index);
	}

	private void press(final Runnable r) throws Exception {
		EventQueue.invokeAndWait(r);
		idle();
	}

	@Test
	public void colorChangesAndCanBeUndone() throws Exception {
		final Component colors = widget(PGElement.APPEARANCE_ATTR);
		press(new Runnable() {
			public void run() {
				button(colors, 3).doClick();
			}
		});
		assertEquals(3, a.appearance.getColorCode());
		assertTrue(dispatcher.history.undo());
		assertTrue(a.appearance.getColorCode() != 3);
	}

	@Test
	public void sizeChanges() throws Exception {
		final Component sizes = widget(PGPoint.sizeAttribute);
		press(new Runnable() {
			public void run() {
				((RadioButton) ((Container) sizes).getComponent(7)).actionPerformed(null);
			}
		});
		assertEquals(7, a.appearance.pointSize);
	}

	@Test
	public void visibilityChanges() throws Exception {
		final Component levels = widget(PGElement.VISIBILITY_ATTR);
		press(new Runnable() {
			public void run() {
				((RadioButton) ((Container) levels).getComponent(4)).actionPerformed(null);
			}
		});
		assertEquals(4, a.appearance.getVisibility());
	}

	@Test
	public void nameChanges() throws Exception {
		final Component field = widget(PGElement.LABEL_ATTR);
		press(new Runnable() {
			public void run() {
				((JTextField) field).setText("Q");
				((JTextField) field).postActionEvent();
			}
		});
		assertEquals("Q", a.name);
	}
}
