/*
 * Animates depth-first search on an undirected graph with a vertex-stack overlay and English
 * pseudo-code. getExtraObjects must run before init and runAlgorithm, because it lazily creates
 * the stack and pseudo-code both use. runAlgorithm marks vertices through the user attribute
 * "visited" and moves from the current vertex along the first edge to an unvisited neighbour. When
 * none is left, it backtracks via the stack and draws an arrow for each backtrack step. Each run
 * of forward steps after a backtrack takes the next color from colorFor, which BFS also uses for
 * its levels.
 */
package de.telnetec.api.examples;

import app.construction.AttributeReader;
import app.construction.AttributeInfo;
import app.construction.Attribute2;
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
import de.telnetec.api.VertexStack;
import de.telnetec.geometry.PGElement;

import java.awt.Color;
import java.util.Iterator;
import java.util.Vector;

public class DFS extends GraphAlgorithmTool {

  private static final Logger log= Logger.getLogger("de.telnetec.api.examples.DFS");
  private static final Color blueColor= Color.blue;
  private static final Color grayColor= Color.gray;
  public static final Color whiteColor= Color.white;
  /**
   * Seven base colors; colorFor derives darker and brighter variants from them for higher indices.
   */
  private static Color[] palette= {
    Color.red, Color.blue, Color.green, Color.cyan, Color.magenta, Color.orange, Color.yellow
  };

  private VertexStack stack;
  private static String[][] pseudoCodeLines={
    {"s \u2190 Empty Stack", "Init"},
    {"if start is unset", "EnsureStart"},
    {"  start = random Vertex"},
    {"mark start as visited"},
    {"push start onto s"},
    {"finished = false"},
    {"cur = start"},
    {"while not finished", "loop"},
    {"  for all edges e incident to cur"},
    {"    if the other end of e is not visited", "unvis"},
    {"      dest = other end of e"},
    {"      mark e as visited"},
    {"      mark dest as visited"},
    {"      push dest onto s"},
    {"      continue while loop"},
    {"  if s is empty", "nonunvis"},
    {"    finished = true"},
    {"  else"},
    {"    backtrack = pop s"},
    {"    add arrow from cur to backtrack"},
    {"    cur = backtrack"}
  };
  public static final Attribute2 
    pseudoCodeAttribute= new ValueNode(7, 0, 10, 58);
  public static Vector attributes= new Vector();
  static {
    attributes.addAll(registry);
    attributes.add(pseudoCodeAttribute);
  }
  public Vector getAttributes() {
    return attributes;
  }
  public Object read(Attribute2 a, AttributeReader reader) 
      throws UnsupportedAttributeException {
    switch (a.getId()) {
      // Attribute id 58 reads and writes the inherited animate flag, which decides whether
      // runAlgorithm flashes each vertex it examines.
      case 58:
        return PGElement.toBoolean(animate);
      default:
        return super.read(a, reader);
    } 
  }
  public void save(Attribute2 a, Value v) throws 
      IllegalValueException, UnsupportedAttributeException {
    switch (a.getId()) {
      case 58:
        animate=v.asBoolean();
        break;
      default:
        super.save(a, v);
    } 
  }
  private static final AttributeInfo[] noProperties= new AttributeInfo[0];
  public AttributeInfo[] getChildren() {
    return noProperties;
  }
  private PseudoCode pseudoCode;
  public Overlay2[] getExtraObjects() {
    if (pseudoCode==null) {
      pseudoCode=new PseudoCode(pseudoCodeLines, this);
    }
    if (stack==null) {
      stack= new VertexStack();
    }
    return new Overlay2[] {
      pseudoCode, stack
    };
  }
  public void init() {
    pseudoCode.selectLabel("Init");
    stack.clearStack();
    resetColors(graph);
  }
  public void runAlgorithm() {
    VertexList vl=graph.getVertices();
    while (vl.hasNext()) {
      vl.nextVertex().setUserAttribute("visited", "nv");
    }

    pseudoCode.selectLabel("EnsureStart");
    // When a start vertex already exists, stepBy(2) skips the two pseudo-code rows about choosing
    // one.
    if (findStartNode(graph)==null) {
      pseudoCode.stepForward();
      setStartFromNode(graph.randomVertex());
    } else {
      pseudoCode.stepBy(2);
    }
    ElementWrapper startv=findStartNode(graph);
    startv.setUserAttribute("visited", "v");
    log.debug(""+"startvertex: "+startv);
    pseudoCode.stepForward();
    stack.push(startv);
    updateUnlessInspecting();
    int myColor=0;
    boolean recentlyBacktracked=false;
    // The start is pushed and popped at once, so cur is never on the stack while it is examined
    // and the stack holds only cur's ancestors.
    ElementWrapper cur=stack.pop2();
    pseudoCode.stepForward();
    while (cur!=null) {
      pseudoCode.selectLabel("loop");
      log.debug(""+"now looking at "+cur);
      log.debug(""+"Stack: "+stack);
      if (animate) {
        flash(cur, Color.blue, 500);
      }
      GraphEdge nonvisitedEdge=findUnvisitedEdge(cur);
      if (nonvisitedEdge!=null) {
        log.debug(""+"found nonvisited edge "+nonvisitedEdge);
        // The first forward step after a backtrack opens a new branch, so it switches to the next
        // color.
        if (recentlyBacktracked) {
          recentlyBacktracked=false;
          myColor++;
          log.debug(""+"now using color #"+myColor);
        }
        pseudoCode.selectLabel("unvis");
        ElementWrapper newly=nonvisitedEdge.getOpposite(cur);
        // cur goes back on the stack beneath the new vertex, so backtracking from newly returns to
        // cur.
        stack.push(cur);
        pseudoCode.stepForward();
        nonvisitedEdge.setColor(colorFor(myColor));
        flash(nonvisitedEdge, blueColor, 400);
        pseudoCode.stepForward();
        newly.setUserAttribute("visited", "v");
        
        newly.setColor(colorFor(myColor));
        pseudoCode.stepForward();
        stack.push(newly);
        pseudoCode.stepForward();
      } else {
        pseudoCode.selectLabel("nonunvis");
        // An empty stack with no unvisited edge means cur is the start again and the search is
        // complete.
        if (stack.isStackEmpty()) {
          pseudoCode.stepForward();
          return;
        }
        // Jumps from the "if s is empty" row past "finished = true" and "else" to the pop row.
        pseudoCode.stepBy(3);
        // The target is only peeked here; the pop after this branch removes it and makes it cur.
        // Trace for s with one neighbour a: s pushes itself and a, and a is popped and finds
        // nothing. a then peeks s and draws a→s, s is popped, and the empty stack ends the run.
        ElementWrapper backtrack=stack.peek2();
        log.debug("no nonvisited edge found, backtracking");
        addArrow(cur, backtrack, colorFor(myColor));
        pseudoCode.stepForward();
        recentlyBacktracked=true;
        pseudoCode.stepForward();
      }
      if (!stack.isStackEmpty()) {
        cur=stack.pop2();
      } else {
        cur=null;
      }
      updateUnlessInspecting();
    }
  }
  public static Color colorFor(int myColor) {
    // Example: 9 gives brights 1 and palette[2], green, darkened once. 15 gives brights 2 and
    // palette[1], blue, brightened once. 22 gives brights 3 and blue darkened twice. Indices 0 to
    // 6 return the palette color unchanged.
    int brights= myColor/palette.length;
    if (brights==0) {
      return palette[myColor];
    }
    Color c;
    c= palette[myColor%palette.length];
    for (int i=0; i<(brights+1)/2; i++) {
      if (brights%2==1) {
        c= c.darker();
      } else {
        c= c.brighter();
      }
    }
    return c;
  }
  /**
   * Returns the first incident edge whose far end is still "nv", or null. It advances the
   * pseudo-code once on entry and once per edge checked.
   */
  private GraphEdge findUnvisitedEdge(ElementWrapper cur) {
    pseudoCode.stepForward();
    ElementList3 allEdges=graph.getIncidentEdges(cur);
    log.debug(""+"outgoing: "+allEdges);
    for (Iterator inout=allEdges.iterator(); inout.hasNext();) {
      pseudoCode.stepForward();
      GraphEdge ed=(GraphEdge)inout.next();
      ElementWrapper points=ed.getOpposite(cur);
      if (points.getUserAttribute("visited").equals("nv")) {
        return ed;
      }
    }
    return null;
  }
  public boolean allowsEdges() {
    return true;
  }
  public boolean allowsDirectedEdges() {
    return false;
  }
  public int getStartMode() {
    return 1;
  }
  public Color getDefaultColor() {
    return grayColor;
  }
  public Color getSpecialColor() {
    return grayColor;
  }
  public Color getStartColor() {
    return whiteColor;
  }
}
