/*
 * Builds an AWT panel holding the control widgets of the current view's functions. install asks
 * the document's parser for the functions registered under the view's name, passes the first to
 * the document's control panel, and adds each function's argument value to this panel in flow
 * layout. The panel then sits in the parent's "Center" slot.
 */
package de.telnetec.ports;

import app.construction.ControlFunction;
import app.construction.Settings;
import app.construction.PanelInstaller;
import app.construction.Logger;
import app.construction.Document;

import de.telnetec.CindyApplet;

import java.awt.Container;

/*
 * Panel that shows the controls of the functions of the current view.
 */
public class CustomControl extends java.awt.Container implements PanelInstaller {

    public CustomControl() {
        this.setForeground(Settings.getColor("cinderella.controls.foreground",
                java.awt.Color.black));
        this.setBackground(Settings.getColor("cinderella.controls.background",
                java.awt.Color.gray));
    }

    private static final Logger logger = Logger.getLogger("de.telnetec.ports.CustomControl");

    public Document engine;

    /**
     * Must run before the panel is shown: it sets the layout, fills the panel and attaches it to
     * parent.
     */
    public void install(CindyApplet applet, Document engine,
            Container parent) {
        this.setLayout(new java.awt.FlowLayout());
        this.engine = engine;
        ControlFunction[] functions = this.engine.parser
                .getFunctions(engine.construction.view.getName());

        // Expects the parser to return at least one function for this view name.
        engine.controlPanel.add(functions[0]);

        for (int i = 0; i < functions.length; i++) {
            ControlFunction cfu = functions[i];
            System.out.println(new StringBuffer().append(
                    "cindyFunction.getKey() = ").append(cfu.getClassName())
                    .toString());
            // Each argument value must be an AWT component, or the cast throws ClassCastException.
            this.add((java.awt.Component) cfu.getArgumentValue());
        }

        logger.info((Object) ("Adding " + this));
        System.out.println("adding " + this + " to  " + parent);
        parent.add("Center", this);
        // Invalidating this panel and its new parent makes the next validate lay both out again
        // with the added controls.
        this.invalidate();
        this.getParent().invalidate();
    }

}
