package app.construction;

/**
 * Inspector attribute whose value is a colour index into the view's colour tables: an element's
 * colour (code 4) and fill colour (code 120), and the per-map colours of an IFS. The four numbers
 * are handed to Attribute2 unchanged, the same way the other attribute kinds do.
 */
public class ColorFillProperty extends Attribute2 {

    public ColorFillProperty(int tab, int bucket, int order, int code) {
        super(tab, bucket, order, code);
    }

    public void accept(Visitor visitor, String name) {
        visitor.visit(this);
    }
}
