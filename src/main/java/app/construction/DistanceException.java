/*
 * A checked exception carrying a distance, which toString reports as "Distance is" followed by the
 * value.
 */
package app.construction;

public class DistanceException extends Exception {
  private double distance;

  public DistanceException(double distance) {
    this.distance = distance;
  }

  public String toString() {
    return "Distance is " + distance;
  }
}
