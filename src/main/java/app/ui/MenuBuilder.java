/*
 * Assembles the application's AWT menu bar from the dispatcher's function lists and from
 * preference flags. buildMenuBar creates the file, edit, modes and help menus, and optionally a
 * geometry menu. It adds a windows menu when that menu has entries, plus a format menu. Private
 * helpers supply the function groups, view ports, recent files, export entries and distance
 * formats. Menu actions that load files run as Tasks posted to the Dispatcher queue.
 * getDefaultMenuKeys separately scans preference names for menu keys.
 */
package app.ui;

import de.telnetec.Cindy;
import de.telnetec.controls.CindyFunction;
import de.telnetec.ports.Dispatcher;

import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Builder for the global menu bar.
 */
public class MenuBuilder {

	/**
	 * Image formats that addExportItems adds, in menu order.
	 */
	private static final String[] IMAGE_EXTENSIONS = { ".bmp", ".jpg", ".tga", ".png" };
	/**
	 * Creates a new global Menu Bar.
	 * @param dc the current draw context
	 * @return the menu bar
	 */
	public static MenuBar buildMenuBar(DrawContext dc, ApplicationWindow myWindow) {
		Dispatcher dispatcher = myWindow.getDispatcher();
		MenuBar menubar = new MenuBar();
		
		Menu fileMenu = new Menu( Messages.getMenu( "file" ));
		Menu modeMenu = new Menu( Messages.getMenu( "modes" ));
		Menu editMenu = new Menu( Messages.getMenu( "edit" ));
		Menu helpMenu = new Menu( Messages.getMenu( "help" ));
		
		addItems( fileMenu, dispatcher.fileMenuItems, dispatcher.modeParameter, dc );
		// Recent files and export entries are added only outside classic mode; both look up items
		// already in the file menu, so they must run after the file items are added.
		if (!Cindy.classic) {
			addRecentFilesMenu(fileMenu,myWindow);
			addExportItems(fileMenu,myWindow);
		}
		addItems( editMenu, dispatcher.editMenuItems, dispatcher.modeParameter, dc );
		addItems(helpMenu,dispatcher.helpMenuItems,dispatcher.modeParameter,dc);
		// An evaluation licence adds the OpenURL action for the License target to the help menu.
		if (LicenseManager.getLicensee().equals("Evaluation License")){
			CindyFunction function = dispatcher.functionLoader.getFunction("de.telnetec.actions.OpenURL(de.telnetec.License)");
			addItems(helpMenu,new CindyFunction[]{function},dispatcher.modeParameter,dc);
		}
		
		// Stays null unless the geometry preference is set; the same preference decides below
		// whether it is added to the bar.
		Menu geoMenu = null;
		if (Preferences.getBoolean("cinderella.geometry.available")) {
			geoMenu = new Menu( Messages.getMenu( "geometry" ));
			geoMenu.add( new SelectionMenuItem( dispatcher.kernel.state, GeometryModel.EUCLIDEAN ));
			geoMenu.add( new SelectionMenuItem( dispatcher.kernel.state, GeometryModel.HYPERBOLIC ));
			geoMenu.add( new SelectionMenuItem( dispatcher.kernel.state, GeometryModel.ELLIPTIC ));
		}
		
		Menu viewMenu = new Menu(Messages.getMenu("windows"));

		addViewItems(viewMenu, myWindow);
		addFunctionItems(dispatcher.menuItems, dc, modeMenu);
		
		Menu formatMenu;
		// The full format menu nests angle, distance, line, point and circle submenus; otherwise
		// the distance menu alone serves as the format menu.
		if( Preferences.getBoolean( "cinderella.fullformatmenu" ) ) {
			formatMenu = new Menu( Messages.getMenu( "textFormat" ));
			
			Menu angMenu = new Menu( Messages.getMenu( "angleFormat" ));
			angMenu.add( new SelectionMenuItem( dispatcher.formats.angleFormat, 0 ));
			angMenu.add( new SelectionMenuItem( dispatcher.formats.angleFormat, 1 ));
			angMenu.add( new SelectionMenuItem( dispatcher.formats.angleFormat, 2 ));
			formatMenu.add( angMenu );
			
			formatMenu.add( buildDistanceMenu( dispatcher ));
			
			Menu lineMenu  = new Menu( Messages.getMenu( "lineFormat" ));
			lineMenu.add( new SelectionMenuItem( dispatcher.formats.lineFormat, 1 ));
			lineMenu.add( new SelectionMenuItem( dispatcher.formats.lineFormat, 2 ));
			lineMenu.add( new SelectionMenuItem( dispatcher.formats.lineFormat, 0 ));
			formatMenu.add( lineMenu );
		
			Menu pointMenu  = new Menu( Messages.getMenu( "pointFormat" ));
			pointMenu.add( new SelectionMenuItem( dispatcher.formats.pointFormat, 0 ));
			pointMenu.add( new SelectionMenuItem( dispatcher.formats.pointFormat, 1 ));
			formatMenu.add( pointMenu );
	
			Menu circleMenu  = new Menu( Messages.getMenu( "circleFormat" ));
			circleMenu.add( new SelectionMenuItem( dispatcher.formats.circleFormat, 0 ));
			circleMenu.add( new SelectionMenuItem( dispatcher.formats.circleFormat, 1 ));
			formatMenu.add( circleMenu );

		}
		else {
			formatMenu = buildDistanceMenu( dispatcher );
		}
		
		menubar.add( fileMenu );
		menubar.add( editMenu );
		menubar.add( modeMenu );
		if( Preferences.getBoolean( "cinderella.geometry.available" ))
			menubar.add( geoMenu );
		// A windows menu left empty because no view preference is set is not added to the bar.
		if (viewMenu.getItemCount() > 0)
			menubar.add(viewMenu);
		menubar.add( formatMenu );

		// Help is placed through setHelpMenu instead of add, which marks it as the bar's help
		// menu.
		menubar.setHelpMenu(helpMenu);

		
		return menubar;
	}
	
	private static void addFunctionItems(CindyFunction[] myFunction,
		DrawContext dc, Menu modeMenu) {
		// Maps group names to submenus, and the "none" entry sends ungrouped functions straight
		// into the modes menu. register receives this map and returns a group name; each name
		// other than "none" is kept, and its submenu is read back from the map and added to the
		// modes menu in registration order.
		Hashtable groupMap = new Hashtable();
		groupMap.put("none",modeMenu);
		
		Vector m = new Vector();
		for (int i=0; i<myFunction.length; i++) {
			String s = myFunction[i].register(groupMap,dc);
			if (!s.equals("none")) {
				// add only if it doesn't add to default
				m.add(s);
			}
		}
		// don't need this 
		groupMap.remove("none");
		
		for (int i=0; i<m.size(); i++) {
 			modeMenu.add((Menu)groupMap.get((String)m.elementAt(i)));
		}
	}

	private static void addViewItems(Menu menu, ApplicationWindow win) {
		// Each enabled view preference adds the menu item of the matching open-port, polar-port,
		// console or hardware action; the physics flag adds nothing.
		CindyFunctionFactory factory = win.getDispatcher().functionLoader;
		DrawContext dc = win.getController();
		if (Preferences.getBoolean("cinderella.views.euclidean.available")) {
			menu.add(factory.findPlugin("actions.OpenPort(EuclideanPort)").createMenuItemFor(dc));
		}
		if (Preferences.getBoolean("cinderella.views.hyperbolic.available")) {
			menu.add(factory.findPlugin("actions.OpenPort(HyperbolicPort)").createMenuItemFor(dc));
		}
		if (Preferences.getBoolean("cinderella.views.spherical.available")) {
			menu.add(factory.findPlugin("actions.OpenPort(SphericalPort)").createMenuItemFor(dc));
		}
		if (Preferences.getBoolean("cinderella.views.euclidean.polar.available")) {
			menu.add(factory.findPlugin("actions.OpenPolarPort(EuclideanPort)").createMenuItemFor(dc));
		}
		if (Preferences.getBoolean("cinderella.views.spherical.polar.available")) {
			menu.add(factory.findPlugin("actions.OpenPolarPort(SphericalPort)").createMenuItemFor(dc));
		}
		if (Preferences.getBoolean("cinderella.views.text.available")) {
			menu.add(factory.findPlugin("actions.OpenPort(TextPort)").createMenuItemFor(dc));
		}
		if (Preferences.getBoolean("cinderella.views.console.available")) {
			menu.add(factory.findPlugin("actions.OpenConsole()").createMenuItemFor(dc));
		}
		if (Preferences.getBoolean("cinderella.views.hardware.available")) {
			menu.add(factory.findPlugin("actions.OpenHardware()").createMenuItemFor(dc));
		}
		if (Preferences.getBoolean("cinderella.views.physics.available")) {
			// nothing is added for the physics view
		}
	
	}

	/**
	 * Returns the name keys of all menu entries found in the settings.
	 * @return a vector containing the name keys of the menu entries.
	 */
	public static Vector getDefaultMenuKeys() {
		// Makes two passes over the preference names. The first collects prefixes from names
		// ending in ".menu.default" by cutting off the 8-character ".default". The second takes
		// each name containing ".menu." that starts with such a prefix. For example,
		// "file.menu.default" gives the prefix "file.menu", and "file.menu.save" then gives the
		// key "save", which is converted by Messages.nameKey and added once.
		Vector ret=new Vector();
		
		Enumeration enumeration=Preferences.getProperties().propertyNames();
		
		Hashtable subMenus=new Hashtable(10);
		
		while (enumeration.hasMoreElements()) {
			String name=(String)enumeration.nextElement();
			
			if (name.endsWith(".menu.default")) {
				subMenus.put(name.substring(0,name.length()-8), "");
			}
		}
		
		enumeration=Preferences.getProperties().propertyNames();
		
		while (enumeration.hasMoreElements()) {
			String name=(String)enumeration.nextElement();
			
			if (name.indexOf(".menu.")>-1) {
				Enumeration enum2=subMenus.keys();
				
				while (enum2.hasMoreElements()) {
					String mainMenu=(String)enum2.nextElement();
					
					if (name.startsWith(mainMenu)) {
						// Skips the prefix and the dot after it; the ".default" entry itself also
						// matches and gives the key "default".
						String key=name.substring(mainMenu.length()+1);
						if (!ret.contains(Messages.nameKey(key))) {
							ret.addElement(Messages.nameKey(key));
						}
					}
				}
				
				
			}
		}
		
		return ret;
	}


	private static void addExportItems(Menu fileMenu, ApplicationWindow win) {
		Menu exportMenu = new Menu(Messages.getMenu("export"));
		
		// Moves the PDF item into a new Export submenu at the same position, followed by one
		// ExportPort entry per image extension; nothing moves when the lookup returns 0.
		int i = CindyFunctionFactory.indexOfItem(fileMenu, Messages.getName("de.telnetec.actions.CreatePDF"));
		
		if (i!=0) {
			MenuItem myItem = fileMenu.getItem(i);
			fileMenu.remove(i);
			fileMenu.insert(exportMenu, i);
			exportMenu.add(myItem);
			for (int j=0; j<IMAGE_EXTENSIONS.length; j++) {
				CindyFunction function = win.getDispatcher().functionLoader.findPlugin("actions.ExportPort(" + IMAGE_EXTENSIONS[j] + ")");
				exportMenu.add(function.createMenuItemFor(win.getController()));
			}
		}
	}

	/**
	 * Offers the four distance formats 0 to 3; it is used both as a submenu and as the whole
	 * format menu.
	 */
	private static Menu buildDistanceMenu(Dispatcher dispatcher) {
		Menu distMenu = new Menu( Messages.getMenu( "distanceFormat" ));
		distMenu.add( new SelectionMenuItem( dispatcher.formats.distanceFormat, 0 ));
		distMenu.add( new SelectionMenuItem( dispatcher.formats.distanceFormat, 1 ));
		distMenu.add( new SelectionMenuItem( dispatcher.formats.distanceFormat, 2 ));
		distMenu.add( new SelectionMenuItem( dispatcher.formats.distanceFormat, 3 ));
		return distMenu;
	}



	private static void addRecentFilesMenu(Menu fileMenu, ApplicationWindow window) {
		Menu recentMenu = new Menu(Messages.getMenu("recentFiles"));
		// Inserted directly after the Load item.
		fileMenu.insert(recentMenu, CindyFunctionFactory.indexOfItem(fileMenu, Messages.getName("de.telnetec.actions.Load"))+1);
		addRecentFileItems(recentMenu,window.getDispatcher());
	}


	public static void addRecentFileItems(Menu menu, final Dispatcher dispatcher) {
		Vector files = AppContext.recentFiles.getFiles();
		// Walks the list from its end, so the last stored file appears at the top of the menu.
		for (int i=files.size()-1; i>=0; i--) {
			final File file = (File)files.elementAt(i);
			MenuItem item = new MenuItem(file.getName());
			menu.add(item);
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// A click posts a Task that records the file as pending and loads it only if
					// dispatcher.shouldLoad() agrees.
					Task t = new Task() {
						public void execute() {
							AppContext.setPendingFile(file);
							if (dispatcher.shouldLoad()) {
								AppContext.getInstance().load(dispatcher);
							}
						}
						public void finish() {}
					};
					Dispatcher.taskQueue.post(t);
				}
			});
		}
	}


	/**
	 * Null entries stand for separators, and lastVal merges a run of nulls into one. For example,
	 * entries a, null, null, b give a, separator, b; a leading null still adds a separator because
	 * lastVal starts false.
	 */
	public static void addItems( Menu menu, CindyFunction[] myFunction, ObservableModeSwitch modeSwitch, DrawContext dc ) {
		boolean lastVal = false;
		for (int i=0;i<myFunction.length;i++) {
			if (myFunction[i] != null){
				menu.add( myFunction[i].createMenuItem( Messages.getName( myFunction[i].getNameKey() ),
								modeSwitch,
								dc ));
				lastVal = false;
			}
			else {
				if (!lastVal)
					menu.addSeparator();
				lastVal = true;
			}
		}	
	}

}
