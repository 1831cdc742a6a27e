/*
 * Animates Dijkstra's shortest-path algorithm on an undirected weighted graph, using a
 * MinVertexStack ordered by distanceComparator and a German pseudo-code overlay. getExtraObjects
 * must run first to create both. init then resets colors, applies distances and pushes every
 * vertex into the queue. runAlgorithm repeatedly takes the next vertex, relaxes edges only to
 * vertices still queued, and re-sorts the queue after each lowered distance. predecessors keeps
 * one chosen edge per vertex, drawn in pathColor, so the final picture shows the shortest-path
 * tree.
 */
package de.telnetec.api.examples;

import app.construction.DistanceStyle;
import app.construction.ElementList3;
import app.construction.ElementWrapper;
import app.construction.GraphEdge;
import app.construction.Overlay2;
import app.construction.VertexList;

import de.telnetec.api.MinVertexStack;
import de.telnetec.api.PseudoCode;

import java.awt.Color;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

public class Dijkstra extends DistanceStyle {
  private static final Color grayColor= Color.gray;
  private static final String[][] pseudoCodeLines={
      {"Q \u2190 Leere Min-Schlange"},
      {"F\u00fcr jeden Knoten v richte ein"},
      {"  Farbe(v) \u2190 grau"},
      {"  Distanz(v) \u2190 \u221e"},
      {"Farbe(s) \u2190 rot"},
      {"Distanz(s) \u2190 0"},
      {"F\u00fcr alle v aus V"},
      {"  F\u00fcge v in Q ein"},
      {"Solange wie Q nicht leer ist, wiederhole", "main"},
      {"  Nimm den kleinsten Knoten u aus der Min-Schlange"},
      {"  Farbe(u) \u2190 blau"},
      {"  F\u00fcr jedes v aus Q, das benachbart zu u ist, pr\u00fcfe", "inner"},
      {"    Wenn Distanz(v) > Distanz(u) + Gewicht(u,v), aktualisiere", "neighb"},
      {"      Farbe(v) \u2190 schwarz", "black"},
      {"      Distanz(v) \u2190 Distanz(u) + Gewicht(u,v)"},
      {"  Farbe(u) \u2190 schwarz", "black"},
      {"Fertig", "done"}
  };
  private PseudoCode pseudoCode;
  private MinVertexStack minQueue;
  /**
   * Orders by distance descending: for a at 3 and b at 5 it returns 2, placing a after b.
   */
  private static final Comparator distanceComparator= new Comparator() {
    public int compare(Object a, Object b) {
      ElementWrapper first=(ElementWrapper)a;
      return getDistance((ElementWrapper)b)-getDistance(first);
    }
  };
  /**
   * Maps each vertex to the edge giving its best known distance; a replaced edge is reset to the
   * special color.
   */
  private HashMap predecessors= new HashMap();
  private static final Color pathColor= new Color(161,74,9);

  public void runAlgorithm() {
    while (!minQueue.isStackEmpty()) {
      pseudoCode.selectLabel("main");
      pseudoCode.stepForward();
      ElementWrapper cur=minQueue.pop2();
      cur.flash(Color.blue, 500);
      cur.setColor(Color.blue);
      pseudoCode.stepForward();
      updateUnlessInspecting();
      ElementList3 arc=graph.getIncidentEdges(cur);
      for (Iterator i=arc.iterator(); i.hasNext(); ) {
        GraphEdge edge=(GraphEdge)i.next();
        ElementWrapper dest=edge.getOpposite(cur);
        // Vertices no longer in the queue have already been taken, so edges to them are skipped.
        if (!minQueue.containsVertex(dest))
          continue;
        edge.flashColor(Color.blue, 250);
        edge.setColor(Color.blue);
        pseudoCode.selectLabel("inner");
        pseudoCode.selectLabel("neighb");
        Color newEndColor=getSpecialColor();
        // Example: cur at 2 with edge weight 3 gives 5. A neighbour at 7 drops to 5 and this edge
        // becomes its path edge, while a neighbour at 4 keeps its value and the edge returns to
        // gray.
        int targetDistance=getDistance(cur)+edge.getWeight();
        if (getDistance(dest)>targetDistance) {
          dest.setColor(Color.black);
          GraphEdge pred = (GraphEdge) predecessors.get(dest);
          if (pred != null) {
            pred.setColor(getSpecialColor());
          }
          newEndColor= pathColor;
          predecessors.put(dest, edge);
          pseudoCode.stepForward();
          setDistance(dest, targetDistance);
          // Re-sorted because the lowered distance changes dest's rank under distanceComparator
          // before the next pop2.
          minQueue.sortItems();
          pseudoCode.stepForward();
        }
        updateUnlessInspecting();
        edge.setColor(newEndColor);
      }
      cur.setColor(Color.black);
      pseudoCode.selectLabel("black");
    }
    pseudoCode.selectLabel("done");
  }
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
    return grayColor;
  }
  public Color getStartColor() {
    return Color.red;
  }
  public boolean usesWeight() {
    return true;
  }
  public Overlay2[] getExtraObjects() {
    if (pseudoCode==null) {
      pseudoCode= new PseudoCode(pseudoCodeLines, this);
    }
    if (minQueue==null) {
      minQueue= new MinVertexStack(distanceComparator);
    }
    return new Overlay2[] {
      pseudoCode, minQueue
    };
  }
  public void init() {
    pseudoCode.selectLabel("main");
    minQueue.clearStack();
    predecessors.clear();
    resetColors(graph);
    applyDistances();
    // Every vertex is queued, reachable or not, so the outer loop in runAlgorithm runs once per
    // vertex.
    VertexList vl=graph.getVertices();
    while (vl.hasNext()) {
      ElementWrapper vertex=vl.nextVertex();
      minQueue.push(vertex);
    }
  }
}
