package de.telnetec.ports;

import app.construction.Document;
import app.construction.Job;
import de.telnetec.CindyApplet;
import de.telnetec.TestApplet;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import java.awt.image.BufferedImage;
import java.util.Hashtable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Starts the applet with a given port, as StartTest does, and runs test steps on the document's
 * job thread, where the program repaints its ports, so that the steps do not race the repaints.
 */
class PortFixture {

  private static int started;

  CindyApplet applet;

  CindyApplet start(String viewport) {
    final Hashtable params = new Hashtable();
    params.put("polar", "false");
    params.put("doublebuffer", "true");
    params.put("snap", "false");
    params.put("mesh", "false");
    params.put("axes", "false");
    params.put("viewport", viewport);
    // a document of its own, not one that another test left behind under the same name
    params.put("name", "porttest" + (++started));
    applet = TestApplet.start(params);
    return applet;
  }

  void close() {
    if (applet != null && applet.window != null) {
      applet.window.dispose();
    }
    if (applet != null && applet.document != null) {
      applet.document.unregister();
    }
  }

  /** Runs step on the job thread and waits for it; what it throws is thrown here. */
  void onJobThread(final Runnable step) throws Throwable {
    final CountDownLatch done = new CountDownLatch(1);
    final Throwable[] failure = new Throwable[1];
    Document.notifier.addJob(new Job() {
      public void run() {
        try {
          step.run();
        } catch (Throwable t) {
          failure[0] = t;
        } finally {
          done.countDown();
        }
      }

      public void release() {
      }
    });
    if (!done.await(20, TimeUnit.SECONDS)) {
      throw new AssertionError("the job thread did not run the step");
    }
    if (failure[0] != null) {
      throw failure[0];
    }
  }

  /** A free point at the world position (x, y), added the way CindyDrawApi adds one. */
  PGElement point(double x, double y) {
    Document doc = applet.document;
    FreePoint alg = new FreePoint();
    alg.createElements();
    alg.setParent(doc.construction.getContext());
    alg.setPosition(alg.getOutput()[0], new Vec(x, y, 1));
    alg.resetPosition();
    alg.refresh();
    alg.recompute();
    alg.onDetach();
    PGElement p = alg.getOutput()[0];
    p.appearance = null;
    return doc.findElement(p);
  }

  /** The port painted as on the screen, into an image of its size. */
  BufferedImage paint() {
    BufferedImage image = new BufferedImage(applet.port.getWidth(), applet.port.getHeight(),
        BufferedImage.TYPE_INT_RGB);
    applet.port.paintTo(image.getGraphics());
    return image;
  }
}
