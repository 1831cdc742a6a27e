/*
 * Base for commands shown both as buttons and as menu items. Both kinds of widget register this
 * object as their action listener, so a click on either one reaches actionPerformed. That method
 * finds the event's frame and port, queues a RepaintJob built from this action, and fires the
 * document notifier. Subclasses supply execute, which takes a port and a batch flag.
 */
package app.construction;

import java.awt.Frame;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * base class for actions that can be shown as buttons or menu items
 */

public abstract class ActionItem
	extends     ControlFunction
    implements ActionListener
{
	
    private static final Logger log = Logger.getLogger("de.telnetec.actions.Action");

	
    
    public abstract void execute( ViewPort viewPort, boolean batch );
    
    
		public final void actionPerformed(ActionEvent p_evt)
		{            
                    if (log.isDebugEnabled()) log.debug("ACTION: "+Localizer.getName(getClassName()));
                    Frame frame = FrameUtil.frameOf(p_evt);
                // A null frame leaves ImageCache's stored frame unchanged.
                if (frame!=null)
                   ImageCache.setFrame(frame);  
                
                ViewPort port = null;
                if (frame instanceof PortFrame)
                    port = ((PortFrame)frame).getPort();
				
		// The port stays null unless the event's frame is a PortFrame, and the third argument is
		// true only when Shift was held during the click.
		Job job = RepaintJob.obtain( this, port, (p_evt.getModifiers() & ActionEvent.SHIFT_MASK) != 0 );
        Document.notifier.addJob( job );	
        
		Document.notifier.fire( host );
		}
	
    
    /**
     * Label, icon and tooltip all come from Localizer, keyed by the class name; the tooltip is set
     * only when Localizer returns one.
     */
    public Displayable getArgumentValue()
    {
    	LabelledControl item =
    		Widgets.createButton( Localizer.getName(getClassName()), Localizer.getIconPath(getClassName()) );
    
        item.addActionListener( this );

        String tip = Localizer.getTooltip(getClassName());
        if (tip!=null)
            item.setToolTipText(tip);

        return item;
    }
    
    /**
     * p_name and modeHolder are ignored, so the item is built exactly as by
     * createMenuItem(ViewPort).
     */
    public MenuItem createMenuItem(String p_name,ModeChangeGuard modeHolder,ViewPort port )
	{
		return createMenuItem(port);		
	}
       
	public MenuItem createMenuItem(ViewPort port)
    {
    	String name = Localizer.getName(getClassName());

        // FrameMenuItem carries the port's frame so that FrameUtil.frameOf(ActionEvent) can find
        // it, because a MenuItem is not a Component.
        MenuItem item = new FrameMenuItem( name, FrameUtil.frameOf(port) );
    
        item.addActionListener( this );
        applyShortcut( item );
        
	    return item;
    }	
	
}
