package app.ui;

import app.geometry.NamedComponent;
import app.geometry.Settings2;

import de.telnetec.actions.Update;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Properties;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class Preferences {

    private static final Logger LOG = Logger.getLogger("de.telnetec.controls.Preferences");

    private static Hashtable fontCache = new Hashtable();

    private static Properties properties;
    private static Properties defaultProperties;
    private static Properties globalProperties;
    private static Properties overrides = new Properties();

    private static String userDir;
    private static String userFileName;

    private static boolean loaded = true;
    private static boolean unrestrictedChecked = false;

    private static String currentName = null;

    private static boolean loggingConfigured = true;

    public static String getProperty(String key) {
        return properties.getProperty(key);
    }

    static {
        Settings2.init();
    }

    public static String getPropertyOrDefault(String key, String defaultValue) {
        String property = getProperty(key);
        if (property == null) {
            property = defaultValue;
        }
        return property;
    }

    public static int getInt(String property) {
        return getIntOrDefault(property, 0);
    }

    public static int getIntOrDefault(String property, int def) {
        LOG.debug(property);
        try {
            Integer result = Integer.valueOf(getProperty(property));
            return result.intValue();
        } catch (Exception e) {
            return (int) getDoubleOrDefault(property, def);
        }
    }

    public static double getDoubleOrDefault(String property, double def) {
        try {
            double result;
            String text = getProperty(property);
            if (text != null) {
                Double number = Double.valueOf(text);
                result = number.doubleValue();
            } else {
                result = def;
            }
            return result;
        } catch (Exception e) {
            return def;
        }
    }

    public static Color getColor(String property, Color def) {
        try {
            String result = getProperty(property);
            if (result != null && result.indexOf(',') != -1) {
                Color c = null;
                String r = result.substring(0, result.indexOf(','));
                String g = result.substring(result.indexOf(',') + 1, result.lastIndexOf(','));
                String b = result.substring(result.lastIndexOf(',') + 1);
                try {
                    c = new Color(Integer.valueOf(r), Integer.valueOf(g), Integer.valueOf(b));
                } catch (Exception e) {
                    try {
                        c = new Color((float) Double.valueOf(r).doubleValue(),
                                (float) Double.valueOf(g).doubleValue(), (float) Double.valueOf(b).doubleValue());
                    } catch (Exception e2) {
                        c = def;
                    }
                }
                return c;
            } else {
                return def;
            }
        } catch (Exception e) {
            return def;
        }
    }

    public static boolean getBoolean(String property) {
        return getBooleanOrDefault(property, false);
    }

    public static boolean getBooleanOrDefault(String property, boolean def) {
        boolean result = def;
        String boolPropertyValue = getProperty(property);
        if (boolPropertyValue == null) {
            // property is not set -> try the negated property as fallback
            int lastLocationOfPeriod = property.lastIndexOf(".");
            String negatedProperty = property.substring(0, lastLocationOfPeriod + 1) + "no" +
                    property.substring(lastLocationOfPeriod + 1);

            String negatedPropertyValue = getProperty(negatedProperty);
            if (negatedPropertyValue == null || negatedPropertyValue.equals("")) {
                // neither the property nor its negation is set -> return default
                result = def;
            } else {
                // the negated property is set, so invert its value
                result = !parseBoolean(negatedPropertyValue);
            }
        } else {
            result = parseBoolean(boolPropertyValue);
        }
        return result;
    }

    private static boolean parseBoolean(String value) {
        value = value.toLowerCase();
        if (value.startsWith("f") || value.startsWith("n")) {
            return false;
        }
        if (value.startsWith("y") || value.startsWith("t") || value.startsWith("o") || value.startsWith("j")) {
            return true;
        }
        try {
            if (Double.valueOf(value).doubleValue() != 0) return true;
        } catch (NumberFormatException e) {
        }
        return false;
    }

    public static Font getFont(String prefix) {
        LOG.debug("get Font " + prefix);
        Font f = (Font) fontCache.get(prefix);
        if (f != null) {
            return f;
        }

        LOG.info("create Font " + prefix);
        String family = getPropertyOrDefault(prefix + ".name", "sansserif");
        int style = 0;
        if (getBoolean(prefix + ".bold")) {
            style |= Font.BOLD;
        }
        if (getBoolean(prefix + ".italic")) {
            style |= Font.ITALIC;
        }
        int size = getIntOrDefault(prefix + ".size",
                prefix.indexOf("tiny") > -1 ? 8 : 12);

        Font font = new Font(family, style, size);
        LOG.debug("font returned is " + font);
        fontCache.put(prefix, font);
        return font;
    }

    public static synchronized void setConfigName(String name) {
        if (currentName != null && currentName.equals(name)) {
            return;
        }
        loadProperties(name);
        Fonts.initFonts();
        currentName = name;
    }

    public static void loadDefaults() {
        setConfigName("cinderella2");
    }

    public static Class cindyClass, outputStreamClass, stringClass;

    private static void loadProperties(String name) {
        if (loggingConfigured) {
            BasicConfigurator.configure();
            loggingConfigured = false;
        }
        Logger.getRootLogger().setLevel(Level.ERROR);
        LOG.setLevel(Level.INFO);

        if (!isRestricted()) {
            properties = System.getProperties();
            LOG.info("assigned System properties");

            InputStream in = null;
            if (cindyClass == null) {
                cindyClass = loadClass("de.telnetec.Cindy");
            }
            in = cindyClass.getClassLoader().getResourceAsStream("cinderella2.properties");
            if (in != null) {
                try {
                    defaultProperties = new Properties(properties);
                    defaultProperties.load(in);
                    properties = defaultProperties;
                    LOG.info("assigned properties from jar");
                } catch (IOException e) {
                    LOG.error("unable to load properties from jar", e);
                } finally {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
            } else {
                LOG.info("could not find jar-properties");
            }

            String dir = getInstallDir();
            String fileName = name.concat(".properties");
            defaultProperties = new Properties(properties);
            loadFile(defaultProperties, dir, fileName);
            properties = defaultProperties;
            LOG.info("loaded default properties");

            dir = getInstallDir();
            fileName = name.concat("-global.properties");
            globalProperties = new Properties(defaultProperties);
            loadFile(globalProperties, dir, fileName);
            properties = globalProperties;
            LOG.info("loaded network properties");

            if (!isMobileRuntime()) {
                LOG.info("configuring logging from properties");
                BasicConfigurator.resetConfiguration();
                PropertyConfigurator.configure(properties);
            } else {
                LOG.info("cannot configure logging from properties - probably PDA.");
                LOG.info("just limiting logging to ERROR globally.");
                LOG.setLevel(Level.ERROR);
            }
        } else {
            properties = overrides = globalProperties = defaultProperties = new Properties();
        }

    }

    private static boolean isMobileRuntime() {
        try {
            Class.forName("java.beans.Introspector");
            return false;
        } catch (ClassNotFoundException e) {
            // java.beans is missing on reduced runtimes
            return true;
        }
    }


    public static void loadUser(String name) {
        setConfigName(name);
        userDir = Preferences.getUserDir();
        userFileName = name.concat("-user.properties");
        overrides = new Properties(globalProperties);
        loadFile(overrides, userDir, userFileName);
        properties = overrides;
        LOG.info("loaded user properties");

        if (!isMobileRuntime()) {
            PropertyConfigurator.configure(properties);
        }
    }

    public static String getUserDir() {
        String userDir;
        if (Settings2.isMac) {
            userDir = System.getProperty("user.home").concat("/Library/Preferences");
        } else {
            userDir = getProperty("user.home");
        }
        LOG.info(userDir);
        return userDir;
    }

    public static String getInstallDir() {
        return FileOps.replaceAll(Update.findInstallDir().getAbsolutePath(), "%20", " ");
    }

    private static void loadFile(Properties p, String dir, String name) {
        File f = new File(dir, name);
        if (f.canRead()) {
            InputStream in = null;
            try {
                in = new BufferedInputStream(new FileInputStream(f));
                p.load(in);
            } catch (Exception e) {
                LOG.warn("Cannot load properties from " + name + " in " + dir, e);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
            }
        } else {
            if (dir != null) {
                String fileSeparator = System.getProperty("file.separator");
                String librarySubdir = (Settings2.isMac) ? "" : "Library";
                String d2 = dir.concat(fileSeparator).concat(librarySubdir);
                File ff = new File(d2, name);
                if (ff.canRead()) {
                    InputStream in = null;
                    try {
                        in = new BufferedInputStream(new FileInputStream(ff));
                        p.load(in);
                    } catch (Exception e) {
                        LOG.warn("Cannot load properties from " + name + " in " + d2, e);
                    } finally {
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                } else {
                    LOG.warn("Property file " + name + " in " + d2 + " not readable");
                }
            }
        }
    }

    public static void loadFromApplet(Applet apl) {
        loaded = true;
        unrestrictedChecked = true;
        setConfigName(null);
        int count = 0;
        String pref = null;
        while ((pref = apl.getParameter("pref" + count)) != null && pref.indexOf('=') != -1) {
            String p = pref.substring(0, pref.indexOf('='));
            String v = pref.substring(pref.indexOf('=') + 1);
            overrides.put(p, v);
            if (pref.indexOf("font") != -1) {
                fontCache.clear();
            }
            count++;
        }
    }

    public static Properties getProperties() {
        return properties;
    }

    public static void save() throws FileNotFoundException {
        File f = new File(userDir, userFileName);
        LOG.info("trying to write to " + userFileName + " in " + userDir);
        setValue("cinderella.version", Version.shortVersion);
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(f));
        try {
            storeProperties(overrides, bos);
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
                LOG.error("could not close " + userFileName, e);
            }
        }
    }

    private static void storeProperties(Properties p, OutputStream bos) {
        Method save = null;
        try {
            // store() is looked up reflectively, save() serves as a fallback
            save = p.getClass().getMethod("store", new Class[]{
                    outputStreamClass == null ? (outputStreamClass = loadClass("java.io.OutputStream")) : outputStreamClass,
                    stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass});
            LOG.debug("using store");
        } catch (NoSuchMethodException e) {
            try {
                save = p.getClass().getMethod("save", new Class[]{
                        outputStreamClass == null ? (outputStreamClass = loadClass("java.io.OutputStream")) : outputStreamClass,
                        stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass});
                LOG.debug("using save");
            } catch (NoSuchMethodException e2) {
                LOG.error("could not find save()", e2);
            } catch (SecurityException e2) {
                LOG.error("am not allowed to save()", e2);
            }
        } catch (SecurityException e) {
            e.printStackTrace(System.err);
        }
        if (save != null) {
            try {
                save.invoke(p, new Object[]{bos, "Saved User Preferences - do not edit"});
            } catch (Exception e) {
                LOG.error("could not call save()/store()", e);
            }
        }
    }

    public static void setDefault(String property, String value) {
        putValue(defaultProperties, property, value);
    }

    public static Rectangle getBounds(String property) {
        int x = getInt(property.concat(".x"));
        int y = getInt(property.concat(".y"));
        int w = getInt(property.concat(".w"));
        int h = getInt(property.concat(".h"));
        if (w > 0 && h > 0) {
            Rectangle r = new Rectangle(x, y, w, h);
            LOG.debug(r);
            return r;
        }
        return null;
    }

    public static void setBounds(String property, Rectangle r) {
        putBounds(overrides, property, r);
    }

    public static void setBoolean(String property, boolean value) {
        putBoolean(overrides, property, value);
    }

    public static void setInt(String property, int value) {
        putInt(overrides, property, value);
    }

    private static void putInt(Properties p, String property, int value) {
        putValue(p, property, String.valueOf(value));
    }

    public static void setValue(String property, String value) {
        putValue(overrides, property, value);
    }

    private static void putBoolean(Properties p, String property, boolean value) {
        putValue(p, property, value ? "true" : "false");
    }

    private static void putBounds(Properties p, String property, Rectangle r) {
        LOG.debug(r);
        putValue(p, property.concat(".x"), String.valueOf(r.x));
        putValue(p, property.concat(".y"), String.valueOf(r.y));
        putValue(p, property.concat(".w"), String.valueOf(r.width));
        putValue(p, property.concat(".h"), String.valueOf(r.height));
    }

    private static void putValue(Properties p, String property, String value) {
        p.remove(property);
        p.put(property, value);
    }

    public static RecentFiles getRecentFiles(int count) {
        RecentFiles recent = new RecentFiles(count);
        for (int i = 0; i < count; i++) {
            String n = "recentfile.".concat(Integer.toString(i));
            String value = getProperty(n);
            if (value != null) {
                recent.add(value);
            }
        }
        return recent;
    }

    public static void addRecentFile(int num, File f) {
        String name = "recentfile.".concat(Integer.toString(num));
        setValue(name, f.getAbsolutePath());
    }

    public static boolean isRestricted() {
        if (unrestrictedChecked) {
            return loaded;
        }

        try {
            System.getProperties();
            loaded = false;
        } catch (Exception e) {
            loaded = true;
        }
        unrestrictedChecked = true;
        return loaded;
    }

    public static void clearCache() {
        fontCache.clear();
    }

    public static String getToolbarProperty(String key) {
        return getPropertyOrDefault("cinderella.toolbar.".concat(key), "");
    }

    public static void restoreBounds(WindowLike dialog) {
        if (dialog.getTitle() == null) {
            return;
        }
        Rectangle r;
        if ((r = Preferences.getBounds(dialog.getTitle())) != null) {
            clampToScreen(r);
            dialog.setBounds(r);
        } else {
            dialog.pack();
        }
    }

    /**
     * Gives a window the bounds stored under its key, or packs it when none are stored.
     */
    public static void register(NamedComponent window) {
        if (window.getKey() == null) {
            return;
        }
        Rectangle r = getBounds(window.getKey());
        if (r != null) {
            clampToScreen(r);
            window.setBounds(r);
        } else {
            window.pack();
        }
    }

    private static void clampToScreen(Rectangle r) {
        Dimension screenDimension = Toolkit.getDefaultToolkit().getScreenSize();
        if (r.width > screenDimension.width) {
            r.width = screenDimension.width;
        }
        if (r.height > screenDimension.height) {
            r.height = screenDimension.height;
        }
        if (r.x > screenDimension.width) {
            r.x = screenDimension.width - r.width;
        }
        if (r.y > screenDimension.height) {
            r.y = screenDimension.height - r.height;
        }
    }

    public static String getToolbar(String name) {
        return getPropertyOrDefault("toolbar.".concat(name), "");
    }

    public static String getMenuDefault(String prefix, String postfix) {
        String menuDefault = getPropertyOrDefault(prefix.concat(postfix), (String) null);
        if (menuDefault == null) {
            menuDefault = getProperty(prefix.concat("default"));
        }
        if (menuDefault == null) {
            LOG.fatal("no default menu for ".concat(prefix));
        }
        return menuDefault;
    }

    public static Class loadClass(String classname) {
        try {
            return Class.forName(classname);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
