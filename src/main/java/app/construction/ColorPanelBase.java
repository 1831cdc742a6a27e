package app.construction;

/**
 * Base of the colour palette panels. The handler is told when a colour of the panel is picked.
 */
public class ColorPanelBase {

    /**
     * Receives the panel whose colour was picked.
     */
    public interface SelectionHandler {
        void colorSelected(ColorPanelBase source);
    }

    public SelectionHandler handler;
}
