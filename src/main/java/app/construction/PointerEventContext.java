/*
 * A job that carries one pointer event's mode, mouse event, view and position, filled in through
 * setContext.
 */
package app.construction;

import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

public abstract class PointerEventContext extends Job
{
    public AbstractMode target;
    public MouseEvent mouseEvent;
    public Vec position;
    public ViewPort view;
    
    public PointerEventContext()
    {
        position = new Vec();
    }

    public void setContext(AbstractMode target,
                           MouseEvent mouseEvent,
                           Vec position,
                           ViewPort view)
    {
        this.target = target;
        this.mouseEvent = mouseEvent;
        // Assigns into the Vec made in the constructor, while the other three fields keep the
        // references passed in.
        this.position.assign(position);
        this.view = view;
    }

}
