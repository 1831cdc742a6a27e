package de.telnetec;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;
import java.util.Hashtable;

/** Starts the program as a page starts its applet: a stub hands it the page's parameters. */
public final class TestApplet {

  private TestApplet() {
  }

  public static CindyApplet start(Hashtable params) {
    return start(params, null, null);
  }

  /** base is the page's address (document and code base), context the browser's side. */
  public static CindyApplet start(final Hashtable params, final URL base,
      final AppletContext context) {
    CindyApplet applet = new CindyApplet();
    applet.setStub(new AppletStub() {
      public boolean isActive() {
        return true;
      }

      public URL getDocumentBase() {
        return base;
      }

      public URL getCodeBase() {
        return base;
      }

      public String getParameter(String name) {
        return (String) params.get(name);
      }

      public AppletContext getAppletContext() {
        return context;
      }

      public void appletResize(int width, int height) {
      }
    });
    applet.init();
    return applet;
  }
}
