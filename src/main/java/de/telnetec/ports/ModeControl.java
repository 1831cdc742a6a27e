package de.telnetec.ports;

import app.construction.ControlFunction;
import app.construction.Settings;
import app.construction.PanelInstaller;
import app.construction.Logger;
import app.construction.Document;

import de.telnetec.CindyApplet;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;

/**
 * Holds the mode controls listed in the applet's "modes" parameter and places itself in the
 * parent's "Center" slot.
 */
public class ModeControl extends Container implements PanelInstaller {
  private static final Logger logger = Logger.getLogger("de.telnetec.ports.ModeControl");

  /** The modes the parameter names, in its order; none before install. */
  public ControlFunction[] functions = new ControlFunction[0];

  public 
  ModeControl() {
    super();
    setForeground(Settings.getColor("cinderella.controls.foreground",Color.black));
    setBackground(Settings.getColor("cinderella.controls.background",Color.gray));
  }

  /**@param applet CindyApplet to get the modes parameter from
   * @param doc document providing the mode functions
   * @param parent container this control is added to */
  public void
  install(CindyApplet applet, Document doc, Container parent) {
    setLayout(new FlowLayout(FlowLayout.CENTER,0,0));
    String controlStr = applet.getParameter("modes");
    ControlFunction[] modes = doc.parser.parse(controlStr);
    functions = modes;
    String defaultStr = applet.getParameter("defaultmode");
    // A missing or empty "defaultmode" parameter leaves the current mode selection unchanged.
    if (defaultStr != null && !defaultStr.equals("")) {
      doc.defaultModeHolder.setFunction(doc.parser.parseFirst(defaultStr));
    }
    for (int i=0; i<modes.length; i++) {
      ControlFunction cindyFunction = modes[i];
      logger.debug("cindyFunction.getKey() = " + cindyFunction.getClassName());
      // Each parsed function's argument value must be an AWT Component, or this cast throws
      // ClassCastException.
      add((Component)cindyFunction.getArgumentValue());
    }
    logger.debug("Adding "+this+" to  "+parent);
    parent.add(this,"Center");
  }
}
