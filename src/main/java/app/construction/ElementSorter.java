/*
 * Sorts construction elements in place by their distance from a centre point, using a recursive
 * binary heap sort. Each comparison recomputes both distances through keyOf. The sort stops with a
 * DistanceException when two unrelated elements lie within 0.1 of the same distance, so ties that
 * cannot be ordered are reported rather than guessed. The array may already be partly reordered
 * when that happens.
 */
package app.construction;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

public class ElementSorter {

  /**
   * Flat elements are measured from their coordinates and ElementData from their centre. Every
   * other element gets a fixed key of 1.0, so two such unrelated elements always tie.
   */
  private static double keyOf(Vec center, PGElement element) {
    if (element instanceof FlatElement) {
      return new Complex().assignDistance(center, ((FlatElement)element).coordinates).abs();
    } else if (element instanceof ElementData) {
      return center.distance(((ElementData)element).getCenter(new Vec()));
    }
    return 1.0;
  }

  private static void swap(PGElement[] elements, int a, int b) {
    PGElement tmp = elements[a];
    elements[a] = elements[b];
    elements[b] = tmp;
  }

  /**
   * Returns key(b) minus key(a), so a positive result means a is nearer to the centre. A
   * difference under 0.1 is accepted only when b reports itself related to a.
   */
  private static double compare(Vec center, PGElement elements[], int a, int b)
    throws DistanceException {
    double compare = keyOf(center, elements[b]) - keyOf(center, elements[a]);
    if (Math.abs(compare) < 0.1 && ! elements[b].isRelatedTo(elements[ a]))
      throw new DistanceException(compare);
    else
      return compare;
  }

  /**
   * Keeps a heap whose parent is never farther than its children within the first k slots. It
   * swaps i with its nearer child and recurses down that branch.
   */
  private static void siftDown(Vec center, PGElement elements[], int i, int k)
    throws DistanceException{
    if (2 * i + 1 < k) {
      if (compare(center, elements,i,2*i+1) < 0) {
        if (2 * i + 2 < k && compare(center, elements, 2 * i + 2, 2 * i + 1) > 0) {
          swap(elements, i, 2 * i + 2);
          siftDown(center, elements, 2 * i + 2, k);
        } else {
          swap(elements, i, 2 * i + 1);
          siftDown(center, elements, 2 * i + 1, k);
        }
      } else if (2 * i + 2 < k && compare(center, elements, 2 * i + 2, i) > 0) {
        swap(elements, i, 2 * i + 2);
        siftDown(center, elements, 2 * i + 2, k);
      }
    }
  }

  /**
   * The first loop builds the heap and the second moves the nearest element to the shrinking end.
   * Keys 1, 2 and 3 therefore finish ordered 3, 2, 1, farthest first.
   */
  public static void sort(Vec center, PGElement[] elements)
    throws DistanceException{

    int k = elements.length;
    for (int i = k - 1; i >= 0; --i) {
      siftDown(center, elements, i, k);
    }
    for (int i = k - 1; i > 0; --i) {

      swap(elements, 0, i);
      siftDown(center, elements, 0, i);
    }
  }
}
