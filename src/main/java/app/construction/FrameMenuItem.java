package app.construction;

import java.awt.Frame;
import java.awt.MenuItem;

/**
 * AWT MenuItem with reference to an existing Frame component.
 */
public class FrameMenuItem extends MenuItem
{
    /**
     * Public and may be null. getFrame returns it as is.
     */
    public Frame frame = null;

    public FrameMenuItem(String name, Frame frame)
    {
        super(name);
        this.frame = frame;
    }
    
    public Frame getFrame() { return frame; }
}
