package de.telnetec.algorithms;

import app.construction.AbstractAlgorithm;
import app.construction.ArrowSegment;
import app.construction.ElementData;
import app.construction.Point2;
import app.construction.PointConstruction;
import app.construction.Polygon2;
import app.construction.Transformation;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGMElement;
import de.telnetec.geometry.PGTG;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The orbit of an element under a set of transformations. The inputs are the transformations (the
 * generators) and, last, the element (the seed). The first output shows the images of the seed
 * under the words in the generators, breadth first, up to maxDepth letters and maxEls images; the
 * second output is the group, whose members are the generators. A word is written as the names of
 * its generators in the order they are applied, joined by '*'; the tree holds words the user marked,
 * whose images are highlighted. mode is the kind of the seed: 0 a point, 1 a line, 2 a conic, 3 a
 * polygon, 5 a segment, 4 anything else (which has no images).
 */
public class MTransform extends AbstractAlgorithm {

  public int mode;

  public WordTree tree = new WordTree();

  public Transformation[] generators = new Transformation[0];

  public PGElement seed;

  public PGMElement orbit;

  public PGTG group;

  private int maxDepth = 3;
  private int maxEls = 100;
  private boolean connectTheDots, prove, onlyleafes;

  /** The words, as indices into the generators, and their labels. */
  private Vector words = new Vector();
  private Vector labels = new Vector();

  /** The limits the words were built with; a change builds them anew. */
  private int builtDepth = -1, builtEls = -1, builtGenerators = -1;
  private boolean builtLeaves;

  public void setMaxDepth(int d) {
    maxDepth = d;
  }

  public int getMaxDepth() {
    return maxDepth;
  }

  public void setMaxEls(int n) {
    maxEls = n;
  }

  public int getMaxEls() {
    return maxEls;
  }

  /** Whether the view joins each image to the image it came from (points only). */
  public void setConnectTheDots(boolean b) {
    connectTheDots = b;
  }

  public boolean getConnectTheDots() {
    return connectTheDots;
  }

  /** Whether images that coincide with an earlier one are left out. */
  public void setProve(boolean b) {
    prove = b;
  }

  public boolean getProve() {
    return prove;
  }

  /** Whether only the words of full length are shown. */
  public void setOnlyleafes(boolean b) {
    onlyleafes = b;
  }

  public boolean getOnlyleafes() {
    return onlyleafes;
  }

  /** Takes the words of the text into the tree; rebuild then marks their images. */
  public void setTree(String text) {
    tree.parse(text);
  }

  public PGElement getSeed() {
    return seed;
  }

  public void setInputs(PGElement[] in) {
    super.setInputs(in);
    try {
      generators = new Transformation[inputs.length - 1];
      for (int i = 0; i < generators.length; i++) {
        generators[i] = (Transformation) inputs[i];
      }
      seed = inputs[inputs.length - 1];
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (seed instanceof Point2) mode = 0;
    else if (seed instanceof ArrowSegment) mode = 5;
    else if (seed instanceof PointConstruction) mode = 1;
    else if (seed instanceof ElementData) mode = 2;
    else if (seed instanceof Polygon2) mode = 3;
    else mode = 4;
  }

  public PGElement[] createElements() {
    if (outputs != null) return outputs;
    orbit = new PGMElement();
    group = new PGTG();
    group.members = new PGElement[generators.length];
    for (int i = 0; i < generators.length; i++) {
      group.members[i] = generators[i];
    }
    outputs = new PGElement[] {orbit, group};
    orbit.construction = this;
    group.construction = this;
    rebuild();
    return outputs;
  }

  /** The words anew, and a fresh image element of the seed's kind for each. */
  public void rebuild() {
    words.removeAllElements();
    labels.removeAllElements();
    Vector level = new Vector();
    level.addElement(new int[0]);
    // A seed of no known kind has no images, so it gets no words either.
    for (int depth = 1; depth <= maxDepth && generators.length > 0 && mode != 4; depth++) {
      Vector next = new Vector();
      for (int w = 0; w < level.size(); w++) {
        int[] word = (int[]) level.elementAt(w);
        for (int g = 0; g < generators.length; g++) {
          int[] longer = new int[word.length + 1];
          System.arraycopy(word, 0, longer, 0, word.length);
          longer[word.length] = g;
          next.addElement(longer);
        }
      }
      for (int w = 0; w < next.size() && words.size() < maxEls; w++) {
        if (!onlyleafes || depth == maxDepth) {
          words.addElement(next.elementAt(w));
        }
      }
      level = next;
    }
    orbit.allocate(words.size());
    for (int i = 0; i < words.size(); i++) {
      int[] word = (int[]) words.elementAt(i);
      StringBuffer label = new StringBuffer();
      for (int k = 0; k < word.length; k++) {
        if (k > 0) label.append('*');
        label.append(generators[word[k]].getNameOrUnderscore());
      }
      labels.addElement(label.toString());
      orbit.index = i;
      orbit.storeElement(newImage());
    }
    orbit.resetIndex();
    builtDepth = maxDepth;
    builtEls = maxEls;
    builtLeaves = onlyleafes;
    builtGenerators = generators.length;
  }

  /** An element of the seed's kind for an image, or null for a seed that has none. */
  private PGElement newImage() {
    PGElement e;
    switch (mode) {
      case 0: e = new Point2(); break;
      case 1: e = new PointConstruction(); break;
      case 5: e = new ArrowSegment(); break;
      case 2: e = new ElementData(); ((ElementData) e).setParent(parent); break;
      case 3: e = new Polygon2(); break;
      default: return null;
    }
    e.construction = this;
    return e;
  }

  /** Maps the seed along every word; images equal to an earlier one are left out with prove. */
  public void recompute() {
    if (orbit == null) return;
    if (builtDepth != maxDepth || builtEls != maxEls || builtLeaves != onlyleafes
        || builtGenerators != generators.length) {
      rebuild();
    }
    for (int i = 0; i < words.size(); i++) {
      PGElement image = orbit.elements[i];
      if (image == null) continue;
      int[] word = (int[]) words.elementAt(i);
      PGElement from = seed;
      for (int k = 0; k < word.length; k++) {
        Transform.map(generators[word[k]], from, image, this);
        from = image;
      }
      boolean used = true;
      for (int j = 0; prove && j < i; j++) {
        if (orbit.elements[j] != null && orbit.elementUsed[j] && image.isRelatedTo(orbit.elements[j])) {
          used = false;
        }
      }
      orbit.elementUsed[i] = used;
    }
  }

  /** True for an image whose word is in the tree. */
  public boolean isHighlighted(int i) {
    return i >= 0 && i < labels.size() && tree.contains((String) labels.elementAt(i));
  }

  /** The word of the i-th image. */
  public String getLabel(int i) {
    return i >= 0 && i < labels.size() ? (String) labels.elementAt(i) : "";
  }

  /**
   * Words marked by the user: a text of words separated by commas, semicolons or line breaks,
   * each word as generator names joined by '*'.
   */
  public static class WordTree {

    public Vector words = new Vector();

    public void parse(String text) {
      words.removeAllElements();
      StringTokenizer st = new StringTokenizer(text, ",;\n\r");
      while (st.hasMoreTokens()) {
        StringBuffer word = new StringBuffer();
        StringTokenizer letters = new StringTokenizer(st.nextToken(), "* \t");
        while (letters.hasMoreTokens()) {
          if (word.length() > 0) word.append('*');
          word.append(letters.nextToken());
        }
        if (word.length() > 0) words.addElement(word.toString());
      }
    }

    public boolean contains(String word) {
      return words.contains(word);
    }
  }
}
