/*
 * Computes shortest distances from a start vertex by queue-driven edge relaxation on an undirected
 * weighted graph, animating each step. init must run first: it stores the graph in graph2 and
 * gives every vertex a large sentinel distance, and getExtraObjects must already have created the
 * queue. runAlgorithm re-enqueues a vertex whenever its distance shrinks and records the edge
 * responsible in predecessorEdges. That map drives the highlighted shortest-path tree and lets
 * isOnPredecessorPath detect a negative cycle.
 */
package de.telnetec.api.examples;

import app.construction.DistanceStyle;
import app.construction.ElementWrapper;
import app.construction.GraphEdge;
import app.construction.GraphModel;
import app.construction.Overlay2;

import de.telnetec.api.VertexQueue;

import java.awt.Color;
import java.util.HashMap;
import java.util.Iterator;

public class BellmanFord extends DistanceStyle {

  private VertexQueue queue;
  private GraphModel graph2;
  /**
   * Maps each vertex to the edge that last lowered its distance. The start vertex normally has no
   * entry, which ends the walk in isOnPredecessorPath.
   */
  private HashMap predecessorEdges= new HashMap();
  private static final Color updatedColor= Color.red;
  private static final Color grayColor= Color.gray;
  private static final Color blueColor= Color.blue;

  public boolean allowsEdges() {
    return true;
  }
  public boolean allowsDirectedEdges() {
    return false;
  }

  public Color getDefaultColor() {
    return grayColor;
  }

  public Color getSpecialColor() {
    return Color.gray;
  }

  public void runAlgorithm() {
    predecessorEdges.clear();
    if (findStartNode(graph2)==null) {
      setStartFromNode(graph2.randomVertex());
    }
    ElementWrapper targetNode=findStartNode(graph2);
    setDistance(targetNode, 0);
    targetNode.setColor(updatedColor);
    queue.push(targetNode);
    updateUnlessInspecting();
    while (!queue.isEmpty()) {
      ElementWrapper 
        cur=queue.pop();
      cur.flash(blueColor, 500);
      cur.setColor(blueColor);
      for (Iterator iter=graph2.getIncidentEdges(cur).iterator(); iter.hasNext();) {
        GraphEdge e=(GraphEdge)iter.next();
        e.flashColor(blueColor, 500);
        ElementWrapper dest=e.getOpposite(cur);
        // cur always has a finite distance here. Only the start and vertices whose distance was
        // just lowered ever enter the queue.
        int dist=e.getWeight()+getDistance(cur);
        // Example: with edges s-a weight 4, s-b 1 and b-a 2, a first gets 4 through s and then 3
        // through b. It is enqueued a second time so its neighbours see the better value.
        if (dist<getDistance(dest)) {
          // A shorter path back to a vertex on cur's own path means a negative cycle; stop here.
          if (isOnPredecessorPath(dest, cur)) {
            queue.clear();
            updateUnlessInspecting();
            return;
          }
          setDistance(dest, dist);
          GraphEdge old=(GraphEdge)predecessorEdges.get(dest);
          if (old!=null) {
            old.highlight(false);
            old.setColor(getSpecialColor());
          }
          predecessorEdges.put(dest, e);
          e.highlight(true);
          e.setColor(getStartColor());
          dest.setColor(updatedColor);
          queue.push(dest);
        }
        updateUnlessInspecting();
      }
      // Once processed, the start vertex returns to its own color instead of gray.
      if (cur.isStart()) {
        cur.setColor(getStartColor());
      } else {
        cur.setColor(grayColor);
      }
    }
  }

  /**
   * Follows predecessor edges from `from` toward the start, checking `from` itself too. Example:
   * after a lowers b over an undirected edge of weight -1, b offers a lower value back to a, and a
   * is found on b's path.
   */
  private boolean isOnPredecessorPath(ElementWrapper node, ElementWrapper from) {
    ElementWrapper v=from;
    while (v!=null) {
      if (v.equals(node)) {
        return true;
      }
      GraphEdge pe=(GraphEdge)predecessorEdges.get(v);
      v= pe==null ? null : pe.getOpposite(v);
    }
    return false;
  }

  public Overlay2[] getExtraObjects() {
    if (queue==null) {
      queue= new VertexQueue();
    }
    return new Overlay2[] {
      queue
    };
  }

  public void init() {
    queue.clear();

    graph2= getGraph();
    if (graph2.isEmpty())
      return;
    for (Iterator iter= graph2.getVertices(); iter.hasNext();) {
      ElementWrapper vertex=(ElementWrapper)iter.next();
      // Stands for an unreached vertex; any relaxation yielding a smaller finite sum replaces it.
      setDistance(vertex, 0x3FFFFFFF);
    }
    if (findStartNode(graph2)!=null) {
      setDistance(findStartNode(graph2), 0);
    }
    resetColors(graph2);
  }

  public Color getStartColor() {
    return Color.white;
  }
  
  public boolean usesWeight() {
    return true;
  }
}
