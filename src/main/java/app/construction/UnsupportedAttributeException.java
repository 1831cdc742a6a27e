/*
 * Reports an attribute that cannot handle a target. It extends Throwable, not Exception, and its
 * text names the attribute and the target but not the stored value.
 */
package app.construction;

public class UnsupportedAttributeException extends Throwable {

  private AttributeInfo attribute;
  private Attribute2 target;
  private Value value;

  public UnsupportedAttributeException(AttributeInfo attribute, Attribute2 target, Value value) {
    this.attribute = attribute;
    this.target = target;
    this.value = value;
  }

  public String toString() {
    return "Unsupported Attribute: " + attribute + " cannot handle " + target;
  }

}
