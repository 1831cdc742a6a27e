/*
 * Marker holding a replaceable Handler strategy, which starts as an EmptyHandler so that it is not
 * null before anything replaces it.
 */
package app.construction;

public class StyleHolder implements Marker {

  public Handler strategy = new EmptyHandler();
}
