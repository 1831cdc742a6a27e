package app.construction;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

/**
 * A tool bar button for one choice of a shared value: one index of an ObservableValue or one
 * value of a GeometryState. Pressing it puts its choice into the value, and it stays pressed while
 * the value holds that choice, so the buttons of one value act as radio buttons. Name and icon come
 * from the localizer under the value's label followed by the choice, unless they are given.
 */
public class ChoiceButton extends ImageButton implements ConicViewable, ActionListener, Observer {

    /**
     * The ObservableValue this button chooses an index of; null for a GeometryState button.
     */
    public Observable variable;

    /**
     * The index this button puts into variable.
     */
    public int choice;

    private GeometryState state;

    private Object value;

    /**
     * True while the shared value holds this button's choice.
     */
    public boolean selected = false;

    /**
     * Size requested by subclasses that paint themselves; empty means the size of the image or
     * label.
     */
    public Dimension buttonSize = new Dimension();

    /**
     * Face colour of a selected button that paints itself.
     */
    public Color activeColor;

    /**
     * Offscreen image the face is drawn into; null makes the next paint allocate a new one.
     */
    public Image cachedImage;

    /**
     * For subclasses that bind variable and choice themselves.
     */
    public ChoiceButton() {
        activeColor = pressedColor;
    }

    public ChoiceButton(ObservableValue variable, int choice) {
        this(Localizer.getName(variable.getLabel() + choice),
                Localizer.getIconPath(variable.getLabel() + choice));
        this.variable = variable;
        this.choice = choice;
        variable.addObserver(this);
        addActionListener(this);
        setState(variable.value == choice);
    }

    public ChoiceButton(GeometryState state, Object value) {
        this(state, value, Localizer.getName(state.getLabel() + value),
                Localizer.getIconPath(state.getLabel() + value));
    }

    public ChoiceButton(GeometryState state, Object value, String name, String iconPath) {
        this(name, iconPath);
        this.state = state;
        this.value = value;
        state.addObserver(this);
        addActionListener(this);
        // Reference comparison, as in StateMenuItem.
        setState(state.value == value);
    }

    private ChoiceButton(String name, String iconPath) {
        super(name, iconPath);
        activeColor = pressedColor;
        // An icon that cannot be loaded leaves an empty button; the name is shown instead.
        if (label == null && size.width == 0 && name != null)
            setLabel(name);
    }

    /**
     * Shows the button pressed or released without touching the shared value.
     */
    public void setState(boolean selected) {
        this.selected = selected;
        setActive(selected);
        repaint();
    }

    /**
     * A press puts this button's choice into the shared value; the value's observers, this button
     * among them, then update their state.
     */
    public void actionPerformed(ActionEvent e) {
        if (state != null) {
            state.setValue(value);
            setState(state.value == value);
        } else if (variable instanceof ObservableValue) {
            ((ObservableValue) variable).setValue(choice);
            setState(((ObservableValue) variable).value == choice);
        }
    }

    public void update(Observable o, Object arg) {
        if (state != null)
            setState(state.value == value);
        else if (variable instanceof ObservableValue)
            setState(((ObservableValue) variable).value == choice);
    }

    public Dimension getPreferredSize() {
        if (buttonSize.width > 0 && buttonSize.height > 0)
            return buttonSize;
        return super.getPreferredSize();
    }

    /**
     * Draws the face into cachedImage first and then copies it, so the button does not flicker.
     */
    public void paint(Graphics g) {
        Dimension d = getSize();
        if (d.width <= 0 || d.height <= 0)
            return;
        if (cachedImage == null || cachedImage.getWidth(this) != d.width
                || cachedImage.getHeight(this) != d.height)
            cachedImage = createImage(d.width, d.height);
        if (cachedImage == null) {
            super.paint(g);
            return;
        }
        Graphics ig = cachedImage.getGraphics();
        ig.setColor(getParent() != null ? getParent().getBackground() : Color.lightGray);
        ig.fillRect(0, 0, d.width, d.height);
        super.paint(ig);
        ig.dispose();
        g.drawImage(cachedImage, 0, 0, this);
    }
}
