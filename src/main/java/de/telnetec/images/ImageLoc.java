package de.telnetec.images;

/**
 * Marks the place of the program's images: ImageCache loads each icon relative to this class.
 */
public class ImageLoc {
}
