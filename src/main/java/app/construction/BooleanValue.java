/*
 * Mutable boolean cell that serves as an element of kind 1, a chain link and a copyable value.
 * Each copy method moves only the value field to or from another BooleanValue; those taking Object
 * cast it and throw ClassCastException for any other type. clone, getNext and copyValue return
 * new, independent instances, while toList wraps this same instance in a one-entry Matrix2.
 */
package app.construction;

public class BooleanValue implements ChainLink, Copyable, Element
{
  public boolean value;

  /**
   * isLessThan checks for kind 1 to decide whether the other element is a BooleanValue.
   */
  public int getKind() { return 1; }

  public boolean isTrue()
  {
    return value;
  }

  public boolean getValue()
  {
    return value;
  }

  public void setValue(boolean aValue)
  {
    value = aValue;
  }

  public BooleanValue() { this.value = false; }

  public BooleanValue(boolean value) { this.value = value; }

  public void link(ChainLink other)
  {
    this.value = ((BooleanValue)other).value;
  }

  public BooleanValue assignFrom(BooleanValue b)
  {
    this.value = b.value;
    return this;
  }

  public void setFlag(boolean b)
  {
    this.value = b;
  }

  public Object clone()
  {
    return new BooleanValue(this.value);
  }

  public boolean valueEquals(Object obj)
  {
    return this.value == ((BooleanValue)obj).value;
  }

  public boolean isNumeric() {
    return false;
  }

  public void copyInto(Object obj)
  {
    ((BooleanValue)obj).value = this.value;
  }

  public void assignFromObject(Object obj)
  {
    this.value = ((BooleanValue)obj).value;
  }

  public Copyable createEmpty()
  {
    return new BooleanValue();
  }

  /**
   * Builds a fresh instance and fills it through link, so changing the result leaves this one
   * untouched; copyValue relies on this.
   */
  public ChainLink getNext() {
    BooleanValue res = new BooleanValue();
    res.link(this);
    return res;
  }

  public String toString()
  {
    if (value) return "true";
    return "false";
  }

  public String toText() {
    if (value) return "true";
    return "false";
  }

  public String describe() { return toText(); }

  /**
   * Orders false before true: false.isLessThan(true) is true, while true.isLessThan(false) and
   * equal values give false. Elements of other kinds are passed to ElementComparators.
   */
  public boolean isLessThan(Element e)
  {
    if (e.getKind() != 1) return ElementComparators.lessThan(this, e);
    return (!isTrue()) && (((BooleanValue)e).isTrue());
  }

  public Matrix2 toList() {
    Matrix2 res = new Matrix2();
    res.add(this);
    return res;
  }

  public Element self() {
    return this;
  }

  public Element copyValue() {
    return (Element)getNext();
  }

  /** The saved state is this value (UndoTarget): capture reads it from value (assignFromObject). */
  public void capture(Object value) {
    assignFromObject(value);
  }

  /** Writes this value into value (copyInto). */
  public void apply(Object value) {
    copyInto(value);
  }

  /** Whether value holds this value already (valueEquals). */
  public boolean matches(Object value) {
    return valueEquals(value);
  }

  /** A new value of this kind to capture another state in (createEmpty). */
  public UndoTarget copy() {
    return createEmpty();
  }
}
