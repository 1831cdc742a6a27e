package app.construction;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Toolkit;

/**
 * Static platform flags and grid spacings; the defaults hold until detectPlatform has run.
 */
public class SystemInfo {

	private final static Logger log = Logger.getLogger("de.telnetec.toolkit.OS");

	/**
	 * indicates if Java2D classes are available to provide better graphics than
	 * traditional AWT.
	 */
	public static boolean java2dActive = false;

	/**
	 * indicates that we are running on Mac OS X.
	 */
	public static boolean macOsX = false;

	/**
	 * indicates that we are running on Mac OS 9.
	 */
	public static boolean macOs9 = false;

	/**
	 * indicates if we are running on a PDA.
	 */
	public static boolean pda = false;

	/**
	 * value of the mrj.version system property.
	 */
	public static String macOsVersion = "unknown";

	public static String javaVendor = "unknown";

	public static String javaVersion = "unknown";

	/**
	 * size of screen in pixels.
	 */
	public static Dimension screenSize;

	public static int gridCoarse = 16;

	public static int gridMedium = 8;

	public static int gridFine = 4;

	public static boolean java13Apple = false;

	private static final Dimension defaultSize = new Dimension(800, 600);

	/**
	 * finds out what OS/Java platform we are running on. Messages about the
	 * platform are logged.
	 */
	public static void detectPlatform() {
		// Sets java2dActive and the Mac flags; its log lines come before the screen, PDA and Java
		// lines.
		detectOsAndGraphics();

		screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		javaVersion = getProperty("java.version");
		javaVendor = getProperty("java.vendor");

		// late feature test for small screen which forms a PDA
		if (screenSize.width < 350 || screenSize.height < 350
				|| "true".equals(getProperty("cinderella.force.pda"))
				|| javaVersion.indexOf("J2ME") != -1
				|| javaVendor.indexOf("Insignia") != -1) {
			pda = true;
		}

		// On this platform medium becomes 4 and fine becomes 8, so fine is then coarser than
		// medium.
		if (javaVersion.startsWith("1.3") && javaVendor.startsWith("Apple Computer")) {
                    // Apple's Java 1.3 uses other grid spacings
                    java13Apple = true;
                    gridMedium = 4;
                    gridFine = 8;
                }

		log.info(describeScreen());
		log.info(describePda());
		log.info(describeJava());
	}

	public static String describeJava() {
		return "Java Version: " + javaVersion + " by " + javaVendor;
	}

	public static String describePda() {
		return "PDA: " + (pda ? "yes" : "no");
	}

	public static String describeScreen() {
		if (screenSize == null) {
			return "Screensize unknown";
		}
		return "Screensize: " + screenSize.width + "x" + screenSize.height;
	}

	public static synchronized void detectOsAndGraphics() {

		// featuretest for Java2D
		String forceJava1 = getProperty("cinderella.force.java1");
		// Only the exact value "true" skips the probe; any other value still probes for
		// Graphics2D.
		if (forceJava1 == null || !forceJava1.equals("true")) {
			try {
				Class.forName("java.awt.Graphics2D");
				java2dActive = true;
			} catch (ClassNotFoundException ex) {
				// Java2D not available
			}
		}

		// late featuretest for MacOS
		macOsVersion = getProperty("mrj.version");
		String forceMacOs = getProperty("cinderella.force.macos");
		// The Mac version follows only from Java2D, so the Java2D probe must run first. The flags
		// are only set here, never cleared.
		if (macOsVersion != null || (forceMacOs != null && forceMacOs.equals("true"))) {
			macOs9 = !java2dActive;
			macOsX = java2dActive;
		}

		log.info(describeJava2D());
		log.info(describeMacOs9());
		log.info(describeMacOsX());
	}

	public static String describeMacOsX() {
		return "Mac OS X: " + (macOsX ? "yes" : "no");
	}

	public static String describeMacOs9() {
		return "Mac OS 9: " + (macOs9 ? "yes" : "no");
	}

	public static String describeJava2D() {
		return "Java 2D: " + (java2dActive ? "active" : "not active");
	}

	/**
	 * access a property and produce a log message if the property could not be
	 * accessed. Simple wrapper for {@link java.lang.System#getProperty} .
	 */
	private static String getProperty(String name) {
		// Returns null both when the property is unset and when reading it throws.
		String value = null;
		try {
			value = System.getProperty(name);
		} catch (Exception ex) {
			// security exceptions and others are logged
			log.error("cannot get " + name, ex);
		}
		return value;
	}

	public final static Color darkGray = new Color(163, 163, 163);

	public static void drawGraphPaper(Graphics graphics, int width, int height) {
		// light grey paper
		graphics.setColor(new Color(250, 250, 250));
		graphics.fillRect(0, 0, width, height);

		// small border lines in even lighter color
		graphics.setColor(new Color(255, 255, 255));
		// White lines at y = 1, 5, 9 and grey 233 lines at y = 3, 7, 11; rows 0, 2, 4 keep the 250
		// fill. A height of 1 or less draws no lines.
		for (int y = 1; y < height; y += 4) {
			graphics.drawLine(0, y, width, y);
		}

		graphics.setColor(new Color(233, 233, 233));
		for (int y = 3; y < height; y += 4) {
			graphics.drawLine(0, y, width, y);
		}
	}

}
