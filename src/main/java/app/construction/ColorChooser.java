/*
 * Builds a non-modal dialog with a color swatch and three 0–255 sliders, and keeps a ColorTarget's
 * color in step with them. Each slider change reaches update, which calls pushToTarget to build a
 * Color from the three values and hand it to the target. readTarget works the other way: it loads
 * the target's color into the sliders with updating set, so the three slider changes do not each
 * push a partial color, then pushes once. setTarget or readTarget must come before any slider
 * change, since pushToTarget uses target directly.
 */
package app.construction;

import java.awt.Color;
import java.io.Serializable;
import java.util.Observable;
import java.util.Observer;

/**
 * A color chooser that edits the red, green and blue components at the same time.
 */
public final class ColorChooser extends ColorSender implements Serializable, Observer {

    public ColorTarget target;

    public boolean updating=false;

    /**
     * The dialog lives in the static frame field, so each call replaces the dialog that show
     * displays for every chooser.
     */
    public static ColorChooser create() {
        frame = Widgets.createDialog(ImageCache.getFrame(),"colorChooserFrame");
        ColorChooser chooser = new ColorChooser();
        frame.setModal(false);
        frame.setTitle(Localizer.translate("colorChooserTitle"));

        frame.setLayoutManager(new EasyLayout());
        addColorPanel(frame, Color.red);
        addSlider(frame, chooser.redSlider, 0, 255, Color.red, false);
        addSlider(frame, chooser.greenSlider, 0, 255, Color.green, false);
        addSlider(frame, chooser.blueSlider, 0, 255, Color.blue, false);
        frame.pack();
        frame.setResizable(false);
        frame.addWindowListener(WindowCloseHandler.getInstance());
        return chooser;
    }

    private static BoundedComponent frame;

    /**
     * The slider fields are initialized before this body runs, so they already exist when the
     * observers are added.
     */
    private ColorChooser() {
        redSlider.addObserver(this);
        greenSlider.addObserver(this);
        blueSlider.addObserver(this);
    }

    public static void addColorPanel(BoundedComponent frame, Color c) {
        ColorSwatch p = new ColorSwatch();        
        p.setColor(c);        
        frame.addConstrained("Cn", p);
    }

    public ObservableValue redSlider = new ObservableValue("red",0,true);

    public ObservableValue greenSlider = new ObservableValue("green",0,true);

    public ObservableValue blueSlider = new ObservableValue("blue",0,true);

    public void setTarget(ColorTarget t) {
        target = t;
    }

    public void readTarget(ColorTarget t) {
        setTarget(t);
        updating=true;
        Color color=target.getColor();
        redSlider.setValue(color.getRed());
        greenSlider.setValue(color.getGreen());
        blueSlider.setValue(color.getBlue());
        updating=false;
        pushToTarget();
    }

    public void pushToTarget() {
        if (!updating) {
            Color c = new Color(redSlider.getValue(), greenSlider.getValue(),
                    blueSlider.getValue());
            target.setColor(c);           
        }
    }

    public void update(Observable observable, Object o) {
        pushToTarget();
    }

    public void show() {
        frame.show();
    }
}
