package app.construction;

import com.sixlegs.image.png.PngImage;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * This class, when given a string containing the path to an image resource,
 * will either return a cached copy of the requested image or load it from a
 * file and cache it.
 */

public class ImageCache {

	private static final Logger logger = Logger
			.getLogger("de.telnetec.toolkit.ResourceImage");

	private static Frame parentFrame;

	/**
	 * Raw images by path; the other three tables hold composed icons keyed by the same path.
	 */
	private static Hashtable imageCache = new Hashtable(100);

	private static Hashtable iconCache = new Hashtable(50);

	private static Hashtable disabledCache = new Hashtable(50);

	private static Hashtable frontCache = new Hashtable(50);

	/**
	 * On both platforms the off and disabled backgrounds are the same file.
	 */
	private static String onImageName = SystemInfo.macOsX ? "osxbuttonon.png"
			: "frame.png";

	private static String offImageName = SystemInfo.macOsX ? "osxbuttonoff.png"
			: "empty.png";

	private static String disabledImageName = SystemInfo.macOsX ? "osxbuttonoff.png"
			: "empty.png";

	/**
	 * The one and only MediaTracker
	 */

	public static MediaTracker tracker;

	private static int trackerId = 0;

	public static Class loaderClass;

	/**
	 * Creates a new Image and loads it with the image at a given location.
	 * Before an image is loaded the image cache is checked and if it is present
	 * it will be returned instead.
	 */
	public static Image getImage(String imageLocation) {
		return loadCached(imageLocation, iconCache, onImageName);
	}

	public static Image getOffImage(String imageLocation) {
		return loadCached(imageLocation, frontCache, offImageName);
	}

	public static Image getDisabledImage(String imageLocation) {
		return loadCached(imageLocation, disabledCache, disabledImageName);
	}

	/**
	 * Creates a new image and loads it with the image at a given location.
	 * Before an image is loaded the image cache is checked and if it is present
	 * it will be returned instead.
	 */
	private static Image loadCached(String imageLocation, Hashtable cache,
			String backName) {
		// Failed loads are never stored, so a missing image is looked up again on every call.
		Image image = (Image) cache.get(imageLocation);

		if (image != null)
			return image;

		// With no background name the raw image is returned and not put into this cache.
		if (backName != null && cache != null) {
			image = loadScaledFrontImage(imageLocation, backName);

			if (image != null)
				cache.put(imageLocation, image);
			return image;
		} else
			return findImage(imageLocation);
	}

	public static Image loadScaledFrontImage(String imageLocation, String backName) {
		Image frontImage = findImage(imageLocation);
		if (frontImage == null) {
			logger.error("cannot find frontimage " + imageLocation);
			return null;
		}

		BufferedImage image = scaleToIcon(backName, frontImage);

		return image;
	}

	private static BufferedImage scaleToIcon(String backImageName,
			Image frontImage) {
		// Without a background image the canvas falls back to 32x24.
		Image backImage = findImage(backImageName);

		int width, height;
		if (backImage != null) {
			width = backImage.getWidth(null);
			height = backImage.getHeight(null);
		} else {
			width = 32;
			height = 24;
		}

		BufferedImage bimage = new BufferedImage(width, height,
				BufferedImage.TYPE_INT_ARGB);

		if (bimage == null) {
			logger.error("cannot create image");
			return null;
		}

		Graphics g = bimage.getGraphics();

		if (g == null) {
			logger.debug("cannot get graphics");
			return null;
		}

		g.drawImage(backImage, 0, 0, null);

		// Without Java2D the front image is first filtered through TransparencyBlendFilter with
		// light gray.
		if (!SystemInfo.java2dActive) {
			frontImage = getFrame().createImage(
					new FilteredImageSource(frontImage.getSource(),
							new TransparencyBlendFilter(Color.lightGray)));
		}

		((Graphics2D) g).setRenderingHint(RenderingHints.KEY_RENDERING,
				RenderingHints.VALUE_RENDER_QUALITY);
		((Graphics2D) g).setRenderingHint(RenderingHints.KEY_INTERPOLATION,
				RenderingHints.VALUE_INTERPOLATION_BILINEAR);

		// shrink front images larger than 32x24 so they fit the icon
		double scale = 1.0;

		// Only larger images shrink, keeping aspect ratio. A 64x24 image gives scale max(2.0, 1.0)
		// = 2, drawn 32x12 at (0, 6) on a 32x24 back.
		if (frontImage.getWidth(null) > 32 || frontImage.getHeight(null) > 24) {
			scale = Math.max(frontImage.getWidth(null) / 32.0,
					frontImage.getHeight(null) / 24.0);
		}

		g.drawImage(frontImage, (int) ((width - frontImage.getWidth(null)
				/ scale) / 2), (int) ((height - frontImage.getHeight(null)
				/ scale) / 2), (int) (frontImage.getWidth(null) / scale),
				(int) (frontImage.getHeight(null) / scale), null);

		return bimage;
	}

	/**
	 * Finds an image given by a location either by loading it from file or by
	 * finding it in the cache if it has already been loaded.
	 */
	public static Image findImage(String location) {
		Image image = (Image) imageCache.get(location);

		if (image != null)
			return image;

		image = loadImage(location);

		if (image != null)
			imageCache.put(location, image);
		else {
			logger.error("Cannot find image for location " + location);
		}

		return image;
	}

	/**
	 * Loads an image from a file.
	 */
	public static Image loadImage(String name) {
		logger.debug("loading image ");
		Image image = null;
		logger.debug(name);

		// Resolved once; resources are looked up relative to this class. A missing class becomes
		// NoClassDefFoundError.
		if (loaderClass == null)
			loaderClass = ImageCache
					.loadClass("de.telnetec.images.ImageLoc");
		// A missing resource yields null, which findImage logs.
		InputStream is = loaderClass.getResourceAsStream(name);

		if (is != null) {
			PngImage pngLoader = new PngImage(is);
			image = Toolkit.getDefaultToolkit().createImage(pngLoader);
			// Blocks until the image data is loaded, except on a PDA.
			preload(image, name);
			// Once preload has waited, the data has been read and the stream is done with.
			if (!SystemInfo.pda) {
				try {
					is.close();
				} catch (IOException e) {
					logger.warn("cannot close image stream " + name, e);
				}
			}
		}

		return image;
	}

	/**
	 * Makes sure that the image is completely loaded. Name is only used for
	 * debugging if it loads wrong.
	 */
	public static void preload(Image image, String name) {

		logger.debug("preload image " + image);
		logger.debug("from " + name);

		if (tracker == null)
			tracker = new MediaTracker(getFrame());

		try {
			logger.debug("got image, adding to tracker");

			// Each image gets a new id, so the wait below covers only this image.
			tracker.addImage(image, nextTrackerId());
		} catch (Exception e) {
			logger.error("Unable to read image. " + name, e);
		}

		try {
			if (!SystemInfo.pda) {
				logger.debug("waiting for tracker");

				// trackerId still holds the id just assigned by nextTrackerId.
				tracker.waitForID(trackerId);

				logger.debug("done waiting");
			}

		} catch (InterruptedException e) {
			logger.warn("interrupted in tracker waiting", e);
		}

		logger.debug("done preloading");
	}

	private static int nextTrackerId() {
		return ++trackerId;
	}

	/**
	 * Gets a frame to which images are loaded.
	 */
	public static Frame getFrame() {
		Registry reg = Registry.getInstance();
		if (reg != null) {
			ApplicationWindow app = reg.getApplication();
			if (app != null) {
				// When a registry application exists, its menu bar cast to Frame is used.
				// Otherwise a fallback frame is built once; addNotify gives it a peer so it can
				// create images.
				return (Frame) app.getMenuBar();
			}
		}
		if (parentFrame == null) {
			parentFrame = new Frame("Cinderella");
			parentFrame.addNotify();
		}

		return parentFrame;
	}

	/**
	 * Sets a frame to which images are loaded.
	 */
	public static void setFrame(Frame frame) {
		// Used only when the registry supplies no application.
		parentFrame = frame;
	}

	/**
	 * These bypass the icon caches and compose a new image on every call.
	 */
	public static BufferedImage toOffIcon(Image image) {
		return scaleToIcon(offImageName, image);
	}

	public static BufferedImage toOnIcon(Image image) {
		return scaleToIcon(onImageName, image);
	}

	public static BufferedImage toDisabledIcon(Image image) {
		return scaleToIcon(disabledImageName, image);
	}

	public static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
