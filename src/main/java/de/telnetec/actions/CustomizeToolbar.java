package de.telnetec.actions;

import app.ui.DispatchAction;
import app.ui.DrawContext;
import app.ui.ToolbarPanel;

import de.telnetec.controls.CindyFunction;
import de.telnetec.ports.Dispatcher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.log4j.Logger;

/**
 * Customizing the Toolbar, i.e. adding Buttons for your CindyFunction
 * 
 * @see CindyFunction
 */

public class CustomizeToolbar extends DispatchAction {

	private final static Logger log = Logger.getLogger(CustomizeToolbar.class);

	/**
	 * The only legal arguments: the toolbar positions.
	 */
	private final static String[] toolbarPositions = {"top", "bottom"};

	/** Caches the scanned functions per dispatcher */
	private static HashMap cachedToolbars = new HashMap();

	/** Classes per dispatcher whose parameters come from dynamicLegalParameters() */
	private static HashMap instantiableClasses = new HashMap();

	/**
	 * Toolbar position, expected to be one of toolbarPositions.
	 */
	private String argument;

	/**
	 * Marker returned by legalParameters() of CindyFunctions whose
	 * parameters are supplied by dynamicLegalParameters(Dispatcher)
	 */
	public final static String[] noParameters = new String[0];

	/**
	 * Created on the first execute and reused; later calls only rebuild it.
	 */
	private ToolbarPanel toolbar;
	
	/** The legal arguments of this action: the toolbar positions. */
	
	public static String[] legalParameters() {
		return toolbarPositions;
	}

	public static Class stringClass;

	public Class getArgumentType() {
		return stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"));
	}

	public void setArgument(Object o) {
		argument = (String)o;
	}

	public String describeAction() {
		return getClass().getName() + "(" + argument + ")";
	}

	public String getDescription() {
		return describeAction();
	}

	public void execute(DrawContext p, boolean expert) {
		if (toolbar == null) {
			toolbar = new ToolbarPanel(dispatcher, argument);
		}
		toolbar.rebuild();
	}

	/**
	 * The static scan runs once per dispatcher and is cached. Dynamic functions are not cached, so
	 * dynamicLegalParameters runs on every call. A fresh list is returned, so callers cannot alter
	 * the cache. The method is synchronized because both static maps are filled here.
	 */
	public static synchronized ArrayList getToolbarActions(Dispatcher d) {
		ArrayList scanned = (ArrayList)cachedToolbars.get(d);
		if (scanned == null) {
			// The resource URL of this class locates the jar or class directory to scan.
			scanned = scanUrl(
				(selfClass != null ? selfClass : (selfClass = loadClass("de.telnetec.actions.CustomizeToolbar")))
				.getResource("/de/telnetec/actions/CustomizeToolbar.class"), d);
			cachedToolbars.put(d, scanned);
		}
		ArrayList res = new ArrayList();
		res.addAll(scanned);
		res.addAll(collectDynamicFunctions(d));
			
		return res;
	}
	
	private static Collection collectDynamicFunctions(Dispatcher d) {
		// Only classes whose legalParameters returned the noParameters marker are listed here.
		ArrayList classes = (ArrayList)instantiableClasses.get(d);
		ArrayList res = new ArrayList();
		Vector modes = new Vector();
		if (classes != null) {
			Iterator iterator = classes.iterator();
			Class clazz;
			while(iterator.hasNext()) {
				clazz = (Class)iterator.next();			
				try	{
					modes.clear();
					// The method must be declared on the class itself and take one Dispatcher;
					// getDeclaredMethod does not find inherited methods.
					Method method = clazz.getDeclaredMethod("dynamicLegalParameters", new Class[]{ dispatcherClass != null ? dispatcherClass : (dispatcherClass = loadClass("de.telnetec.ports.Dispatcher")) });
	
					if (! Modifier.isStatic(method.getModifiers())) 
						log.error("method dynamicLegalParameters" + "not static in " + clazz);
					else if (Modifier.isAbstract(method.getModifiers())) 
						log.error("method dynamicLegalParameters" + "abstract in " + clazz);
					else {
						String[] parameters = (String[])method.invoke(null, new Object[] {d});
						modes.clear();
						if (parameters != null) {
							for(int k = 0; k < parameters.length; k++) {
								String key = parameters[k];
								
								// Each parameter becomes an instantiator string; key "x" on class
								// a.B gives "a.B(x)".
								String instantiator = clazz.getName() + "(" + key  + ")";
								log.debug("instantiator = " + instantiator);
								modes.add(instantiator);
							}
						}
					}
				}
				catch (NoSuchMethodException ex) { 
					log.error("no such method", ex);
				} 
				catch (IllegalAccessException ex) { 
					log.error("illegal access", ex);
				} 
				catch(InvocationTargetException ex) { 
					log.error("invocation target", ex);
				}
	
				// createFunctions is called once per class, with that class's instantiators.
				CindyFunction [] cindyFunction = d.functionLoader.createAll(modes);
				for(int k = 0; k < cindyFunction.length; k++) {
					res.add(cindyFunction[k]);
				}
			}
			return res;
		}
		return res;

	}

	/**
	 * This methods scans a URL that points to one of the class file's of
	 * this application.
	 * 
	 * If it points into a jar File or a class directory, the classes found
	 * there are registered with the method registerClass(). 
	 * 
	 */
	private static ArrayList scanUrl(URL url, Dispatcher d) {

		if (url != null) {
			if ("jar".equals(url.getProtocol())) {
				return scanJarUrl(url, d);
			} else if ("file".equals(url.getProtocol())) {
				return scanFileUrl(url, d);
			} else log.warn("Unknown protocol " + url.getProtocol());
		}
		return new ArrayList();
	}

	private static ArrayList scanFileUrl(URL url, Dispatcher d) {
		ArrayList res = new ArrayList();
		// The URL is decoded into the file name. The four parent steps climb from the class file
		// past actions, cinderella and de to the class root.
		File file = new File(URI.create(url.toExternalForm()));
		file = file.getParentFile().getParentFile().getParentFile().getParentFile();
		if (file.isDirectory()) {
			// An empty prefix makes names start at the package root.
			scanDirectory(file, "", res, d);
		} else {
			log.error("not a dir: " + file);
		};
		return res;
	}

	private static void scanDirectory(File dir, String prefix, ArrayList list, Dispatcher d) {
		File[] files = dir.listFiles();
		for(int i = 0; i < files.length; i++) {
			File f = files[i];
			// Builds the dotted path; prefix "de.telnetec" and entry "actions" give
			// "de.telnetec.actions".
			String nextPrefix = prefix + (prefix.length() > 0 ? "." : "") + f.getName();
			if (f.isDirectory()) {
				scanDirectory(f, nextPrefix, list, d);
			} else {
				if (f.getName().endsWith(".class")) {
					registerClass(nextPrefix, list, d);
				} 
			}
		}
	}

	private static ArrayList scanJarUrl(URL url, Dispatcher d) {
		ArrayList res = new ArrayList();
		// drop the entry part after '!' and decode the file URL
		String filename = url.getPath().substring(0, url.getPath().lastIndexOf('!'));
		// A path such as "file:/opt/my%20app.jar!/de/telnetec/actions/CustomizeToolbar.class"
		// yields "/opt/my app.jar".
		File f = new File(URI.create(filename));
		log.debug("f = " + f);
		ZipInputStream zis;
		try {
			zis = new ZipInputStream(new FileInputStream(f));
		} catch (FileNotFoundException e) {
			log.warn("could not open zis for " + f.getName());
			return res;
		}

		try {
			ZipEntry ze;
			while((ze = zis.getNextEntry()) != null) {
				// Jar entry names use '/' separators; registerClass turns them into dots.
				if (ze.getName().endsWith(".class")) { // A class
					registerClass(ze.getName(), res, d);
				} 
				
			}
		} catch (IOException e) {
			// An IO error ends the scan but keeps the classes registered so far.
			e.printStackTrace();
		} finally {
			try {
				zis.close();
			} catch (IOException e) {
				log.warn("could not close zis for " + f.getName());
			}
		}
		return res;
	}

	private static void registerClass(String zeName, ArrayList res, Dispatcher d) {
		// Strips the ".class" suffix and turns '/' into '.', so
		// "de/telnetec/actions/Delete.class" becomes "de.telnetec.actions.Delete".
		String className = zeName.substring(0, zeName.lastIndexOf('.')).replace('/', '.');
		try {

			// Class.forName initializes each scanned class.
			Class clazz = Class.forName(className);
			
			// Only concrete, non-interface CindyFunction classes are instantiated.
			if ((cindyFunctionClass != null ? cindyFunctionClass : (cindyFunctionClass = loadClass("de.telnetec.controls.CindyFunction"))).isAssignableFrom(clazz) 
				&& (!Modifier.isAbstract(clazz.getModifiers())
				&& !Modifier.isInterface(clazz.getModifiers()))) {
				// is CindyFunktion
	
				// 1. construct standard object
				Vector modes = new Vector();
				String instantiator = clazz.getName()  + "()";
				modes.add(instantiator);
				try { // scanning for legalParameters, which replace the
					// standard object with one object per parameter-value
					Method method = clazz.getDeclaredMethod("legalParameters", new Class[0]);
	
					if (! Modifier.isStatic(method.getModifiers())) 
						log.error("method legalParameters" + "not static in " + clazz);
					else if (Modifier.isAbstract(method.getModifiers())) 
						log.error("method legalParameters" + "abstract in " + clazz);
					else {
						String[] parameters = (String[])method.invoke(null, new Class[0]);
						modes.clear();
						// This is an identity check, so only the noParameters array itself counts
						// as the marker; any other empty array gives no functions.
						if (parameters == noParameters) {
							// parameters are supplied later by dynamicLegalParameters(Dispatcher)
							ArrayList instantiables = (ArrayList)instantiableClasses.get(d);
							if (instantiables == null) {
								instantiables = new ArrayList();
								instantiableClasses.put(d, instantiables);
							}
							System.out.println("adding clazz = " + clazz);
							instantiables.add(clazz);
						} else if (parameters != null) {
							for(int k = 0; k < parameters.length; k++) {
								String key = parameters[k];
								instantiator = clazz.getName() + "(" + key + ")";
								modes.add(instantiator);
							}
						}
					}
				} catch (NoSuchMethodException ex) { 
				} catch (IllegalAccessException ex) { 
					log.error("illegal access", ex);
				} catch(InvocationTargetException ex) { 
					log.error("invocation target", ex);
				}
				// An empty result is only logged; the class is skipped.
				CindyFunction [] cindyFunction = d.functionLoader.createAll(modes);
				if (cindyFunction.length > 0) {
					for(int k = 0; k < cindyFunction.length; k++) {
						res.add(cindyFunction[k]);
					}
				} else {
					log.debug("not instantiable: " + clazz);
				}
			}

		} catch (ClassNotFoundException ex) {
			log.warn("class not found: " + className);
		} catch (NoClassDefFoundError ex) {
			// A class whose dependencies cannot be loaded is logged and skipped.
			log.debug(className + ": classdef not found: " + ex.getMessage());
		}
	}

	/**
	 * Returns the <code>Class</code> object associated with the class or
	 * interface with the given string name, using the default class
	 * loader.  This is done with the same including conversions
	 * and exception handling as done by the <code>ldc</code> instruction.
	 *
	 * @param classname the fully qualified name of the class to load
	 * @return the <code>Class</code> object for the named class
	 * or interface
	 * @exception NoClassDefFoundError if the class cannot be found
	 */
	public static Class loadClass(String classname) {
		try {
			return Class.forName(classname);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	public static Class selfClass;
	public static Class dispatcherClass;
	public static Class cindyFunctionClass;

}
