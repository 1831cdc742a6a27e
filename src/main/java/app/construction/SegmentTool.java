/*
 * A stroke-recognition tool that turns a straight stroke into a graph edge. getScore rates the
 * analyzer's last stroke. activate places or reuses vertices at the two ends of that stroke,
 * builds a segment between them, registers the vertices and the edge with the graph tool, and
 * selects the new edge.
 */
package app.construction;

import de.telnetec.geometry.PGElement;

import java.awt.Color;
import java.awt.Graphics;

public class SegmentTool extends StrokeAnalyzer
{
	
	private static final NamedListener[] requiredTypes = 
	{new SelectTool()};
    private GraphAlgorithmTool construction;

	public SegmentTool(GraphAlgorithmTool construction)
	{
		this.construction=construction;
	}
			
	public NamedListener[] getTools()
	{
		return requiredTypes;
	}
	
	public int getScore()
	{
		Segments segments = SelectTool.segmentsOf(analyzer.lastStroke());
		// Scores 100 only for a stroke read as exactly one line whose maximum distance is at most
		// 0.3; anything else scores 0.
		if (segments.lineCount() != 1)
			return 0;

		if (segments.getMaxDistance() > 0.3)
			return 0;

		return 100;
	}

	public void drawPreview(
		Graphics g,
		int sx,
		int sy,
		int sw,
		int sh)
	{
		g.setColor(Color.blue);
		// The preview is a diagonal inset by 6 pixels: a 32 by 32 box at 0,0 gets a line from 6,6
		// to 26,26.
		g.drawLine(sx + 6, sy + 6, sx + sw - 6, sy + sh - 6);
	}

    public void activate(Document document,ViewPort viewPort)
    {
        StrokePoint strokeStart=  analyzer.lastStroke().first();
        PGElement startVertex = 
            getOrCreateElementAt(viewPort,document,strokeStart.getPosX(),strokeStart.getPosY());
        startVertex.appearance.setPointSize(5);
        // makeVertex may return a different element, so its result replaces startVertex before it
        // is marked dirty and used as an endpoint.
        startVertex = construction.makeVertex(startVertex);
        startVertex.construction.markDirty();
        
        

        StrokePoint strokeEnd=  analyzer.lastStroke().lastPoint();
        PGElement endVertex = 
            getOrCreateElementAt(viewPort,document,strokeEnd.getPosX(),strokeEnd.getPosY());
        endVertex.appearance.setPointSize(5);
        endVertex = construction.makeVertex(endVertex);
        endVertex.construction.markDirty();
        
        PGElement newEdge = document.construct(new de.telnetec.algorithms.Segment(), new PGElement[] {startVertex, endVertex}, true);
        // The edge is animated along the path the analyzer recorded.
        newEdge.setScribbleAnimated(	analyzer.toPath(), document);
        newEdge.appearance.setActive(true);
        construction.makeEdge(newEdge);
        
        
        document.history.selection.add(newEdge);

        // Listeners are notified before the document selection is reset.
        Document.notifier.fire(document);
        document.selection.reset();
    }

	public int getToolId()
	{
		return 124;
	}

}
