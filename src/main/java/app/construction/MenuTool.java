/*
 * Stroke recognizer that scores the last stroke as a two-segment gesture. When activated, it
 * replays a mouse press and release at the stroke's end point through the document's
 * ToolMouseListener, with the default mode set as the pending tool.
 */
package app.construction;

import de.telnetec.math.Vec;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

/**
 * Stroke gesture that replays a click at the stroke position using the current mode.
 */
public class MenuTool extends StrokeAnalyzer 
{
	private NamedListener[] menuTools = new NamedListener[] { new SelectTool() };

 	/**
 	 * Scores 105 only when the stroke has exactly two segments, a maximum distance of at most 0.3,
 	 * both segment distances within 0.15 of 1, and ends at most 225 apart; otherwise it scores 0.
 	 */
 	public int getScore() 
	{
	    Hit h = analyzer.lastStroke();
        Segments segs = SelectTool.segmentsOf(h);
              
        if (segs.lineCount()!= 2) return 0;
        
        if (segs.getMaxDistance() > 0.3) return 0;
        if (Math.abs(segs.getDist(0)-1) > 0.15) return 0;
        if (Math.abs(segs.getNegDist(1)-1 ) > 0.15) return 0;
        
        if (h.first().distanceTo(h.lastPoint())>225)
			return 0;
        
		return 105;
    }

	public void drawIcon(Graphics g, int x, int y, int w, int h)
    {
	    g.setColor(Color.black);
		g.drawString("Menu", x+2, y+22);
	}

  private Vec tmpVec = new Vec();
  
  public void activate(Document scene, ViewPort view)
  {
  	StrokePoint p = analyzer.lastStroke().lastPoint();
  	
  	view.persistence.dragTo(p.getPosX(), p.getPosY(), tmpVec);
  	  	
  	// The synthetic event uses the stroke's end point, a click count of 1 and SystemInfo.gridFine
  	// as its modifiers.
  	MouseEvent e = new MouseEvent(view, 0, System.currentTimeMillis(), SystemInfo.gridFine, 
							   	  p.getPosX(), p.getPosY(), 1, false);
  	  	
   	ToolMouseListener listener = ToolMouseListener.forView(scene);
  	// The pending tool is set before the press, so the replayed click runs in the document's
  	// current default mode.
  	listener.setPendingTool((AbstractMode)scene.defaultModeHolder.mode);
    listener.mousePressed(e);
    listener.mouseReleased(e);	
  }
  
  
	public NamedListener[] getTools() 
	{
		return menuTools;
	}

	public int getWidth() 
	{
		return 12*12;
	}
}
