/*
 * Stand-in for the sixlegs PNG decoder, which no package registry serves. It has only the members
 * that ImageCache calls: it reads a PNG through javax.imageio and produces its pixels for
 * Toolkit.createImage.
 */
package com.sixlegs.image.png;

import java.awt.image.BufferedImage;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

public class PngImage implements ImageProducer {

  private final ImageProducer source;

  /** Reads the whole image; one that can't be read produces an empty 1x1 image. */
  public PngImage(InputStream in) {
    BufferedImage image = null;
    try {
      image = ImageIO.read(in);
    } catch (IOException e) {
      image = null;
    }
    if (image == null) {
      image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
    }
    source = image.getSource();
  }

  public void addConsumer(ImageConsumer ic) {
    source.addConsumer(ic);
  }

  public boolean isConsumer(ImageConsumer ic) {
    return source.isConsumer(ic);
  }

  public void removeConsumer(ImageConsumer ic) {
    source.removeConsumer(ic);
  }

  public void startProduction(ImageConsumer ic) {
    source.startProduction(ic);
  }

  public void requestTopDownLeftRightResend(ImageConsumer ic) {
    source.requestTopDownLeftRightResend(ic);
  }
}
