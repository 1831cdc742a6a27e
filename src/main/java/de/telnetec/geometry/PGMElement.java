/*
 * Exposes one geometry element that owns a row of child PGElement objects and forwards its
 * settings to an MTransform construction. The attributes it offers depend on the construction's
 * mode. save and read pick their branch from each attribute's id: appearance values go into the
 * appearance object, while depth, count and flag values go to the construction, which is then
 * recomputed. A cursor (index) lets callers walk, fill and mark the child slots in order.
 * Appearance and modified state are pushed down to every non-null child, and a pending selection
 * is resolved on the next hit test.
 */
package de.telnetec.geometry;

import app.construction.ElementVisitor;
import app.construction.IllegalValueException;
import app.construction.AttributeReader;
import app.construction.CustomElement;
import app.construction.Point2;
import app.construction.ElementView;
import app.construction.Attribute;
import app.construction.Attribute2;
import app.construction.OffsetShape;
import app.construction.ValueNode;
import app.construction.Document;
import app.construction.SceneNode;
import app.construction.UnsupportedAttributeException;
import app.construction.PointConstruction;
import app.construction.Value;
import app.construction.ColorFillProperty;

import de.telnetec.algorithms.MTransform;
import de.telnetec.math.Complex;

import java.util.Vector;

public class PGMElement extends CustomElement {

  private static String className2 = "PGMElement";

  /**
   * Parallel to elementUsed; allocate creates both with length elementCount, and slots stay null
   * until storeElement fills them.
   */
  public PGElement[] elements;

  public boolean elementUsed[];

  public int elementCount = 0;

  /**
   * Cursor shared by acquireElement, storeElement and setUsed. maxIndex keeps the highest value
   * index has reached since the last resetIndexAndMax.
   */
  public int index = 0;

  public int maxIndex = 0;

  /**
   * isHitAt indexes elements with this value directly, so it must point at a real child before a
   * pending selection is resolved.
   */
  public int selected = -1;

  public static final Attribute2 maxDepthProp = new SceneNode(0, 0, 100, 70);

  public static final Attribute2 maxElsProp = new SceneNode(0, 0, 101, 71);

  public static final Attribute2 proveProp = new ValueNode(0, 0, 102, 73);

  public static final Attribute2 onlyLeavesProp = new ValueNode(0, 0, 103, 74);

  public static final Attribute2 connectProp = new ValueNode(1, 4, 0, 72);

  public static final Attribute2 colorProp2 = new OffsetShape(1, 4, 1, 75, 0, 16);

  public static final Attribute2 color2Prop = new ColorFillProperty(1, 4, 2, 76);

  // for all modes
  private static Vector commonProps = new Vector();

  // mode specific
  private void addModeProperties(Vector v) {

    // These ifs are independent. Mode 0 gets point size and colours, modes 1 and 5 get only the
    // angle, modes 2 and 3 get the angle plus colour and fill, and any other mode adds nothing.
    if (((MTransform) construction).mode == 0) {
      v.add(Point2.POINT_SIZE_ATTRIBUTE);
      v.add(color2Prop);
      v.add(colorProp2);
      v.add(connectProp);
    }

    if (((MTransform) construction).mode == 1) {
      v.add(PointConstruction.ANGLE_ATTRIBUTE);
    }

    if (((MTransform) construction).mode == 5) {
      v.add(PointConstruction.ANGLE_ATTRIBUTE);
    }

    if (((MTransform) construction).mode == 2 || ((MTransform) construction).mode == 3) {
      v.add(PointConstruction.ANGLE_ATTRIBUTE);
      v.add(PGElement.colorAttribute);
      v.add(PGElement.fillAttribute);
    }

  }

  public Vector getAttributes() {
    // A fresh Vector on each call leaves the shared commonProps list unchanged, and the common
    // attributes always come before the mode ones.
    Vector v = new Vector();
    v.addAll(commonProps);
    addModeProperties(v);
    return v;
  }

  public void save(Attribute2 ga, Value n)
          throws IllegalValueException, UnsupportedAttributeException {
    // Runs before the switch, so the construction is marked dirty even when parsing later throws
    // or the default branch handles the id.
    construction.markDirty();
    switch (ga.getId()) {
      case 1:// penwidth
        appearance.setPointSize(n.asInt());
        // Reapplying the appearance pushes the change into the overlay and every child, not only
        // this element.
        setAppearanceObject(appearance);
        break;
      case 4:// color
        appearance.setColorIndex(n.asInt());
        setAppearanceObject(appearance);
        break;
      case 5:// label color
        appearance.setVisibility(n.asInt());
        setAppearanceObject(appearance);
        break;
      case 75:
      case 12:// color2sec
        appearance.setLineSize(n.asInt());
        setAppearanceObject(appearance);
        break;
      case 70:// maxDepth

        // The text is parsed and then clamped to 0..1500. For example, "-3" becomes 0 and "2000"
        // becomes 1500, while "abc" makes the Integer constructor throw NumberFormatException.
        int maxDepth = (new Integer(n.asString())).intValue();
        if (maxDepth < 0)
          maxDepth = 0;
        if (maxDepth > 1500)
          maxDepth = 1500;
        ((MTransform) construction).setMaxDepth(maxDepth);
        ((MTransform) construction).recompute();
        break;

      case 71:// maxEls

        int maxEls = (new Integer(n.asString())).intValue();
        if (maxEls < 0)
          maxEls = 0;
        if (maxEls > 1500)
          maxEls = 1500;
        ((MTransform) construction).setMaxEls(maxEls);
        ((MTransform) construction).recompute();
        break;

      // Each flag change is followed by recompute so the construction's output reflects the new
      // setting at once.
      case 72:
        ((MTransform) construction).setConnectTheDots(n.asBoolean());
        ((MTransform) construction).recompute();
        break;
      case 73:
        ((MTransform) construction).setProve(n.asBoolean());
        ((MTransform) construction).recompute();
        break;
      case 74:
        ((MTransform) construction).setOnlyleafes(n.asBoolean());
        ((MTransform) construction).recompute();
        break;
      case 76:
        appearance.setColor2(n.asInt());
        setAppearanceObject(appearance);
        break;
      default:
        super.save(ga, n);
    }
  }

  public Object read(Attribute2 ga, AttributeReader ar)
          throws UnsupportedAttributeException {
    switch (ga.getId()) {
      case 1:// penwidth
        // The value types mirror save: numbers parsed with asInt come back as Integer, and depth
        // and count come back as strings because save parses them from asString.
        return new Integer(appearance.getPointSize());
      case 12:
      case 75:
        return new Integer(appearance.getLineSize());

      case 70:// maxDepth
        return "" + ((MTransform) construction).getMaxDepth();

      case 71:// maxEls
        return "" + ((MTransform) construction).getMaxEls();

      case 72:
        return toBoolean(((MTransform) construction).getConnectTheDots());
      case 73:
        return toBoolean(((MTransform) construction).getProve());
      case 74:
        return toBoolean(((MTransform) construction).getOnlyleafes());
      case 76:
        return new Integer(appearance.getColor2());

      case 120:// COLOR
        return new Integer(appearance.getColorFill());

      case 121:// FILLSTYLE
        return new Integer(appearance.getFillVisibility());

      default:
        return super.read(ga, ar);
    }
  }

  public void resetIndex() {
    index = 0;
  }

  public void resetIndexAndMax() {
    index = 0;
    maxIndex = 0;
  }

  public void advance() {
    index++;
    // Starting from a reset, three calls leave index 3 and maxIndex 3. A later resetIndex puts
    // index back to 0 but keeps maxIndex at 3.
    maxIndex = (int) Math.max(maxIndex, index);
  }

  public PGElement acquireElement() {
    // index must be below elementCount or the array access throws.
    elementUsed[index] = true;
    return elements[index];
  }

  public void storeElement(PGElement el) {
    elements[index] = el;
  }

  public void setUsed(boolean mode) {
    elementUsed[index] = mode;
  }

  public void allocate(int s) {
    // Replaces both arrays, so all earlier children and used flags are dropped.
    elementCount = s;
    elements = new PGElement[s];
    elementUsed = new boolean[s];
  }

  public Attribute overlay = new Attribute();

  public void setAppearanceObject(Attribute as) {
    super.setAppearanceObject(as);

    // The overlay is the base appearance with, in mode 0, its colour index swapped for color2.
    // This is the look given to highlighted children.
    overlay.copyFrom(as);
    if (((MTransform) construction).mode == 0)
      overlay.setColorIndex(as.getColor2());

    for (int i = 0; i < elementCount; i++)
      if (elements[i] != null) {
        // The overlay is set after the base appearance so that it wins for highlighted slots. Each
        // child is then left inactive.
        elements[i].setAppearanceObject(as);

        if (construction instanceof MTransform && ((MTransform) construction).isHighlighted(i))
          elements[i].setAppearanceObject(overlay);

        elements[i].getAppearance().setActive(false);

      }

  }

  public void setModified(boolean mode) {
    super.setModified(mode);
    for (int i = 0; i < elementCount; i++)
      if (elements[i] != null)
        elements[i].setModified(mode);
    // Since isSelected returns isModified, this ends up equal to mode.
    changePending = (isSelected());
  }

  public boolean changePending = false;

  public String labelText = "";

  public boolean isHitAt(Document doc, final int x, final int y) {
    // The result depends only on the pending-selection state, not on x and y. Clearing
    // changePending first means a pending selection is handled on one hit only.
    if ((isSelected()) && changePending) {
      changePending = false;
      setModified(false);
      // The child is selected before this element, and the label of the chosen slot is read in
      // between.
      doc.construction.selectElement(elements[selected], true);
      {
        labelText = ((MTransform) construction).getLabel(selected);
      }
      doc.construction.selectElement(this, true);
      Document.notifier.fire(doc);
      return true;
    } else {
      return false;
    }
  }

  public String treeText = "";

  static {
    // Runs once at class load. The order here is the order these attributes appear at the start of
    // getAttributes.
    commonProps.add(PGElement.penWidthAttribute);
    commonProps.add(PGElement.lineColorAttribute);
    commonProps.add(PGElement.labelColorAttribute);
    commonProps.add(maxDepthProp);
    commonProps.add(maxElsProp);
    commonProps.add(proveProp);
    commonProps.add(onlyLeavesProp);
  }

  public void setTree(String text) {
    // Stored text is used only by the next setMTransParams call, where a non-empty value forces a
    // full tree rebuild.
    treeText = text;
  }

  /**
   * Depth and count take the real part, truncated (7.9 gives 7), and are not clamped the way save
   * clamps them. With tree text the construction is parsed, rebuilt, outputs updated and revision
   * bumped; otherwise it is only recomputed.
   */
  public void setMTransParams(Complex maxdepth, Complex maxels, Boolean connect, Boolean onlyleaves,
                              Boolean prove, Complex colors) {
    ((MTransform) construction).setConnectTheDots(connect);
    ((MTransform) construction).setProve(prove);
    ((MTransform) construction).setOnlyleafes(onlyleaves);
    ((MTransform) construction).setMaxDepth((int) maxdepth.re);
    ((MTransform) construction).setMaxEls((int) maxels.re);

    // if tree modified
    if (!(treeText.equals(""))) {
      ((MTransform) construction).setTree(treeText);
      ((MTransform) construction).tree.parse(treeText);
      ((MTransform) construction).rebuild();
      construction.updateOutputs();
      ((MTransform) construction).revision++;
    } else {
      ((MTransform) construction).recompute();
    }

    // colors.re sets color2 in mode 0 and the fill colour in mode 2; other modes ignore it. The
    // call below then reapplies the appearance to the children.
    if (((MTransform) construction).mode == 0)
      appearance.setColor2((int) colors.re);
    if (((MTransform) construction).mode == 2)
      appearance.setColorFill((int) colors.re);

    setAppearanceObject(appearance);

  }

  @Override
  public ElementView createRenderer(ElementVisitor renderer) {
    // Hands itself back to the visitor so it can choose the view for this element type.
    return renderer.createRenderer(this);
  }


  /** The element's modified flag is its selection flag. */
  public boolean isSelected() {
    return isModified();
  }
}
