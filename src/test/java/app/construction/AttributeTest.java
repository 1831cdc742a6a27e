/*
 * Checks that Attribute's appearance values read back after being written, and that a copy changes
 * apart from its source until copyFrom takes its values over. It also checks that a bare Value
 * refuses conversion while a StringAdapter parses its text, and how AttributeReader formats
 * numbers.
 */
package app.construction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import java.awt.Color;
import org.junit.Test;

public class AttributeTest {

  @Test
  public void appearanceValuesReadBackAfterWriting() {
    // Alpha 0.44 reads back as 0.4, and visibility reads back as 4.
    Attribute a = new Attribute(3, 5, 2, 0, 10, 8, true, false, 32);
    a.setPointSize(7);
    a.setAlpha(0.44);
    assertEquals(7, a.getPointSize());
    assertEquals(4, a.getVisibility());
    assertEquals(0.4, a.getAlpha(), 1e-12);

    // Only one colour is kept: an AWT colour sets the index to -1, and an index clears the AWT
    // colour.
    a.setAWTColor(Color.red);
    assertEquals(-1, a.getColorIndex());
    a.setColorIndex(2);
    assertNull(a.getAWTColor());

    Attribute copy = new Attribute(a);
    // The string lists the first eight values in constructor order: index 2 and point size 7 were
    // set, and 4 stands sixth where the constructor had 8.
    assertEquals("(2,7,2,0,10,4,true,false)", copy.toString());
  }

  @Test
  public void aCopiedStyleLivesOnItsOwn() {
    Attribute original = new Attribute(3, 5, 2, 0, 10, 8, true, false, 32);
    Attribute copy = new Attribute(original);
    assertEquals(original.toString(), copy.toString());
    copy.setPointSize(9);
    copy.setColorIndex(1);
    assertEquals(5, original.getPointSize());
    assertEquals(3, original.getColorIndex());
    original.copyFrom(copy);
    assertEquals(9, original.getPointSize());
  }

  @Test
  public void aValueWithoutConversionIsRefused() {
    try {
      new Value().asDouble();
      fail("expected IllegalValueException");
    } catch (IllegalValueException expected) {
    }
    StringAdapter s = new StringAdapter();
    s.setValue("2.5");
    try {
      assertEquals(2.5, s.asDouble(), 0);
    } catch (IllegalValueException e) {
      fail(e.toString());
    }
  }

  @Test
  public void numbersAreFormattedInTheReadersPrecision() {
    // DEFAULT rounds 1.2345 to 1.23 and 3.999 to 4.0, while STANDARD drops a zero real part, even
    // -0.0, leaving -0.5*i.
    assertEquals("1.23+4.0*i", Complex.format(1.2345, 3.999, AttributeReader.DEFAULT));
    assertEquals("-0.5*i", Complex.format(-0.0, -0.5, AttributeReader.STANDARD));
    StringBuffer sb = new StringBuffer();
    AttributeReader.append(sb, new Complex(1.5, 0));
    sb.append(' ');
    AttributeReader.append(sb, new Vec(1, 2, 1));
    assertEquals("1.5 [1.0, 2.0, 1.0]", sb.toString());
  }
}
