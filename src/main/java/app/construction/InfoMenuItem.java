/*
 * Offers an "Info" item in a stroke-driven menu: it scores the last stroke and, when chosen, runs
 * an inspector tool at that stroke's end point. onActivate must set the document before getScore
 * is called, since getScore reads the document's view.
 */
package app.construction;

import de.telnetec.math.Vec;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

public class InfoMenuItem extends StrokeAnalyzer {
    private NamedListener tools[] = new NamedListener[] {
        new SelectTool()       
    };
    /** the document for which the item has been activated */
    private Document context;

    public InfoMenuItem() {
    }
    public void onActivate(Document doc) {
        context = doc;
    }
    /**
     * Returns 105 only when all of these hold: the stroke splits into exactly two segments, the
     * maximum distance is at most 0.3, and the first segment's getDist is within 0.15 of -1 and
     * the second's within 0.15 of 1. Its endpoints must also be no more than 225 apart; any failed
     * check gives 0.
     */
    public int getScore() {
        // item can only appear in viewports with a primary Camera present:
        if (context.getView() == null || context.getView().getPrimaryCamera().isEmpty())
            return 0;
        
        Hit gs = analyzer.lastStroke();
        
        
        Segments s = SelectTool.segmentsOf(gs);
        if (s.lineCount() != 2)
            return 0;
        
        if (s.getMaxDistance() > 0.3)
            return 0;
        
        if ((Math.abs(s.getNegDist(0) - 1) > 0.15)
            || (Math.abs(s.getDist(1) - 1) > 0.15))
            return 0;
        
        if (gs.first().distanceTo(gs.lastPoint()) > 225)
            return 0;
        
        return 105;
    }
    public void paintIcon(Graphics g,
            int x,
            int y,
            int width,
            int height) {
        g.setColor(Color.black);
        g.drawString("Info", x+2, y+22);
    }
    private Vec tmpVec = new Vec();
    

    public void activate(Document doc, ViewPort view) {
        // The tool is built by parsing a constructor expression through the document's parser.
        AbstractMode selectTool = (AbstractMode) doc.parser.parseFirst("toolkit.flowmenu.FlowMenuInspector()");
        
        // run the inspector tool with a generated click at the last stroke point
        StrokePoint pt = analyzer.lastStroke().lastPoint();
        view.persistence.dragTo(pt.getPosX(), pt.getPosY(), tmpVec);
        // The synthetic press carries SystemInfo.gridCoarse as modifiers and a click count of 1,
        // placed at the stroke's end point.
        MouseEvent e = new MouseEvent(view, 0, System.currentTimeMillis(), SystemInfo.gridCoarse, pt.getPosX(), pt.getPosY(),1, false);
        
        ToolMouseListener listener = ToolMouseListener.forView(doc);
        listener.setPendingTool(selectTool);
        // A press followed by a release with the same event acts as a single click for the pending
        // tool.
        listener.mousePressed(e);
        listener.mouseReleased(e);
    }
    public NamedListener[] getTools() {
        return tools;
    }
    public int getWidth() {       
        return 143;
    }

}
