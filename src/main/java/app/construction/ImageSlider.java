/*
 * Shows an integer held in an ObservableValue as a horizontal bar between minValue and maxValue,
 * with a knob at the value's x position, a lighter fill to its right and optional ticks. Mouse
 * presses, drags and releases convert the pointer x into a value, clamp it to the bounds and write
 * it to the model. The model calls back update(Observable, Object), which repaints and passes a
 * Value reading the model to each registered Handler unless the change came through
 * setValueFromObject. Presses and releases also notify ElementListeners: onAdded after a press,
 * onChanged before and onRemoved after a release.
 */
package app.construction;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * A slider component that displays and edits an integer variable.
 */
public class ImageSlider extends Component implements MouseListener,
        StyledTarget, MouseMotionListener, Observer {
    /**
     * Set only by the one-argument constructor; paint, the bound setters and mouse editing all
     * read it.
     */
    private ObservableValue model;

    private Dimension preferredSize = new Dimension();
    private String tooltipText = null;
    private Point screenLocation;

    public Color sliderColor, fillColor;
    /**
     * Value range mapped onto the bar; the constructor sets 0..1000, and setLineWidth and
     * setPointSize change it.
     */
    private int maxValue, minValue;
    /**
     * Pixels left free at each end of the bar, used alike by the knob, the ticks and the mouse
     * mapping.
     */
    public int margin;
    private int step;
    public boolean showTicks = false;
    public boolean valueUndefined = false;

    /**
     * ElementListeners, iterated under the Vector's lock when an event is fired.
     */
    private Vector listeners = new Vector(1);

    /**
     * Handlers told about model changes through valueSource.
     */
    private ArrayList observers = new ArrayList();

    /**
     * True while setValueFromObject writes the model, so update(Observable, Object) skips the
     * handlers.
     */
    public boolean updatingFromModel = false;

    /**
     * Reads the model at call time, so a handler sees the value current when it asks.
     */
    private Value valueSource = new Value() {
        public int asInt() {
            return modelOf(ImageSlider.this).getValue();
        }
    };

    public ImageSlider() {
        super();
    }

    /**
     * Creates a slider that observes and edits the given variable.
     */
    public ImageSlider(ObservableValue _model) {
        super();
        
        // Keep the variable
        _model.addObserver(this);
        model = _model;

        this.addMouseListener(this);
        this.addMouseMotionListener(this);
        // Default 122×12 bar in red before the scale setting is applied.
        this.configure(122, 12, Color.red);

        minValue = 0;
        maxValue = 1000;
        margin = 0;
      

        setTooltip(Localizer.getTooltip(_model.getLabel()));
    }

    /**
     * Sets the scaled size and the slider color.
     */
    public void configure(int width, int height, Color c) {
        // apply a scale factor
        int scale = Settings.getInt("cinderella.imageslider.scale", Settings
                .getInt("cinderella.imagebutton.scale", 1));
        // The slider's own scale setting falls back to the image button's and then to 1; scale 2
        // turns 122×12 into 244×24.
        this.preferredSize.width = width * scale;
        this.preferredSize.height = height * scale;

        this.setSize(width * scale, height * scale);
        // store the color
        sliderColor = c;
        // fillColor is derived from sliderColor below, so a null color is replaced first.
        if (sliderColor == null)
            sliderColor = new Color(152, 152, 152);

        updateBlendColor();
    }

    public Dimension getPreferredSize() {
        return this.preferredSize;
    }

    public void updateBlendColor() {
        // fillColor depends on sliderColor and has to be recomputed whenever sliderColor changes.
        fillColor = ColorUtil.mixNew(sliderColor, Color.white, 0.5);
    }

    /**
     * The lower slider bound.
     */
    public void setLineWidth(int lw) {
        // A lower bound above the current value is ignored, so the value stays inside the range at
        // the time of the call.
        if (lw <= model.getValue()) {
            this.minValue = lw;
            this.repaint();
        }
    }

    /**
     * The upper slider bound.
     */
    public void setPointSize(int ps) {
        // An upper bound below the current value is ignored, for the same reason as in
        // setLineWidth.
        if (ps >= model.getValue()) {
            this.maxValue = ps;
            this.repaint();
        }
    }

    /**
     * Configures the tick marks.
     */
    private void setTicks(boolean show, int _step, int _margin) {
        this.showTicks = show;
        this.step = _step;
        this.margin = _margin;
        this.repaint();
    }

    public void setFilled(boolean filled) {
        // Filled means ticks at every integer with a 10 px margin; unfilled hides them with step
        // 0, which paintTicks, advancing by step, is then not called with.
        if (filled)
            setTicks(filled, 1, 10);
        else
            setTicks(filled, 0, 0);
    }

    /**
     * Draws a tick for every step between the bounds.
     */
    public void paintTicks(Graphics g, int width, int height, int range) {
        g.setColor(this.sliderColor.darker().darker().darker());
        for (int v = minValue; v <= maxValue; v += step) {
            // Same value-to-x mapping as the knob in paint; e.g. bounds 0..10, range 100, margin
            // 10: v=5 gives 50+2+10 = 62.
            int x = (int) (((double) v - (double) minValue)
                    / (maxValue - minValue) * range) + 2 + margin;
            g.drawLine(x, 2, x, height - 3);
        }
    }

    /**
     * Paint the left arrow.
     */
    public static void paintLeftArrow(Graphics g, int width, int height) {
        g.setColor(Color.black);
        // With height 12, x = 5: a vertical edge at x=7 from y=1 to 11 and a tip at (2, 6),
        // forming a left-pointing triangle.
        int x = height / 2 - 1;
        g.drawLine(x + 2, 1, x + 2, 2 * x + 1);
        g.drawLine(x + 2, 1, 2, x + 1);
        g.drawLine(x + 2, 2 * x + 1, 2, x + 1);
    }

    /**
     * Paint the right arrow.
     */
    public static void paintRightArrow(Graphics g, int width, int height) {
        g.setColor(Color.black);
        // With height 12, x = 4: a vertical edge at width-8 from y=1 to 9 and a tip at (width-4,
        // 5).
        int x = height / 2 - 2;
        g.drawLine(width - x - 4, 1, width - x - 4, 2 * x + 1);
        g.drawLine(width - x - 4, 1, width - 4, x + 1);
        g.drawLine(width - x - 4, 2 * x + 1, width - 4, x + 1);
    }

    /**
     * Paints background, fill, ticks, knob and border.
     */
    public void paint(Graphics g) {
        // Integer.MIN_VALUE marks an unset value, as written by setValueFromObject(null); the fill
        // and knob are then skipped.
        valueUndefined = model.getValue() == Integer.MIN_VALUE;

        Dimension size = this.getSize();
        int height = size.height;
        int width = size.width;

        // relative position of the current value
        double fraction = ((double) (model.getValue()) - (double) minValue)
                / (maxValue - minValue);

        // Usable bar length: 2 px of border on the left, 3 on the right, and the margin on both
        // sides.
        final int range = width - 5 - 2 * margin;

        // E.g. width 122, margin 0, bounds 0..1000, value 250: range 117 and x = 29 + 2 = 31.
        int x = (int) (fraction * range) + 2 + margin;

        // the background first
        g.setColor(sliderColor);
        g.fillRect(2, 2, width - 4, height - 4);

        // the part right of the knob
        if ((fillColor != null) && (!valueUndefined)) {
            g.setColor(fillColor);
            // Fills from the knob to the right inner edge.
            g.fillRect(x - 1, 2, width - 1 - x, height - 4);
        }

        // if requested draw the ticks
        if (showTicks) {
            this.paintTicks(g, width, height, range);
        }

        if (!valueUndefined) {
            // A value outside the bounds puts x beyond the component, and an arrow shows which
            // way.
            if (x > width)
                paintRightArrow(g, width, height);
            if (x < 0)
                paintLeftArrow(g, width, height);

            // the slider position
            g.setColor(Color.black);
            // The knob is a 3 px wide black outline with a white line at x.
            g.drawRect(x - 1, 2, 2, height - 3);
            g.setColor(Color.white);
            g.drawLine(x, 2, x, height - 3);

        }

        // 3d border
        g.setColor(Color.lightGray);
        // A sunken outer and a raised inner rectangle give the bevel.
        g.draw3DRect(0, 0, width - 1, height - 1, false);
        g.draw3DRect(1, 1, width - 3, height - 3, true);
    }

    /**
     * Paints without clearing the background first.
     */
    public void update(Graphics g) {
    	paint(g);
    }

    public void update(Observable o, Object arg) {
        // Handlers are skipped during setValueFromObject, but the repaint always happens.
        if (!this.updatingFromModel)
            for (Handler listener : (ArrayList<Handler>) observers)
    			listener.handle(valueSource);
    	this.repaint();
      }

    /**
     * Sets the variable to the value at the mouse position.
     */
    public void setValueFromMouse(MouseEvent e) {
        PopupHost.pause();

        // Inverse of paint's mapping: with width 122 and margin 0, a press at x = 60 gives 58/117
        // ≈ 0.496 and round(495.7) = 496 on a 0..1000 range; the result is clamped to the bounds.
        int mx = e.getX() - 2 - margin;
        int max = getSize().width - 5 - 2 * margin;
        double rat = (double) (mx) / max;
        int val = (int) Math.round(rat * (maxValue - minValue) + minValue);
        model.setValue(Math.min(Math.max(val, minValue), maxValue));
    }

    /**
     * Registers a listener that is told about presses and releases of the slider.
     */
    public void addElementListener(ElementListener ml) {
        listeners.addElement(ml);
    }

    private void firePressed() {
        TimedEvent me = new TimedEvent(this);
        // Holding the Vector's lock keeps addElementListener from changing the list during the
        // loop.
        synchronized (listeners) {
            for (int i = 0; i < listeners.size(); i++) {
                ((ElementListener) listeners.elementAt(i)).onAdded(me);
            }
        }
    }

    private void fireReleased() {
        TimedEvent me = new TimedEvent(this);
        synchronized (listeners) {
            for (int i = 0; i < listeners.size(); i++) {
                ((ElementListener) listeners.elementAt(i)).onRemoved(me);
            }
        }
    }

    private void fireBeforeRelease() {
        TimedEvent me = new TimedEvent(this);
        synchronized (listeners) {
            for (int i = 0; i < listeners.size(); i++) {
                ((ElementListener) listeners.elementAt(i)).onChanged(me);
            }
        }
    }

    public void mousePressed(MouseEvent e) {
        // The value is written before listeners hear of the press.
        this.setValueFromMouse(e);
        firePressed();
    }

    public void mouseReleased(MouseEvent e) {
        // onChanged comes before the final value is set and onRemoved after it.
        fireBeforeRelease();
        this.setValueFromMouse(e);
        fireReleased();
    }

    public void mouseDragged(MouseEvent e) {
        this.setValueFromMouse(e);
    }

    /**
     * Tooltip to communicate extra hints and information.
     */
    public void setTooltip(String tooltip) {
        this.tooltipText = tooltip;
    }

    public void mouseEntered(MouseEvent me) {
        PopupHost.init(getTooltipLocation(), FrameUtil.frameOf(me));
        PopupHost.showMessage(tooltipText);
    }

    public void mouseClicked(MouseEvent me) {
        PopupHost.resume();
    }

    public void mouseExited(MouseEvent me) {
        PopupHost.showMessage(null);
    }

    public void mouseMoved(MouseEvent me) {
        PopupHost.resume();
    }

    private Point getTooltipLocation() {
        screenLocation = getLocationOnScreen();
        // Three quarters across the component and 10 px below its bottom edge, in screen
        // coordinates.
        screenLocation.x += getSize().width * 3 / 4;
        screenLocation.y += getSize().height + 10;
        return screenLocation;
    }

    /**
     * Registers a listener that is told about changes of the value.
     */
    public void addObserver(Handler choice) {
        observers.add(choice);
    }

    public void setValueFromObject(Object value) {
        this.updatingFromModel = true;

        // null becomes Integer.MIN_VALUE, which paint shows as undefined; any other value must be
        // an Integer or the cast throws ClassCastException.
        if (value == null)
            model.setValue(Integer.MIN_VALUE);
        else
            model.setValue(((Integer) value).intValue());

        this.updatingFromModel = false;
    }

    /**
     * valueSource reads the model through this accessor.
     */
    public static ObservableValue modelOf(ImageSlider s) {
        return s.model;
    }

    /** Shows the value (setValueFromObject). */
    public void setValue(Object value) {
        setValueFromObject(value);
    }
}
