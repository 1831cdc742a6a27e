package app.construction;

import de.telnetec.geometry.PGElement;

import java.util.Observable;
import java.util.Observer;

/**
  * Class that handles the observation of a model and notifies the view about changes in the model.
  *
  */
public class ModelObserver implements Observer {
    
    public Document scene;
    
    /**
     * Creates an observer for the given scene.
     *
     * @param scene The scene that is refreshed when the model changes.
     */
    public ModelObserver(Document scene) {
        this.scene = scene;
    }
    
    /**
     * Runs on every notification, whatever the source or argument: it refreshes all text objects,
     * repaints the canvas, then applies the shared updater.
     */
    public void update(Observable o, Object arg) {
        scene.construction.connectPending((PGElement) null);
        scene.ports.updateViews();
        Document.notifier.fire(scene);
    }
    
}
