package app.construction;

/**
 * A port seen as the surface the modes, tools and element views draw on and hit-test in. Every
 * concrete port (Euclidean, hyperbolic, spherical, text) is a Canvas; all of its state and
 * behaviour is that of the {@link ViewPort} it extends.
 */
public abstract class Canvas extends ViewPort {
}
