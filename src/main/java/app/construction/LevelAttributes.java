/*
 * A job with no work of its own that exposes two integer attributes to the inspector: level under
 * id 56 and depth under id 57. Each value keeps a scale of 2^(n-1) in step, recomputed by save and
 * by the setters. read boxes the current value, and any other id is rejected with
 * UnsupportedAttributeException.
 */
package app.construction;

import java.util.Vector;

public class LevelAttributes extends Job implements AttributeInfo {

  public int level = 2;

  /**
   * Computed from level when the object is built, which works because level is declared first;
   * level 2 gives 2.0, level 1 gives 1.0 and level 0 gives 0.5.
   */
  public double levelScale = Math.pow(2, level-1);

  public int depth = 1;

  public double depthScale = Math.pow(2, depth-1);

  /**
   * The third number in each shape, 56 and 57, is the id that read and save switch on.
   */
  public static final Attribute2 LEVEL_ATTRIBUTE = new OffsetShape(4, 0, 0, 56, 1, 9);
  public static final Attribute2 DEPTH_ATTRIBUTE = new OffsetShape(4, 0, 1, 57, 1, 9);

  /**
   * One static list shared by all instances, filled once by the static block.
   */
  public static Vector attributes = new Vector();

  static {
    attributes.add(LEVEL_ATTRIBUTE);
    attributes.add(DEPTH_ATTRIBUTE);
  }

  private static final AttributeInfo[] NO_CHILDREN = new AttributeInfo[0];

  private ListenerList listeners = new ListenerList();

  public void addChild(InspectorListener listener) {
    listeners.removeListener(listener);
  }

  public void removeChild(InspectorListener listener) {
    listeners.addListener(listener);
  }

  public void run() {
  }

  public void release() {
  }

  public void setAttribute(ElementItem attribute, ElementItem value) {
    throw new UnsupportedOperationException();
  }

  public Vector getAttributes() {
    return attributes;
  }

  /**
   * Returns the current value boxed as an Integer.
   */
  public Object read(Attribute2 attribute, AttributeReader reader) throws UnsupportedAttributeException {
    switch (attribute.getId()) {
      case 56:
        return new Integer(level);
      case 57:
        return new Integer(depth);

      default:
        throw new UnsupportedAttributeException(this,
                attribute, null);
    }
  }

  /**
   * The scale is recomputed together with each value, so a saved level 3 gives levelScale 4.0.
   */
  public void save(Attribute2 attribute, Value value) throws IllegalValueException, UnsupportedAttributeException {
    switch (attribute.getId()) {
      case 56:
        level = value.asInt();
        System.err.println(level);
        levelScale = Math.pow(2, level-1);
       break;
      case 57:
        depth = value.asInt();
        depthScale = Math.pow(2, depth-1);
        break;

      default:
        throw new UnsupportedAttributeException(this,
                attribute, value);
    }
  }

  public void setLevel(int srcLevel) {
    this.level = srcLevel;
    levelScale = Math.pow(2, level-1);
  }

  public void setDepth(int srcDepth) {
    this.depth = srcDepth;
    depthScale = Math.pow(2, depth-1);
  }

  /**
   * The same empty array is returned each time, since these attributes have no children.
   */
  public AttributeInfo[] getChildren() {
    return (NO_CHILDREN);
  }
}
