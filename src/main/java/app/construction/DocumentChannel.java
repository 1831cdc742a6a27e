package app.construction;

/**
 * The main mode channel of a document: a function set here works on that document, and a mode
 * that becomes current shows its message in the document's status line.
 */
public class DocumentChannel extends Channel {

    private Document document;

    public DocumentChannel(String name, boolean holdsMode, Document document) {
        super(name, holdsMode);
        this.document = document;
    }

    public void setFunction(ControlFunction function) {
        if (function == mode)
            return;
        if (function != null)
            function.setHost(document);
        // A mode switch goes through the document's guard, which runs the modes' hooks and sets
        // the function here again.
        if (document.modeGuard.value != function) {
            document.modeGuard.setMode(function);
            return;
        }
        super.setFunction(function);
        if (function instanceof AbstractMode)
            ((AbstractMode) function).applyLabel(document);
    }
}
