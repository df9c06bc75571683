package app.ui;

import de.telnetec.actions.CustomizeToolbar;
import de.telnetec.controls.CindyFunction;
import de.telnetec.ports.Dispatcher;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.TreeSet;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The dialog that customizes the tool bar at one place of the windows ("top" or "bottom"): the
 * tools of the tool bar are shown in a row that can be rearranged by dragging, and a table lists
 * every tool to switch it on or off. Accepting stores the row as a new user tool set, which then
 * becomes the tool bar at that place.
 */
public class ToolbarPanel {

	private final Dispatcher dispatcher;

	private final String position;

	private ChatWindow dialog;

	private ToolbarPreview preview;

	public ToolbarPanel(Dispatcher dispatcher, String position) {
		this.dispatcher = dispatcher;
		this.position = position;
	}

	/**
	 * The names of all tool sets in the settings, such as "builtin.file" or "user.1".
	 */
	public static String[] getToolbarNames() {
		TreeSet names = new TreeSet();
		for (Enumeration e = Preferences.getProperties().propertyNames(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			if (!key.startsWith("toolbar.") || key.endsWith(".name")
				|| key.equals("toolbar.maxusertoolbar")) {
				continue;
			}
			names.add(key.substring("toolbar.".length()));
		}
		return (String[]) names.toArray(new String[names.size()]);
	}

	/**
	 * Builds the dialog anew from the current tool bar and shows it.
	 */
	public void rebuild() {
		if (dialog != null) {
			dialog.dispose();
		}
		preview = new ToolbarPreview();
		String ident = dispatcher.getToolbarIdent(position);
		StringTokenizer sets = new StringTokenizer(Preferences.getToolbarProperty(ident), ";");
		while (sets.hasMoreTokens()) {
			String set = sets.nextToken();
			if (set.startsWith("magic")) {
				continue;
			}
			CindyFunction[] tools = dispatcher.functionLoader.create(Preferences.getToolbar(set), false);
			for (int i = 0; i < tools.length; i++) {
				if (tools[i] != null && !preview.containsFunction(tools[i])) {
					preview.addFunction(tools[i]);
				}
			}
		}

		dialog = AppFactory.createDialog(ResourceImages.ownerFrame(), "customizeToolbar");
		dialog.setTitle(Localizer.getName("de.telnetec.actions.CustomizeToolbar"));
		PreviewPane row = new PreviewPane(preview.getPanel());
		dialog.addPanel("Cn", row);
		ArrayList all = CustomizeToolbar.getToolbarActions(dispatcher);
		if (!all.isEmpty()) {
			JTable table = AppFactory.getFactory().createTable(new ToolbarTableModel(all, preview));
			// the Button column shows each tool by its name
			table.setDefaultRenderer(CindyFunction.class, new DefaultTableCellRenderer() {
				protected void setValue(Object value) {
					setText(value == null ? "" : ((CindyFunction) value).getName());
				}
			});
			TablePane tablePane = new TablePane(table);
			row.widthOf = tablePane;
			dialog.addPanel("Mn", tablePane);
		}
		Button2 ok = AppFactory.createByName(Localizer.lookup("OK"));
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				apply();
				dialog.setVisible(false);
			}
		});
		Button2 cancel = AppFactory.createByName(Localizer.lookup("cancel"));
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dialog.setVisible(false);
			}
		});
		dialog.addPanel("*c", ok);
		// the last row is closed, so that the buttons count in the packed size
		dialog.addPanel("cn", cancel);
		dialog.pack();
		dialog.show();
	}

	/**
	 * Stores the tools of the row as a new user tool set and puts it at this place.
	 */
	private void apply() {
		String set = ToolbarFactory.createUserToolbar();
		Preferences.setValue("toolbar." + set, preview.serializeFunctions());
		// the parts the row does not show stay: the view's tools (magic.port), the tools made
		// from constructions (magic.disp), the graph algorithm's; the new set takes the place of
		// the first tool set
		StringBuffer meta = new StringBuffer();
		boolean placed = false;
		StringTokenizer parts = new StringTokenizer(
			Preferences.getToolbarProperty(dispatcher.getToolbarIdent(position)), ";");
		while (parts.hasMoreTokens()) {
			String part = parts.nextToken();
			if (!part.startsWith("magic.")) {
				part = placed ? null : set;
				placed = true;
			} else if (part.equals("magic.hsep") || part.equals("magic.vsep")) {
				part = null;
			}
			if (part != null) {
				meta.append(meta.length() > 0 ? ";" : "").append(part);
			}
		}
		if (!placed) {
			meta.append(meta.length() > 0 ? ";" : "").append(set);
		}
		Preferences.setValue("cinderella.toolbar." + set, meta.toString());
		dispatcher.setToolbarIdent(position, set, true);
		AppContext app = AppContext.getInstance();
		if (app != null) {
			app.refreshMenus();
		}
	}

	/**
	 * The row of the tools, as a widget that scrolls sideways when the row is wider than the
	 * table below it.
	 */
	private static class PreviewPane extends JScrollPane implements ComponentLike {

		Component widthOf;

		PreviewPane(ComponentLike row) {
			super((Component) row, VERTICAL_SCROLLBAR_NEVER, HORIZONTAL_SCROLLBAR_AS_NEEDED);
		}

		public Dimension getPreferredSize() {
			Dimension size = super.getPreferredSize();
			if (widthOf != null && size.width > widthOf.getPreferredSize().width) {
				size.width = widthOf.getPreferredSize().width;
				size.height += getHorizontalScrollBar().getPreferredSize().height;
			}
			return size;
		}
	}

	/**
	 * The scrolling table of all tools, as a widget.
	 */
	private static class TablePane extends JScrollPane implements ComponentLike {

		TablePane(JTable table) {
			super(table);
		}
	}
}
