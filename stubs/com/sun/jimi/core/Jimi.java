/*
 * Stand-in for the Jimi image library, which no package registry serves. It has only the
 * members that ViewPort calls, and reads images through javax.imageio.
 */
package com.sun.jimi.core;

import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import javax.imageio.ImageIO;

public class Jimi {

  /** The image at url, or null where it can't be read. */
  public static Image getImage(URL url) {
    try {
      return ImageIO.read(url);
    } catch (IOException e) {
      return null;
    }
  }

  /** The image in the stream, or null where it can't be read. */
  public static Image getImage(InputStream in) {
    try {
      return ImageIO.read(in);
    } catch (IOException e) {
      return null;
    }
  }
}
