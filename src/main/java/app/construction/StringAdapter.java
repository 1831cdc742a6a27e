/*
 * Holds one string and parses it on demand into int, double or boolean.
 */
package app.construction;

public class StringAdapter extends Value {
private String value;

  public void setValue(String value) {
    this.value = value;
  }

  public String asString() throws IllegalValueException {
    return value;
  }

  public int asInt() throws IllegalValueException {
    // On null or non-numeric text Integer.parseInt throws NumberFormatException rather than
    // IllegalValueException.
    return Integer.parseInt(value);
  }
	
  public double asDouble() throws IllegalValueException {
    return Double.parseDouble(value);
  }
	
  public boolean asBoolean() throws IllegalValueException {
    // Yields true only for "true" in any letter case; null or other text gives false.
    return new Boolean(value).booleanValue();
  }
	
  public String toString() {
    return "StringAVAdapter string="+value;
  }
}
