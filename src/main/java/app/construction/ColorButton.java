/*
 * Shows one ColorTable slot as a selectable swatch: it observes an ObservableValue and is drawn
 * selected while that value equals its choice. A double click creates the chooser shared by all
 * ColorButtons on first use, shows it and points it at this button. A single click only retargets
 * a chooser that already exists.
 */
package app.construction;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

public class ColorButton extends ChoiceButton implements ColorTarget,ColorSource
{
    public ColorTable table;

    public static ColorChooser editor;

    public ColorButton(ColorTable table, int choice, ObservableValue v,
                       int w, int h) {
	// The image-button scale is the fallback, with a default of 1. A scale of 2 turns the default
	// 11 by 12 face into 22 by 24.
	double scale = Settings.getDouble("cinderella.colorbutton.scale",
					  Settings.getInt("cinderella.imagebutton.scale",1));
	
	buttonSize.width = (int)(w*scale);
	buttonSize.height = (int)(h*scale);

	this.table = table;

       	addActionListener(this);
	variable = v;
	this.choice = choice;
	variable.addObserver(this);
	setState(((ObservableValue)variable).value==this.choice);
        setColor(table.getColor(choice));
    }

    public ColorButton (ColorTable table, int choice, ObservableValue v)
    {
        this(table,choice,v,11,12);
    }

    /**
     * Writes into the shared table slot, then rereads that slot for both faces. It drops
     * cachedImage so the next paint shows the new color.
     */
    public void setColor(Color col)
    {
        table.setColor(choice,col);
        activeColor = table.getColor(choice);
        normalColor = table.getColor(choice);
        cachedImage = null;
        repaint();
    }

    public Color getColor()
    {
        return table.getColor(choice);
    }

    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount()==2) {
            if (editor==null) editor = ColorChooser.create();
	    editor.show();
            editor.readTarget(this);
        } else {
            if (editor!=null) editor.readTarget(this);
        }
        super.mouseClicked(e);
    }

    public void paint(Graphics g)
    {
	int w = buttonSize.width;
	int h = buttonSize.height;
        if (pressed || selected) g.setColor(activeColor);
        else g.setColor(normalColor);
        g.fillRect(0,0,w,h);
        g.setColor(Color.gray);
        g.drawRect(0,0,w-1,h-1);
        g.setColor(Color.lightGray);
        if (pressed || selected) {
            g.draw3DRect(0,0,w-1,h-1,false);
            g.draw3DRect(1,1,w-3,h-3,true);
        }
        if (focused) {
	    g.setColor(Color.white);
	    g.drawRect(2,2,buttonSize.width-4,buttonSize.height-4);
        }
    }
}
