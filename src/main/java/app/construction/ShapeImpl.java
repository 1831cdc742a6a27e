package app.construction;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

/**
 * Toggle button. Bound to an ObservableFlag, each click flips the flag and the button follows the
 * flag; name, icon and tool tip come from the localizer under the flag's name. Built from a name
 * and an image, each click flips the button's own pressed state before the listeners hear of it.
 */
public class ShapeImpl extends ImageButton implements ToggleItem, ActionListener, Observer {

    private ObservableFlag flag;

    private boolean selected = false;

    public ShapeImpl(ObservableFlag flag) {
        super(Localizer.getName(flag.getName()), Localizer.getIconPath(flag.getName()));
        this.flag = flag;
        // An icon that cannot be loaded leaves an empty button; the name is shown instead.
        if (label == null && size.width == 0)
            setLabel(Localizer.getName(flag.getName()));
        String tip = Localizer.getTooltip(flag.getName());
        if (tip != null)
            setToolTipText(tip);
        flag.addObserver(this);
        addActionListener(this);
        markSelected(flag.value);
    }

    public ShapeImpl(String name, Image image) {
        super(name, image);
        addActionListener(this);
    }

    public void markSelected(boolean selected) {
        this.selected = selected;
        setActive(selected);
    }

    /**
     * Registered first, so this runs before the listeners added later.
     */
    public void actionPerformed(ActionEvent e) {
        if (flag != null)
            flag.setValue(!flag.value);
        else
            markSelected(!selected);
    }

    public void update(Observable o, Object arg) {
        markSelected(flag.value);
    }
}
