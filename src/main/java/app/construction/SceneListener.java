package app.construction;

/**
 * Told by the animation job of a document (AnimationCollection) each time a run of its
 * animations has ended.
 */
public interface SceneListener {

    void onAnimationEnd(Document scene);
}
