/*
 * Callback that receives two int values through onPointChanged.
 */
package app.construction;

public interface PointListener
{
  public abstract void onPointChanged(int i, int j);
}
