/*
 * Undo bookkeeping for a document. Moves and toggles gather in a pending group, and newly added
 * elements gather in selection. commit wraps an AddElementAction over the selection, plus the
 * pending group, into one step on the undo stack. When a script protocol exists, commit also emits
 * the added elements as an append block. Any push that adds a step empties the redo stack.
 */
package app.construction;

import de.telnetec.geometry.PGElement;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * appUndoStack gathers move and toggle actions until commit bundles them with the
 * added elements into one undo step.
 */
public class UndoManager {
    private UndoableGroup undoStack = new UndoableGroup("Undos");
    private UndoableGroup redoStack = new UndoableGroup("Redos");

    private UndoableGroup appUndoStack;
    private Document sketch;

    /**
     * Elements added since the last commit. They become a single AddElementAction on commit.
     */
    public ElementSet selection = new ElementSet();

    public UndoManager(Document scene) {
        this.sketch = scene;
        this.appUndoStack = new UndoableGroup("App", scene.construction);
    }

    /**
     * Empties every stack, the pending group and the selection.
     */
    public void clear() {
        appUndoStack.clear();
        undoStack.clear();
        redoStack.clear();
        resetSelection();
    }

    public void recordMove(PGElement element, Attribute start, Attribute target) {
        appUndoStack.addAction(new MoveAction(element, start, target));
    }

    public void recordChange(PGElement element, boolean oldValue, boolean newValue) {
        appUndoStack.addAction(new ToggleAction(element, oldValue, newValue));
    }

    /**
     * Also drops pending moves and toggles, so calling it outside commit discards them without an
     * undo step.
     */
    public void resetSelection() {
        selection.clearAll();
        appUndoStack.clear();

    }


    public void commit() {
        AddElementAction action = null;
        UndoableGroup v = new UndoableGroup();
        ScriptProtocol cons = sketch.getScriptProtocol();

        if (!selection.isEmpty()) {
            // The action gets selection.copy() rather than selection itself, which resetSelection
            // clears at the end of commit.
            action = new AddElementAction(sketch, selection.copy());
            v.addAction(action);
            if (cons != null) {
                // Emits "append", then each element's writeScript output, then "end".
                cons.command("append");
                for (int i = 0; i < selection.size(); i++) {
                    PGElement el = selection.getAt(i);
                    StringWriter sw = new StringWriter();
                    // Autoflush writer over a StringWriter. It is closed before its buffer is
                    // read.
                    PrintWriter pw = new PrintWriter(sw, true);
                    el.construction.writeScript(pw, false, null);
                    pw.close();
                    cons.command(sw.getBuffer().toString());
                }
                cons.command("end");
            }

        }
        if (appUndoStack != null) {
            v.addAction(appUndoStack);
            // A fresh pending group takes later actions, so they do not land in the step being
            // committed.
            appUndoStack = new UndoableGroup("App", sketch.construction);
        }

        // appUndoStack is never null, so this holds on every call and a group is
        // pushed even for an empty selection.
        if (action != null || appUndoStack != null) {
            pushUndo(v);
        }
        resetSelection();
    }

    public boolean undo() {
        // Moves the last undo step into the redo stack and reports whether one was moved.
        if (undoStack.undoInto(redoStack)) {
            return true;
        }
        return false;
    }


    public UndoableOperation peekUndo() {
        return undoStack.lastAction();
    }

    public void pushUndo(UndoableOperation op) {
        // The redo stack is cleared only when addAction reports that the step was added.
        if (undoStack.addAction(op)) {
            // new undo item added => we need to clear all redo items
            redoStack.clear();
        }
    }

    /**
     * Applies the port to both stacks, undo first.
     */
    public void attachPort(ViewPort cv) {
        undoStack.apply(cv);
        redoStack.apply(cv);
    }

}
