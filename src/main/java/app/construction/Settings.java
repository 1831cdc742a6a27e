package app.construction;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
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

/**
 * Provide access to several information sources: System Properties, Defaults,
 * Network Preferences, User Files, LogLevels and more.
 */
public class Settings {
    private static final Logger log = Logger
            .getLogger("de.telnetec.controls.Preferences");

    private static Hashtable fontCache = new Hashtable();

    private static Properties properties;
    private static Properties defaultProperties;
    private static Properties networkProperties;
    private static Properties userProperties = new Properties();
    private static String globalFileName;
    private static String propertiesFileName;
    private static String defaultDir;
    private static String globalDir;
    private static String saveDir;
    private static String saveFileName;
    private static String currentName;
    private static boolean sandboxed = true;
    private static boolean sandboxChecked = false;
    private static boolean initialized;
    public static Class appletClass;
    public static Class outputStreamClass;
    public static Class stringClass;

    static {
        // detect the platform type
        SystemInfo.detectPlatform();
        initialized = true;
    }

    /**
     * return a property by name
     */
    public static String getProperty(String key) {
        return properties.getProperty(key);
    }

    /**
     * return a property or the default, if it doesn't exist (i.e. is null).
     */
    public static String getProperty(String key, String def) {
        String r = getProperty(key);
        if (r == null)
            return def;
        return r;
    }

    /**
     * @return property as number, or 0 (zero) if parsing fails.
     */
    public static int getInt(String key) {
        return getInt(key, 0);
    }

    /**
     * @return property as number, or the given default if parsing fails.
     */
    public static int getInt(String key, int def) {
        log.debug(key);
        try {
            return Integer.valueOf(getProperty(key)).intValue();
        } catch (Exception e) {
        }
        return (int) getDouble(key, def);
    }

    /**
     * Interpret the right hand side of the property as a number and return it
     * as a double.
     */
    public static double getDouble(String key, double def) {
        try {
            String s = getProperty(key);
            if (s == null)
                return def;
            return (Double.valueOf(s)).doubleValue();
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * Interpret the right hand side of the property as a list of three numbers
     * seperated by comma. either 0-255 or 0-1 for <code>float</code>.
     */
    public static Color getColor(String key, Color def) {
        try {
            String s = getProperty(key);
            if (s == null)
                return def;
            if (s.indexOf(',') == -1)
                return def;
            String k1 = s.substring(0, s.indexOf(','));
            String k2 = s.substring(s.indexOf(',') + 1, s.lastIndexOf(','));
            String k3 = s.substring(s.lastIndexOf(',') + 1);

            try {
                int i1 = Integer.valueOf(k1).intValue();
                int i2 = Integer.valueOf(k2).intValue();
                int i3 = Integer.valueOf(k3).intValue();
                return new Color(i1, i2, i3);
            } catch (Exception e) {
            }

            try {
                double i1 = Double.valueOf(k1).doubleValue();
                double i2 = Double.valueOf(k2).doubleValue();
                double i3 = Double.valueOf(k3).doubleValue();
                return new Color((float) i1, (float) i2, (float) i3);
            } catch (Exception e) {
            }

            return def;
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * return true if the rhs of the property starts with
     * yYtToOjJ or is a non-zero number
     * <p>
     * return false if it starts with one of
     * nNfF or is zero or not a number
     */
    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean def) {
        String s = getProperty(key);
        if (s == null) {
            // see if a negated ("no") version of the key is set

            int l = key.lastIndexOf(".");
            if (l == -1) {
                l = -1;
            }
            String basename = key.substring(0, l + 1);
            String suffix = key.substring(l + 1);
            String key2 = basename + "no" + suffix;
            s = getProperty(key2);
            if (s == null) {
                return def;
            }
            return !parseBoolean(s);
        }
        return parseBoolean(s);
    }

    private static boolean parseBoolean(String s) {
        String v = s.toLowerCase();
        if (v.startsWith("f") || v.startsWith("n"))
            return false;
        if (v.startsWith("y") || v.startsWith("t") || v.startsWith("o")
                || v.startsWith("j"))
            return true;
        try {
            if ((Double.valueOf(v)).doubleValue() == 0.0) {
                return false;
            }
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * retrieve a font from the properties, using the key as the first element
     * in the chain:
     * 
     * <code>key.name</code> -> string <code>key.size</code> -> number
     * <code>key.bold</code> -> boolean <code>key.italic</code> -> boolean
     * Resulting fonts are cached.
     */
    public static Font getFont(String key) {
        log.debug("get Font " + key);
        Font f = (Font) fontCache.get(key);
        if (f != null)
            return f;
        log.info("create Font " + key);
        f = new Font(getProperty(key + ".name", "sansserif"),
                    (getBoolean(key + ".bold") ? Font.BOLD : 0)
                            | (getBoolean(key + ".italic") ? Font.ITALIC : 0),
                    getInt(key + ".size", 14));

        log.debug("font returned is " + f);
        fontCache.put(key, f);
        return f;
    }

    /**
     * Load the preferences for the given name, unless they are already loaded
     * for it.
     */
    public synchronized static void setName(String s) {
        if (currentName != null) {
            if (currentName.equals(s))
                return;
        }
        loadProperties(s);
        Fonts.reset();
        currentName = s;
    }

    /**
     * initialise preferences framework.
     */
    public static void init() {
        setName("cinderella2");
    }

    private static void loadProperties(String s) {
        if (initialized) {
            LogSetup.initLogging();
            initialized = false;
        }

        // restrict logging until the configuration is loaded
        Logger.getRootLogger().setLevel(LogLevel.ERROR);
        log.setLevel(LogLevel.INFO);

        if (!isSandboxed()) {
            properties = System.getProperties();
            log.info("assigned System properties");

            // now read in the jar-internal properties
            if (appletClass == null) {
                appletClass = Settings.class;
            }
            InputStream resourceAsStream = appletClass.getClassLoader()
                    .getResourceAsStream("cinderella2.properties");
            if (resourceAsStream != null) {
                defaultProperties = new Properties(properties);
                try {
                    defaultProperties.load(resourceAsStream);
                    properties = defaultProperties;
                    log.info("assigned properties from jar");
                } catch (IOException e) {
                    log.error("unable to load properties from jar", e);
                } finally {
                    try {
                        resourceAsStream.close();
                    } catch (IOException e) {
                        log.warn("cannot close properties from jar", e);
                    }
                }
            } else {
                log.info("could not find jar-properties");
            }

            // get the directory
            defaultDir = getInstallDir();
            propertiesFileName = s.concat(".properties");
            defaultProperties = new Properties(properties);
            loadPropertyFile(defaultProperties, defaultDir, propertiesFileName);
            properties = defaultProperties;
            log.info("loaded default properties");

            globalDir = getInstallDir();
            globalFileName = s.concat("-global.properties");
            networkProperties = new Properties(defaultProperties);
            loadPropertyFile(networkProperties, globalDir, globalFileName);
            properties = networkProperties;
            log.info("loaded network properties");

            // what the program sets (setString, setBoolean, ...) is read back over the rest; it is
            // kept in the user's own folder (user.home), beside the install and global layers
            userProperties = new Properties(networkProperties);
            saveDir = getProperty("user.home");
            saveFileName = s.concat("-user.properties");
            loadPropertyFile(userProperties, saveDir, saveFileName);
            properties = userProperties;
            log.info("loaded user properties");

            if (!isMissingBeans()) {
                log.info("configuring logging from properties");
                LogSetup.initConfigurator();
                LogConfigurator.configure(properties);
            } else {
                log.info("cannot configure logging from properties - probably PDA.");
                log.info("just limiting logging to ERROR globally.");
                log.setLevel(LogLevel.ERROR);
            }

        } else {

            defaultProperties = new Properties();
            // a sandbox keeps no file of the user
            saveDir = null;
            saveFileName = null;
            networkProperties = defaultProperties;
            userProperties = networkProperties;
            properties = userProperties;
        }
    }

    private static boolean isMissingBeans() {
        try {
            Class.forName("java.beans.Introspector");
            return false;
        } catch (ClassNotFoundException e) {
            return true;
        }
    }

    public static String getInstallDir() {
        log.debug("Installdir");
        String installdir = Settings.getProperty("lax.root.install.dir");
        if (installdir == null) {
            installdir = ".";
        }
        File f = new File(installdir);
        log.debug("Absolute Path:" + f.getAbsolutePath());
        return f.getAbsolutePath();
    }

    /**
     * load a file contents into a property
     */
    private static void loadPropertyFile(Properties p, String bdir, String n) {
        File f = new File(bdir, n);
        if (f.canRead()) {
            try {
                InputStream in = new BufferedInputStream(new FileInputStream(f));
                try {
                    p.load(in);
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                log.warn("Cannot load properties from " + n + " in " + bdir, e);
            }
        } else if (bdir != null) { // fall back to a subfolder of the directory
            String separator = System.getProperty("file.separator");
            String library = SystemInfo.macOsX ? "Contents"
                    .concat(separator).concat("Resources") : "Library";
            bdir = bdir.concat(separator).concat(library);
            f = new File(bdir, n);
            if (f.canRead()) {
                try {
                    InputStream in = new BufferedInputStream(new FileInputStream(f));
                    try {
                        p.load(in);
                    } finally {
                        in.close();
                    }
                } catch (Exception e) {
                    log.warn("Cannot load properties from " + n + " in "
                            + bdir, e);
                }
            } else {
                log.warn("Property file " + n + " in " + bdir + " not readable");
            }
        }
    }

    public static void readAppletProperties(Applet applet) {
        System.out.println("Preferences.readAppletProperties");
        sandboxed = true;
        sandboxChecked = true;
        setName(null);
        String pref;
        int num = 0;
        while (((pref = applet.getParameter("pref" + num)) != null)
                && (pref.indexOf('=') != -1)) {
            String key = pref.substring(0, pref.indexOf('='));
            String val = pref.substring(pref.indexOf('=') + 1);
            userProperties.put(key, val);
            if (pref.indexOf("font") != -1) {
                fontCache.clear();
            }
            num++;

        }
    }

    public static Properties getProperties() {
        return properties;
    }

    // -------------------------------------------------------
    // Export Part for writing userProperties.
    // -------------------------------------------------------
    /**
     * save to default
     */
    public static void saveUserProperties() throws FileNotFoundException {
        File f = new File(saveDir, saveFileName);
        log.info("trying to write to " + saveFileName + " in " + saveDir);
        BufferedOutputStream out = 
            new BufferedOutputStream(new FileOutputStream(f));
        storeProperties(userProperties, out);
        try {
            out.close();
        } catch (IOException e) {
            log.warn("cannot write " + f, e);
        }
    }

    /**
     * Write the user properties to their file; does nothing while no file is set.
     */
    public void commit() {
        if (saveFileName == null) {
            log.debug("no file for user properties, not saved");
            return;
        }
        try {
            saveUserProperties();
        } catch (FileNotFoundException e) {
            log.warn("cannot save user properties: " + e.getMessage());
        }
    }

    /**
     * store a file to its location.
     */
    private static void storeProperties(Properties p, OutputStream out) {
        Method m = null;
        String msg = "Saved User Preferences - do not edit";

        try {
            m = p.getClass().getMethod("store",
                outputStreamClass == null 
                ? (outputStreamClass = classForName("java.io.OutputStream")) 
                : outputStreamClass,
                stringClass == null 
                ? (stringClass = classForName("java.lang.String")) 
                : stringClass);
            log.debug("using store");

        } catch (NoSuchMethodException e) {
            try {
                m = p.getClass().getMethod("save",
                    outputStreamClass == null
                    ? (outputStreamClass =
                        classForName("java.io.OutputStream"))
                    : outputStreamClass,
                    stringClass == null
                    ? (stringClass = classForName("java.lang.String"))
                    : stringClass);
                log.debug("using save");
            } catch (NoSuchMethodException e2) {
                log.error("could not find save()", e2);
                return;
            } catch (SecurityException e2) {
                log.error("am not allowed to save()", e2);
                return;
            }
        } catch (SecurityException e) {
            e.printStackTrace(System.err);
            return;
        }

        try {
            if (m != null) {
                m.invoke(p, new Object[] { out, msg });
            }
        } catch (Exception e3) {
            log.error("could not call save()/store()", e3);
            return;
        }
    }

    public static Rectangle getRectangle(String key) {
        int x = Settings.getInt(key.concat(".x"));
        int y = Settings.getInt(key.concat(".y"));
        int w = Settings.getInt(key.concat(".w"));
        int h = Settings.getInt(key.concat(".h"));
        // only accept a positive size
        if (w > 0 && h > 0) {
            Rectangle rectangle = new Rectangle(x, y, w, h);
            log.debug(rectangle);
            return rectangle;
        }
        return null;
    }

    public static void setRectangle(String key, Rectangle rectangle) {
        putRectangle(userProperties, key, rectangle);
    }

    public static void setBoolean(String key, boolean b) {
        putBoolean(userProperties, key, b);
    }

    public static void setString(String key0, String string) {
        putString(userProperties, key0, string);
    }

    private static void putBoolean(Properties p, String key, boolean b) {
        putString(p, key, b ? "true" : "false");
    }

    private static void putRectangle(Properties p, String key, Rectangle rec) {
        log.debug(rec);

        putString(p, key.concat(".x"), intToString(rec.x));
        putString(p, key.concat(".y"), intToString(rec.y));
        putString(p, key.concat(".w"), intToString(rec.width));
        putString(p, key.concat(".h"), intToString(rec.height));
    }

    private static void putString(Properties p, String key, String value) {
        p.remove(key);
        p.put(key, value);
    }

    private static String intToString(int i) {
        return new Integer(i).toString();
    }

    public static RecentFiles getRecentFiles(int limit) {
        RecentFiles files = new RecentFiles(limit);
        for (int i = 0; i < limit; i++) {
            String key = "recentfile.".concat(new Integer(i).toString());
            String val = getProperty(key);
            if (val != null) {
                files.add(val);
            }
        }
        return files;
    }

    public static void setRecentFile(int i, File file) {
        String key = "recentfile.".concat(new Integer(i).toString());
        setString(key, file.getAbsolutePath());
    }

    public static boolean isSandboxed() {
        if (sandboxChecked) {
            return sandboxed;
        } else {
            try {
                System.getProperties();
                sandboxed = false;
            } catch (Exception securityManagerException) {
                sandboxed = true;
            }
            sandboxChecked = true;
            return sandboxed;
        }
    }

    public static void clearFontCache() {
        fontCache.clear();
    }

    public static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
