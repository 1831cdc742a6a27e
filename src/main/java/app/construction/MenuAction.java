package app.construction;

/**
 * Inspector attribute whose value is edited through an action: reading it gives the editor
 * object (for the document's output algorithms, an AlgorithmSelector), and saving it hands over
 * the edited text. The four numbers go to Attribute2 unchanged, as with the other attribute kinds.
 */
public class MenuAction extends Attribute2 {
    public MenuAction(int tab, int order, int priority, int id) {
        super(tab, order, priority, id);
    }

    public void accept(Visitor visitor, String name) {
        visitor.visit(this);
    }
}
