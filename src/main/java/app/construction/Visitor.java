package app.construction;

/**
 * Visitor over the kinds of inspector attributes (Attribute2 subclasses). Each kind's accept
 * calls the method for its kind, so the visitor (EditorFactory) can build the matching editor.
 */
public interface Visitor {

    void visit(SceneNode attribute);

    void visitValue(ValueNode attribute, String name);

    void visit(DoubleAttribute attribute);

    void visit(OffsetShape attribute);

    void visit(LabelAttribute attribute);

    void visitLabels(LabelListNode attribute);

    void visit(ColorFillProperty attribute);

    void visit(MenuAction attribute);
}
