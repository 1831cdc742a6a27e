package app.construction;

/**
 * A slider control bound to a variable (ImageSlider, ConicParamsImpl): a component showing an
 * observable value. It declares no members of its own.
 */
public interface ParamSource extends Displayable, Observable2 {
}
