/*
 * Static helpers for alpha and composite settings. fitImage copies an Image into a new opaque
 * buffer of a target size, lays it out by one of five modes and then washes it with a background
 * color.
 */
package app.construction;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.PixelGrabber;

import javax.swing.ImageIcon;

public class GraphicsUtil {
	
	/**
	 * A null color counts as opaque. Alpha 128 gives about 0.502.
	 */
	public static float getAlphaFraction(Color color) {
		if (color==null){
			return 1.0f;
		} else {
			return color.getAlpha()/255f;
		}
	}
	
	public static Color createColor(int r, int g, int b, int a) {
		Color color = new Color(r,g,b,a);
		return color;
	}
	
	/**
	 * The Graphics must be a Graphics2D, or the cast throws.
	 */
	public static void setSrcOverComposite(Graphics g) {
		Graphics2D g2d = (Graphics2D)g;
		g2d.setComposite(AlphaComposite.SrcOver);
	}

	public static void setSrcComposite(Graphics g) {
		Graphics2D g2d = (Graphics2D)g;
		g2d.setComposite(AlphaComposite.Src);
	}

	/**
	 * hmode 0 stretches, 1 centers unscaled, 2 tiles from the top left, 3 scales to cover the
	 * target keeping the aspect, and 4 scales to fit inside it. Any other value leaves only the
	 * background. A BufferedImage source is returned as is, unscaled.
	 */
	public static BufferedImage fitImage(Image source, 
                                             int tw, int th, int hmode, 
                                             Color tcolor, float scale) {

          if (source instanceof BufferedImage) return (BufferedImage)source;
		
		Image ii = source;

		//create a good buffered image canvas for the image
		int sw, sh;
		// ImageIcon waits for the image to load, so the width and height read below are known.
		ii = (new ImageIcon(source)).getImage();
		sw = ii.getWidth(null);
		sh = ii.getHeight(null);
		boolean hasAlpha=hasAlpha2(ii); 
		BufferedImage bi;
		if (hasAlpha) {
		  bi = null;
		} else
		  bi = null;

		  bi = GraphicsEnvironment.getLocalGraphicsEnvironment()
		      .getDefaultScreenDevice().getDefaultConfiguration()
                      .createCompatibleImage(tw,th,Transparency.OPAQUE);
		Graphics g = bi.createGraphics();

		//fill the image with the background color
		g.setColor(tcolor);
		g.fillRect(0, 0, tw, th);
		
		switch (hmode) {
			case 0:
				g.drawImage(ii, 0, 0, tw, th, null);
				break;
			case 1:
				g.drawImage(ii, (tw-sw)/2, (th-sh)/2 , sw, sh, null);
				break;
			case 2:
				int a = 0;
				int b = 0;
				while (a<th) {
					while (b<tw) {
						g.drawImage(ii, b, a, sw, sh, null);
						b = b + sw;
					}
					b = 0;
					a = a + sh;	
				}
				break;
			case 3:
				{
				// For a 200 by 100 source in a 100 by 100 target, qx is 2 and qy is 1. It draws
				// 200 wide at x -50, cropping both sides.
				double qx = (double)sw/(double)tw;
				double qy = (double)sh/(double)th;
				if ( qx < qy) {
					int hh = (int)(sh/qx);
					g.drawImage(ii, 0, (th-hh)/2, tw, hh, null);
				} else {
					int ww = (int)(sw/qy);
					g.drawImage(ii, (tw-ww)/2, 0, ww, th, null);
				}
				}
				break;
			case 4:
				{
				// The same 200 by 100 source gets hh 50 here and is drawn 100 by 50 at y 25.
				double qx = (double)sw/(double)tw;
				double qy = (double)sh/(double)th;
				if ( qx > qy) {
					int hh = (int)(sh/qx);
					g.drawImage(ii, 0, (th-hh)/2, tw, hh, null);
				} else {
					int ww = (int)(sw/qy);
					g.drawImage(ii, (tw-ww)/2, 0, ww, th, null);
				}
				}
				break;
		}
		
		// overlay the background color with the given alpha
		Graphics2D gg = (Graphics2D) g;
		// scale is the wash opacity: 0 keeps the image, and 1 covers it fully with tcolor.
		gg.setComposite(AlphaComposite.getInstance(
			AlphaComposite.SRC_OVER, scale));
		g.setColor(tcolor);
                g.fillRect(0,0,tw,th);
		setSrcOverComposite(g);
		
		g.dispose();
		
		return bi;
	}
		
		
    /**
     * Other images get their color model from a one-pixel grab. No model counts as no alpha.
     */
    public static boolean hasAlpha2(Image image) {
	    if (image instanceof BufferedImage) {
		BufferedImage bimage = (BufferedImage)image;
		return bimage.getColorModel().hasAlpha();
	    }
	    PixelGrabber pg = new PixelGrabber(image, 0, 0, 1, 1, false);
	    try{
		    pg.grabPixels();
	    }catch(InterruptedException ie){}
		
	    ColorModel cm = pg.getColorModel();
	    return cm!=null && cm.hasAlpha();
    }		
		
		
}
