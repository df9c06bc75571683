/*
 * Builds tool bars from semicolon-separated lists of tool set names kept in the preferences, and
 * manages those lists. createToolbar reads a tool bar's list and fills a container set by set,
 * using addFunctions to turn a tool set's function string into buttons. Magic names stand for
 * separators, port tools, the graph algorithm and the dispatcher's custom macros. Tool sets loaded
 * for a kernel live under keys ending in the dispatcher's kernelID, and user tool sets under
 * numbered user keys. writeToolbarScript writes a tool bar as kernel calls that recreate its
 * loaded and user sets, and replaceToolset swaps one set in the top tool bar.
 */
package app.ui;

import de.telnetec.controls.CindyFunction;
import de.telnetec.ports.Dispatcher;

import java.io.PrintWriter;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class ToolbarFactory {
    private final static Logger log = Logger.getLogger("de.telnetec.controls.ToolbarFactory");

    private static String defaultToolbar = Preferences.getPropertyOrDefault("cinderella.default.toolbar",
            "builtin.file;magic.vsep;builtin.edit;magic.hsep;builtin.default;magic.disp");
	
    /** The special metacomponents that can be embedded in a MetaToolbar */
    public static final String[] magicTools = {
        "magic.hsep", "magic.vsep", "magic.port", "magic.disp",
        "magic.graphalgorithm" };
    	
	static {
        // A blank preference, not only a missing one, falls back to the built-in list.
        if ( defaultToolbar.trim().equals("") ) 
            defaultToolbar = "builtin.file;magic.vsep;builtin.edit;magic.hsep;builtin.default;magic.disp";
	}
	
	public static ComponentContainer createToolbar(String name, ApplicationWindow disp) {
        Dispatcher impl = disp.getDispatcher();
        String value = impl.getToolbarIdent(name);
        String st = Preferences.getToolbarProperty( value );
        StringTokenizer stk = new StringTokenizer(st, ";");
        DispatchAction action = impl.functionLoader.findPlugin("actions.CustomizeToolbar("+name+")");
		// Every button of this tool bar carries the customize action for the tool bar's name.
		DispatchAction actions[] = { action };
		ComponentContainer cn = AppFactory.createToolbarContainer(name,actions);
        log.debug("constructing metatb "+name+"; value="+value);
		while (stk.hasMoreTokens()) {
			String ntab = stk.nextToken();
			// magic.hsep calls clearComponents and magic.vsep calls refresh on the container. Any
			// magic name not handled below adds nothing.
			if (ntab.equals("magic.hsep"))
				cn.clearComponents();
			else if (ntab.equals("magic.vsep"))
				cn.refresh();
			else if (ntab.startsWith("magic")) {
				if (ntab.equals("magic.port")) 
					disp.getController().addTools(cn, actions, impl);
				else if (ntab.equals("magic.graphalgorithm")) {
                    // With no algorithm selected, a single action for creating one is shown
                    // instead of the algorithm's script.
                    GraphAlgorithm alg = impl.getSelectedObjectValue();
                    if ( alg != null )
                        addFunctions(cn, alg.getScript(), actions, impl);
                    else
                        addFunctions(cn, "actions.CreateGraphAlgorithm()", actions, impl);
                }
				else if (ntab.equals("magic.disp")) {
					addFunctionsWithExtras(cn, impl.buildCustomActionMacros(),
						actions,
						new String[] {
							"actions.DeleteToolFromToolbar",
							"actions.CopyTool"},
							impl);
				}
			} else if (ntab.startsWith("loaded")) {
				// Loaded sets are looked up per kernel, so the same loaded name can differ between
				// dispatchers.
				String val = Preferences.getToolbarProperty( ntab+"."+impl.kernelID ); 
                log.debug("adding loaded "+ntab+" val = "+val);
				addFunctions(cn, val, actions, impl);
			} else {
				addFunctions(cn, Preferences.getToolbar(ntab), actions, impl);
			}
		}
		return cn;
	}

	public static void addFunctions(ComponentContainer cn, String str, DispatchAction actions[], Dispatcher impl) {
		addFunctionsWithExtras(cn, str, actions, null, impl);
	}

	public static void addFunctionsWithExtras(ComponentContainer cn, String str, DispatchAction actions[],
        String extras[], Dispatcher impl) 
    {
		// A null result adds nothing.
		CindyFunction fs[] = impl.functionLoader.create (str, false);
		if (fs == null)
			return;
		boolean sep = false;

		for (int i = 0; i < fs.length; i++) {
			// Null entries mark separators. A single null makes the next button call refresh
			// first, while two nulls in a row call clearComponents and cancel that refresh.
			// Example: A, null, B adds A, refreshes, then adds B, whereas A, null, null, B adds A,
			// clears, then adds B.
			if (fs[i] == null) {
				if ( sep ) cn.clearComponents();
				sep = !sep;
				continue;
			}
			
			if (sep) {
				cn.refresh();
				sep = false;
			}
			ToolButton b = fs[i].createToolButton();
			DispatchAction actions2[] = actions;
			// With extras, each button gets its own array whose extra actions are bound to that
			// tool's id.
			if (extras != null)
				actions2 = withExtraActions(actions, extras, fs[i], impl);

			if (actions2 != null && actions2.length > 0)
				b.setActions(actions2);
			cn.addComponent(b);
		}
	}
		
	private static DispatchAction[] withExtraActions(DispatchAction old[], String extras[], CindyFunction fs, Dispatcher impl) {
		// Example: one shared action plus the two dispatcher extras give a three-entry array, each
		// extra named with the tool id in parentheses.
		DispatchAction nu[] = new DispatchAction[old.length + extras.length];
		System.arraycopy(old, 0, nu, 0, old.length);
		for (int i = 0; i < extras.length; i++) {
			String app = extras[i]+"("+fs.getToolId()+")";
			
			nu[i + old.length] = impl.functionLoader.findPlugin(app);
		}
		return nu;
	}
	
	/** creates a new user toolbar 
	 *  and returns its name */
	public static String createUserToolbar() {
		// Takes the lowest number from 1 upward whose name key is unset or blank, so a gap left by
		// a blank name is filled first.
		int uid = 0;
		String nym;
		while (true) {
			uid++;
			nym = Preferences.getProperty(userToolbarNameKey(uid));
			if ((nym == null) || nym.trim().equals(""))
				break;
		} 
		Preferences.setValue(userToolbarNameKey(uid), Messages.lookup("toolbar.newusertoolbar") + " " + uid);
		Preferences.setValue("toolbar.user." + uid, "");
        // toolbar.maxusertoolbar only grows: creating number 2 when the maximum is 5 leaves it at
        // 5.
        int max = Math.max(Preferences.getIntOrDefault("toolbar.maxusertoolbar", 0), uid);
		Preferences.setValue("toolbar.maxusertoolbar", "" + max);
		return "user." + uid;
	}

	public static int countLoadedToolbars(Dispatcher impl) {
	
		// Stops at the first number without a non-blank entry and returns that number, so with
		// loaded.1 and loaded.2 set, the result is 3.
		int i = 0;
		String st;
		while (true) {
			i++;
			st = Preferences.getProperty("loaded."+i+"."+impl.kernelID);
			if (st == null || st.trim().equals(""))
				break; 
		}
		return i;
	}
    
    public static void clearToolset(String name) {
        Preferences.setValue("toolset."+name+".name", "");
        for ( String val: ToolbarPanel.getToolbarNames() )
            Preferences.getToolbar(val);
    }
		
	/** returns the key name for the name-property for the usertoolbar #uid */
	private static String userToolbarNameKey(int uid) {
		return "toolbar.user." + uid + ".name";
	} 
	
	/** returns the name of the toolset in the current language. 
	 * 	If the name of the toolset is stored in the 
	 *  preferences (user toolbar), this stored name will 
	 *  be returned else a description from the message resources 
	 *  will be returned */
	public static String toolsetDisplayName(String name, Dispatcher impl) {
		// Built-in and magic names, plus hsep and vsep, are translated. Loaded and user names come
		// from the preferences and may be null.
		if (name.startsWith("builtin.")
			|| name.startsWith("magic.")
			|| name.equals("hsep") || name.equals("vsep"))
	      	return Messages.lookup("toolset." + name);
        else if ( name.startsWith("loaded.") ) {
			return Preferences.getProperty("toolset." +name +"."+impl.kernelID +".name");
        } else 
			return Preferences.getProperty("toolset." +name +".name");
	}
	
	public static void setUserToolsetName(String name, String nnname) {
		// Only names starting with user are renamed, and others are left as they are.
		if (name.startsWith("user"))	
			Preferences.setValue("toolset."+name+".name", nnname);
	}
    
    public static void writeToolbarScript 
    (PrintWriter pw, String tbname,  String val, Dispatcher impl) 
    {
        StringBuffer validate = new StringBuffer();
        StringTokenizer stk = new StringTokenizer(val, ";");
        int n = 0;
        // notfirst starts true and is cleared by the first token, so every later token is preceded
        // by a semicolon.
        boolean notfirst = true;

        while (stk.hasMoreTokens()) {
            String ntab = stk.nextToken();
            if ( notfirst )
                notfirst = false;
            else 
                validate.append(";");
            
            String name;
            // User and loaded sets are renumbered from 0 in order. Example:
            // builtin.file;user.3;loaded.1 writes loadToolbar calls 0 and 1 and the meta list
            // builtin.file;loaded.0;loaded.1.
            if (ntab.startsWith("user.")) {
                name = toolsetDisplayName(ntab, impl);
                // save as a loaded toolset
                pw.println("kernel.loadToolbar(" + n + ","
                    + FileOps.quoteString(name) + ","
                    + FileOps.quoteString(Preferences.getProperty("toolset." + ntab)) + ");");
                validate.append("loaded.").append(n);
                n++;
            } else if (ntab.startsWith("loaded.")) {
                name = toolsetDisplayName(ntab, impl);
                pw.println("kernel.loadToolbar(" + n + ","
                    + FileOps.quoteString(name) + ","
                    + FileOps.quoteString(Preferences.getProperty("toolset." + ntab+"."+ impl.kernelID )) + ");");
                validate.append("loaded.").append(n);
                n++;
            } else if ( ntab.equals("magic.disp") ) {
                // The dispatcher set is written out as its current macro string.
                pw.println("kernel.setDispatcherToolbar(" + FileOps.quoteString(impl.buildCustomActionMacros()) + ");");
                validate.append(ntab);
            } else {
                // an ordinary toolset
                validate.append(ntab);
            }

        }
        pw.println("kernel.loadMetaToolbar("
            + FileOps.quoteString(tbname) + ","
            + FileOps.quoteString(validate.toString()) + ");");
    }
    
    /**
     * Puts the tool set named to in the place of the one named from in the top tool bar of the
     * construction (the first of that name), such as "loaded.6" for "loaded.0" while the
     * animations run, and builds the tool bars of its windows anew. A name starting with "magic."
     * that the factory does not know hides the tool set ("magic.loaded.5" for "loaded.5").
     * Nothing changes when the tool bar has no such tool set.
     */
    public static void replaceToolset(Dispatcher impl, String from, String to) {
        String ident = impl.getToolbarIdent("top");
        if (ident == null)
            return;
        StringBuffer changed = new StringBuffer();
        boolean found = false;
        StringTokenizer stk = new StringTokenizer(ident, ";");
        while (stk.hasMoreTokens()) {
            String ntab = stk.nextToken();
            // Only the first occurrence is replaced, and later ones stay as they are.
            if (!found && ntab.equals(from)) {
                ntab = to;
                found = true;
            }
            // StringTokenizer skips empty entries, so a doubled semicolon disappears from the
            // rewritten list.
            if (changed.length() > 0)
                changed.append(";");
            changed.append(ntab);
        }
        if (!found)
            return;
        impl.setToolbarIdent("top", changed.toString(), false);
        AppContext app = AppContext.getInstance();
        if (app != null)
            app.updateMode(impl);
    }

    /** registers a loaded toolset and its name under the given number
        for the kernel id of the dispatcher
    */
    public static void registerLoadedToolbar(Dispatcher impl, int n, String name, String bdy ) {
        if ( log.isDebugEnabled() )
            log.debug("adding load toolbar number "+n+" for kernel id "+impl.kernelID+" name "+name);
        // Body and name share this key prefix, and the name key adds .name.
        String preparedname = "toolbar.loaded."+n+"."+impl.kernelID;
        Preferences.setDefault(preparedname, bdy);
        Preferences.setDefault(preparedname+".name", name);
    }
    
    public static String getToolsetValue(String name, Dispatcher impl) {
        // Loaded sets are read per kernel, magic.disp is built from the dispatcher's macros, and
        // any other name is read as stored.
        return  name.startsWith("loaded.") 
                ? Preferences.getProperty( "toolset."+name+"."+impl.kernelID ) 
        		: (name.equals("magic.disp")
				? impl.buildCustomActionMacros()
				: Preferences.getProperty( "toolset."+name ) );
    }
    
    public static void setToolset(String name, String val, String displayName, Dispatcher impl) {
        // The dispatcher set cannot be stored and throws IllegalAccessError, and the display name
        // is applied only to user sets.
        if ( name.equals("magic.disp") )
        	throw new IllegalAccessError( "Cannot set magic toolbar" );
        else
        	Preferences.setValue("toolset."+name, val);
        setUserToolsetName(name, displayName);
    }
    
}
