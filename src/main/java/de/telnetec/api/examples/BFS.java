/*
 * Animates breadth-first search on the graph, keeping a queue overlay and a German pseudo-code
 * overlay in step with each action. getExtraObjects must run before init and runAlgorithm, because
 * it lazily creates the queue and pseudo-code objects that both use without a null check.
 * runAlgorithm tags every vertex through the user attribute "vis" and starts from the chosen start
 * vertex, or a random one if none is set. It then repeatedly dequeues a vertex and enqueues its
 * unvisited neighbours one level deeper. The distances stored through DistanceStyle end up as the
 * edge count from the start.
 */
package de.telnetec.api.examples;

import app.construction.AttributeReader;
import app.construction.AttributeInfo;
import app.construction.Attribute2;
import app.construction.DistanceStyle;
import app.construction.ElementList3;
import app.construction.ElementWrapper;
import app.construction.GraphAlgorithmTool;
import app.construction.GraphEdge;
import app.construction.IllegalValueException;
import app.construction.Logger;
import app.construction.Overlay2;
import app.construction.UnsupportedAttributeException;
import app.construction.Value;
import app.construction.ValueNode;
import app.construction.VertexList;

import de.telnetec.api.PseudoCode;
import de.telnetec.api.VertexQueue;
import de.telnetec.geometry.PGElement;

import java.awt.Color;
import java.util.Iterator;
import java.util.Vector;

/**
 * API-Version of Breadth First Search
 */
public class BFS extends DistanceStyle {
  private static final Logger log= Logger.getLogger("de.telnetec.api.examples.BFS");
  private VertexQueue queue;
  /**
   * Each row is one displayed line, and an optional second entry is a label that selectLabel jumps
   * to. stepForward in runAlgorithm walks the rows between labels in this order, so adding or
   * removing rows shifts what the animation highlights.
   */
  private static final String[][] pseudoCodeLines={
      {"Q \u2190 Leere Schlange", "Init"},
      {"F\u00fcr jeden Knoten v richte ein"},
      {"  Farbe(v) \u2190 grau"},
      {"  Distanz(v) \u2190 \u221e"},
      {"Farbe(s) \u2190 wei\u00df"},
      {"Distanz(s) \u2190 0"},
      {"H\u00e4nge s an Q hinten an", "PushStart"},
      {"Solange wie Q nicht leer ist, wiederhole", "Loop"},
      {"  Nimm den ersten Knoten u aus der Schlange"},
      {"  Farbe(u) \u2190 blau"},
      {"  F\u00fcr jedes v, das benachbart zu u ist, pr\u00fcfe", "Check"},
      {"    Wenn Farbe(v) = grau, aktualisiere"},
      {"      Farbe(v) \u2190 rot"},
      {"      Distanz(v) \u2190 Distanz(u) + 1"},
      {"      H\u00e4nge v an Q hinten an"},
      {"  Farbe(u) \u2190 schwarz", "Schwarz"}
  };
  private PseudoCode pseudoCode;
  public static final Attribute2
    pseudoCodeAttribute= new ValueNode(7, 0, 11, 63);
  public static Vector attributes= new Vector();
  static {
    attributes.addAll(GraphAlgorithmTool.registry);
    attributes.add(pseudoCodeAttribute);
  }
  public Vector getAttributes() {
    return attributes;
  }
  public Object read(Attribute2 a, AttributeReader reader)
      throws UnsupportedAttributeException {
    // Attribute id 63 is answered with the pseudo-code overlay's visibility; every other id goes
    // to DistanceStyle.
    switch (a.getId()) {
      case 63:
        return PGElement.toBoolean(pseudoCode.isVisible());
      default:
        return super.read(a, reader);
    }
  }
  public void save(Attribute2 a, Value v) throws
      IllegalValueException, UnsupportedAttributeException {
    switch (a.getId()) {
      case 63:
        pseudoCode.setVisible(v.asBoolean());
        break;
      default:
        super.save(a, v);
    }
  }
  private static final AttributeInfo[] noProperties= new AttributeInfo[0];
  public AttributeInfo[] getChildren() {
    return noProperties;
  }
  public Color getSpecialColor() {
    return Color.gray;
  }
  public Color getDefaultColor() {
    return Color.gray;
  }
  public Color getStartColor() {
    return Color.white;
  }
  public boolean allowsEdges() {
    return true;
  }
  public boolean allowsDirectedEdges() {
    return true;
  }
  /**
   * Both overlays are created only on the first call and reused afterwards, which is why init
   * clears the queue instead of replacing it.
   */
  public Overlay2[] getExtraObjects() {
    if (pseudoCode==null) {
      pseudoCode=new PseudoCode(pseudoCodeLines, this);
    }
    if (queue==null) {
      queue=new VertexQueue();
    }
    return new Overlay2[] {
      pseudoCode, queue
    };
  }
  public void init() {
    queue.clear();
    boolean vis=(pseudoCode!=null)?pseudoCode.isVisible():true;
    pseudoCode.setVisible(vis);
    pseudoCode.selectLabel("Init");
    resetColors(graph);
    applyDistances();
  }
  public void runAlgorithm() {
    // Every vertex starts as "nv". The same attribute decides below whether a neighbour gets
    // enqueued.
    VertexList vl=graph.getVertices();
    while (vl.hasNext()) {
      vl.nextVertex().setUserAttribute("vis", "nv");
    }
    // When no start vertex is set, a random one is chosen and given distance 0, so neighbour
    // distances count from it.
    if (findStartNode(graph)==null) {
      setStartFromNode(graph.randomVertex());
      setDistance(findStartNode(graph), 0);
    }
    ElementWrapper start=findStartNode(graph);
    start.setUserAttribute("vis", "v");
    log.debug(""+"startvertex: "+start);
    pseudoCode.selectLabel("PushStart");
    queue.push(start);
    updateUnlessInspecting();
    // Vertices leave the queue in FIFO order, so all vertices at depth d are handled before any at
    // depth d+1.
    while (!queue.isEmpty()) {
      pseudoCode.selectLabel("Loop");
      ElementWrapper cur=queue.pop();
      pseudoCode.stepForward();
      cur.flash(Color.blue, 500);
      cur.setColor(Color.blue);
      pseudoCode.stepForward();
      updateUnlessInspecting();
      ElementList3 arc=graph.getIncidentEdges(cur);
      for (Iterator i=arc.iterator(); i.hasNext(); ) {
        GraphEdge edge=(GraphEdge)i.next();
        ElementWrapper dest=edge.getOpposite(cur);
        pseudoCode.selectLabel("Check");
        if (inspecting) {
          dest.flash(Color.blue, 500);
        }
        pseudoCode.stepForward();
        // A vertex is marked when it is enqueued, not when it is dequeued. Every vertex therefore
        // enters the queue at most once, even if several queued vertices border it.
        if (dest.getUserAttribute("vis").equals("nv")) {
          dest.flash(Color.red, 500);
          dest.setColor(Color.red);
          // Example: the start has distance 0, so its neighbours get 1 and their edges get
          // DFS.colorFor(1), which is blue. The next layer gets 2 and green, giving one edge color
          // per level.
          int targetDepth=getDistance(cur)+1;
          edge.setColor(DFS.colorFor(targetDepth));
          pseudoCode.stepForward();
          dest.setUserAttribute("vis", "v");
          setDistance(dest, targetDepth);
          pseudoCode.stepForward();
          queue.push(dest);
          pseudoCode.stepForward();
          updateUnlessInspecting();
        }
      }
      // Black marks a vertex whose neighbours have all been examined.
      cur.setColor(Color.black);
      pseudoCode.selectLabel("Schwarz");
    }
  }
}
