/*
 * Orders elements by kind number first and by isLessThan within a kind. Complex, Matrix2,
 * BooleanValue and FormulaString elements count as equal when their values match. The order is
 * offered as a plain Comparator and as one that first looks both keys up in a Hashtable.
 */
package app.construction;

import de.telnetec.geometry.formula.FormulaString;
import de.telnetec.math.Complex;

import java.util.Comparator;
import java.util.Hashtable;
import java.util.Random;

public class ElementComparators {

  public static Random random = new Random();

  public static Comparator elementComparator;

  static {
    elementComparator = new Comparator() {

      public int compare(Object o1, Object o2) {
        return compareValues((Element)o1, (Element)o2);
      }

    };
  }

  public static HashtableComparator hashtableComparator(Hashtable t) {

    HashtableComparator z = new HashtableComparator() {

      Hashtable table;

      public int compare(Object o1, Object o2) {
        // A key that is missing from the table gives null, and null sorts last.
        return compareValues((Element)table.get(o1), (Element)table.get(o2));
      }

      public void setTable(Hashtable t) {
        table = t;
      }

    };

    z.setTable(t);

    return z;
  }

  public static boolean lessThan(Element ae1, Element ae2) {
    // Null sorts after every element, because null is never less and anything is less than null.
    if (ae1 == null) return false;
    if (ae2 == null) return true;
    if (ae1.getKind() != ae2.getKind()) {
      return ae1.getKind() < ae2.getKind();
    } else {
      return ae1.isLessThan(ae2);
    }
  }

  public static boolean sameValue(Element ae1, Element ae2) {
    if (ae1 != null
        && ae1.getKind() == 2
        && ae2 != null
        && ae2.getKind() == 2) {
      return ((Complex)ae1).equalsValue((Complex)ae2);
    } else if (ae1 != null
        && ae1.getKind() == 14
        && ae2 != null
        && ae2.getKind() == 14) {
      return ((Matrix2)ae1).isEqualTo((Matrix2)ae2);
    } else if (ae1 != null
        && ae1.getKind() == 1
        && ae2 != null
        && ae2.getKind() == 1) {
      return ((BooleanValue)ae1).value == ((BooleanValue)ae2).value;
    } else if (ae1 != null
        && ae1.getKind() == 13
        && ae2 != null
        && ae2.getKind() == 13) {
      return ((FormulaString)ae1).value.equals(((FormulaString)ae2).value);
    }
    // For other or mixed kinds, only the same instance counts as equal.
    return ae1 == ae2;
  }

  public static int compareValues(Element ae1, Element ae2) {
    // When neither test holds the result is 1, so two distinct same-kind elements that isLessThan
    // does not order compare as 1 both ways.
    if (lessThan(ae1, ae2)) return -1;
    if (sameValue(ae1, ae2)) return 0;
    return 1;
  }

}
