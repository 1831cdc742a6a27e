package app.construction;

import java.awt.Color;
import java.awt.image.ColorModel;
import java.awt.image.ImageFilter;

/**
 * Turns translucent pixels into opaque ones blended with a fixed color.
 */
public final class TransparencyBlendFilter extends ImageFilter {
    private final int      red, green, blue, rgb;
    private static final ColorModel defaultModel =
	ColorModel.getRGBdefault();

  /**
   * Constructs an image filter that blends semitransparent pixels into a
   * replacement color.
   * @param c the Color to blend the pixels with. 
   */
  public TransparencyBlendFilter(Color c) {
    red = c.getRed();
    green = c.getGreen();
    blue = c.getBlue();
    // Carries no alpha bits, so pixels given this value are fully transparent.
    rgb = 0 | (red << 16) | (green << 8) | blue;
  }
    public void setPixels(int x, int y, int w, int h, ColorModel model,
                          int pixels[], int off, int scansize) {
      
	// Results go to a new buffer, and the caller's pixel array is left unchanged.
	int[] result = new int[w * h];
	int i = off;
	int j = 0;
  int  alpha, r8, g8, b8;
      
	for (int iy = 0; iy < h; iy++) {
	    for (int ix = 0; ix < w; ix++) {
		int pixel = pixels[i++];
		alpha = model.getAlpha(pixel);
		r8 = model.getRed(pixel);
		g8 = model.getGreen(pixel);
		b8 = model.getBlue(pixel);
        // Alpha below 64 becomes transparent and 255 stays opaque. Anything between is blended.
        // Example: alpha 128, r8 255 and red 0 give 128.
        if (alpha < 64) 
            result[j++] = rgb;
        else if (alpha == 255)
            result[j++] = 0xff000000 | (r8 << 16) | (g8 << 8) | b8;
        else 
        {
            // There are 256 possible levels of translucency.  We don't do
            //    alpha, so blend to one of the interpolated colors instead.
	        result[j++] = 
                0xff000000 |
                ((alpha * r8 + (255 - alpha) * red) / 255) << 16 |
                ((alpha * g8 + (255 - alpha) * green) / 255) << 8 |
                ((alpha * b8 + (255 - alpha) * blue) / 255);
        }
	    }
	    // Skips the padding at the end of each row when scansize is greater than w.
	    i += (scansize - w);
	}
	// Rows are packed at offset 0 with stride w in the default ARGB model.
	super.setPixels(x, y, w, h, defaultModel, result, 0, w);
    }
}
