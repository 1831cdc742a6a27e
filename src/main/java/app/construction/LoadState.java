package app.construction;

/**
 * How far a document got reading its file (Document.loadState): 0 before a file was read
 * completely, 1 after. Observers are told of each change.
 */
public class LoadState extends ObservableValue {

    public LoadState() {
        super("LoadState", 0);
    }

    /** The file was read completely. */
    public void finish() {
        setValue(1);
    }
}
