/*
 * Static, process-wide platform settings. init() calls detectEnvironment(), reads the screen size
 * and Java system properties, derives layout gaps, style flags and modifier masks, and logs a
 * summary. The fields keep their defaults until init() runs, and the Mac-dependent flags depend on
 * isMac being set by detectEnvironment first. System properties are read through safeProperty,
 * which returns null when the lookup throws. Painting helpers draw a striped background and a
 * plain fill, and hideWindow fades a window out on one runtime.
 */
package app.geometry;

import de.telnetec.MacOSX13;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.Window;

import org.apache.log4j.Logger;

public class Settings2 {

    private static final Logger logger = Logger.getLogger("de.telnetec.toolkit.OS");

    public static boolean java2DAvailable = false;
    public static boolean isMac = false;
    public static boolean macOs9 = false;
    public static boolean pda = false;

    public static String macVersion = "unknown";
    public static String javaVendor = "unknown";
    public static String javaVersion = "unknown";

    public static Dimension screenSize;

    public static int margin = 16;
    public static int smallGap = 8;
    public static int largeGap = 4;

    public static boolean appleJava13 = false;

    /** A reduced Java runtime without java.beans, as on handheld devices. */
    public static boolean mobileRuntime = false;

    /** Striped, flat tool bars in the style of the Mac OS X windows. */
    public static boolean skinned = false;
    public static boolean flatStyle = false;
    public static Color separatorColor = new Color( 163, 163, 163 );

    /** Containers paint straight to the screen instead of through an offscreen image. */
    public static boolean directPaint = false;

    /** Views may open in windows of their own beside the main window. */
    public static boolean multiWindow = true;

    /** A running program file cannot be overwritten, so downloads go to a temporary file. */
    public static boolean useTempFile = false;

    /** Text areas need explicit cut, copy and paste keys. */
    public static boolean useClipboardKeys = false;

    /** Modifier masks: alternate and secondary modes, context menus, and a plain click. */
    public static int alternateModifier = InputEvent.ALT_MASK;
    public static int secondaryModifier = InputEvent.META_MASK;
    /**
     * The context-menu mask combines the right button with Meta.
     */
    public static final int MENU_MODIFIERS = InputEvent.BUTTON3_MASK | InputEvent.META_MASK;
    public static final int buttonModifiers = InputEvent.BUTTON1_MASK;


    private static final Dimension DEFAULT_SIZE = new Dimension( 800, 600 );

    /**
     * detectEnvironment() runs first, so the Mac and Java 2D flags are set before the screen and
     * vendor checks. The screen size comes from the default AWT toolkit, 800x600 without a display.
     */
    public static void init() {
        detectEnvironment();

        // Headless runs get a copy of the 800x600 default.
        screenSize = GraphicsEnvironment.isHeadless() ? new Dimension( DEFAULT_SIZE ) : Toolkit.getDefaultToolkit().getScreenSize();

        javaVersion = safeProperty( "java.version" );
        javaVendor  = safeProperty( "java.vendor" );

        // A screen under 350 pixels in either dimension, the force property set to any value, or
        // particular version or vendor strings mark the runtime as pda.
        if( screenSize.width < 350 || screenSize.height < 350  ||
            null != safeProperty( "cinderella.force.pda" ) || 
            javaVersion.indexOf( "J2ME" ) != -1 || 
            javaVendor.indexOf( "Insignia" ) != -1 ) {

            pda = true;
        }

		// On the matching version and vendor, the two gap sizes become 4 and 8.
		if (javaVersion.startsWith("1.3") && javaVendor.startsWith("Apple Computer"))
				{
						appleJava13 = true;
						smallGap = 4;
						largeGap = 8;
				}

        String osName = safeProperty( "os.name" );
        // Only os.name values starting with Windows enable the temporary file. A null name leaves
        // it false.
        useTempFile = osName != null && osName.startsWith( "Windows" );
        skinned = isMac;
        flatStyle = isMac;
        useClipboardKeys = isMac;
        if( isMac ) {
            // On Mac either Ctrl or Meta selects the secondary mode.
            secondaryModifier = InputEvent.CTRL_MASK | InputEvent.META_MASK;
        }

        logger.info( screenSizeInfo() );
        logger.info( pdaInfo()        );
        logger.info( javaVersionInfo() );
    }

    public static String javaVersionInfo() {
        return "Java Version: " + javaVersion + " by " + javaVendor;
    }

    public static String pdaInfo() {
        return "PDA: " + ( pda ? "yes" : "no" );
    }

    public static String screenSizeInfo() {
        if( screenSize == null ) {
            return "Screensize unknown";
        } else {
            return 
                "Screensize: "
                + screenSize.width 
                + "x" 
                + screenSize.height;
        }
    }


    /**
     * Java 2D is detected by loading java.awt.Graphics2D, unless the force.java1 property is
     * exactly true. When mrj.version exists or the macos property is forced, the Java 2D result
     * decides between macOs9 (without it) and isMac (with it). Otherwise both flags keep their
     * previous values.
     */
    public static synchronized void detectEnvironment() {

        // look for Java 2D unless Java 1 behaviour is forced
        String forceJava1 = safeProperty( "cinderella.force.java1" );
        if( forceJava1 == null || !forceJava1.equals( "true" ) ) {
            try {
                Class.forName("java.awt.Graphics2D");
                java2DAvailable = true;
            } catch (ClassNotFoundException e) {
                // Java 2D not available
            }
        }

        macVersion = safeProperty( "mrj.version" );
        String forceMacOs = safeProperty( "cinderella.force.macos" );
		if ( macVersion != null 
             || 
             ( null != forceMacOs && 
               forceMacOs.equals( "true" ) ) 
			) {
			macOs9 = java2DAvailable == false;
			isMac = java2DAvailable == true;
		}

        try {
            // mobileRuntime is set whenever java.beans.Introspector cannot be loaded.
            Class.forName( "java.beans.Introspector" );
            mobileRuntime = false;
        } catch( ClassNotFoundException e ) {
            mobileRuntime = true;
        }

        logger.info( java2DInfo() );
        logger.info( macOs9Info() );
        logger.info( macOsXInfo() );
    }

    public static String macOsXInfo() {
        return "Mac OS X: " + ( isMac    ? "yes" : "no" );
    }
    public static String macOs9Info() {
        return "Mac OS 9: " + ( macOs9    ? "yes" : "no" );
    }
    public static String java2DInfo() {
        return "Java 2D: "  + ( java2DAvailable  ? "active"  : "not active" );
    }

    private static String safeProperty( String name ) {
        String tmp = null;
        try {
            tmp = System.getProperty( name );
        } catch( Exception e ) {
            logger.warn( "cannot get "+name, e );
        }
        return tmp;
    }

        public static final Color GRID_COLOR = new Color( 163, 163, 163 );
                

        /**
         * The area is first filled with the base gray. Then rows 1, 5, 9 and so on are drawn white
         * and rows 3, 7, 11 and so on darker, while even rows keep the base color.
         */
        public static void paintStripes(Graphics g, int width, int height) {
                g.setColor(new Color( 250, 250, 250 ));
                g.fillRect(0,0,width, height);
                g.setColor(new Color(255,255,255));
                for (int i=1;i<height;i+=4)
                        g.drawLine(0, i, width, i);
                g.setColor(new Color(233,233,233));
                for (int i=3;i<height;i+=4)
                                g.drawLine(0, i, width, i);

        }

		/**
		 * Everywhere else the window is hidden at once. With appleJava13 a background thread
		 * lowers its alpha from 1 in steps of 0.01 every 10 ms, about a hundred steps, and then
		 * hides it, so this method returns before the window disappears.
		 */
		public static void hideWindow(final Window window) {
				if (!appleJava13)
						window.setVisible(false);
				else {
						window.toFront();
						
						Runnable fader = new Runnable() {
										public void run() {
												for (float alpha = 1.0F; alpha >= 0.0F; alpha-=0.01)  {
														MacOSX13.setAlpha(window, alpha);
														try {
																window.toFront();
																Thread.sleep(10); 
														} catch (InterruptedException e) {}
												}
												window.setVisible(false);
										}
								};
						new Thread(fader).start();
				}
		}

    public static String getOsInfo() {
        return "OS: " + safeProperty( "os.name" ) + " " + safeProperty( "os.version" )
            + " (" + safeProperty( "os.arch" ) + ")";
    }

    public static String getJavaInfo() {
        return javaVersionInfo();
    }

    public static String getVmInfo() {
        return "VM: " + safeProperty( "java.vm.name" ) + " " + safeProperty( "java.vm.version" );
    }

    public static String getMemoryInfo() {
        Runtime rt = Runtime.getRuntime();
        // Used memory is total minus free, and all figures are integer-divided into kilobytes.
        return "Memory: " + ( rt.totalMemory() - rt.freeMemory() ) / 1024 + " KB used of "
            + rt.maxMemory() / 1024 + " KB";
    }

    /**
     * Paints a window background straight onto the screen, in the light gray of the dialogs.
     */
    public static void drawDirect(Graphics g, int width, int height) {
        g.setColor(Color.lightGray);
        g.fillRect(0, 0, width, height);
    }
}
