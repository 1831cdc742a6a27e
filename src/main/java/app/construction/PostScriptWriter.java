package app.construction;

import java.io.PrintWriter;

public class PostScriptWriter {
    public static final Logger log = Logger.getLogger("PSHandler");

    private static PrintWriter out;
    private static int pageHeight, translateX, translateY;
    public static int pageOffset = 0;

    /** Sends what print writes from now on to w. */
    public static void setOutput(PrintWriter w) {
	out = w;
    }

    /**
     * Truncates to five decimals, and NaN prints "0.0". Examples: 2.5 gives 2.50000, -0.25 gives
     * -0.25000, and 3.999995 gives 4.
     */
    public static String formatNumber(double n) {
	if (Double.isNaN(n))
	    return "0.0";

	int wholeValue = (int) n;
	int extra = (int) (100000.0
		+ Math.abs((n - (int) n)) * (100000.0));
	// drop the leading 1 to keep the zero-padded five decimals
	String decimals = "." + String.valueOf(extra).substring(1);
	if (decimals.equals(".00000"))
	    return String.valueOf(wholeValue);
	if (decimals.equals(".99999"))
	    return String.valueOf(n < 0 ? wholeValue - 1 : wholeValue + 1);
	// values between -1 and 0 have a whole part without sign
	String sign = (n < 0 && wholeValue == 0) ? "-" : "";
	return sign + String.valueOf(wholeValue) + decimals;
    }

    public static void print(String string) {
	out.println(string);
    }

    /**
     * Flips y and shifts it by the page height, the translation and twice pageOffset.
     */
    public static String point(double x, double y) {
	return formatNumber(translateX + x) + " "
		+ formatNumber(-pageHeight - y + translateY + 2 * pageOffset);
    }

    public static void drawLine(double x1, double y1, double x2, double y2) {
	print(point(x1, y1) + " moveto " + point(x2, y2) + " lineto stroke");
    }

}
