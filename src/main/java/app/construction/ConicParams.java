/*
 * Parameter source that also accepts a scale and an offset value.
 */
package app.construction;

public interface ConicParams extends  ParamSource {

  public void setScale(double value);

  public void setOffset(double value);

}
