package app.construction;

import de.telnetec.geometry.PGElement;

import java.awt.Color;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Writes the blocks of a .cdy file that set up ports and objects, for example
 * <pre>
 * port EuclideanPort(){
 * setAttribute(165,"1.0");
 * setPortWidth(400);
 * }
 * </pre>
 * Its static helpers let the ScriptParser tie what it reads to the document: the table of
 * elements by name, the geometry, the hardware and the string arguments.
 */
public class CindyWriter {

    private static final Logger log = Logger.getLogger("de.telnetec.parser.CindyWriter");

    public PrintWriter out;

    /** The elements written so far, by the name they were written under. */
    public Hashtable elements = new Hashtable();

    public CindyWriter(PrintWriter out) {
        this.out = out;
    }

    /**
     * Opens a block: "port EuclideanPort(){" or "object some.Tool(){"; endElement closes it.
     */
    public void writeAttribute(String keyword, String name) {
        out.println(keyword + " " + name + "(){");
    }

    /**
     * Writes the call with the red, green and blue of the color, as in
     * "kernel.setBackgroundColor(255,255,255);".
     */
    public void writeAttribute(String call, Color color) {
        out.println(call + "(" + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + ");");
    }

    public void endElement() {
        out.println("}");
    }

    /**
     * Writes "setName(true);" or "setName(false);".
     */
    public void writeFlag(String name, boolean value) {
        out.println("set" + name + "(" + value + ");");
    }

    /**
     * Writes "setName(value);".
     */
    public void writeInt(String name, int value) {
        out.println("set" + name + "(" + value + ");");
    }

    /**
     * Writes the attributes a port exports (ViewPort.exportedAttributes).
     */
    public void writeHeader(AttributeReader format, ViewPort port) {
        writeAttributes(format, port, ViewPort.exportedAttributes);
    }

    /**
     * Writes the attributes of the object.
     */
    public void write(AttributeReader format, AttributeInfo info) {
        writeAttributes(format, info, info.getAttributes());
    }

    /**
     * One "setAttribute(id,"value");" per attribute, read back by setAttribute(Complex,
     * ElementItem). Attributes the object does not support, or that have no value, are left out.
     */
    private void writeAttributes(AttributeReader format, AttributeInfo info, Vector attributes) {
        if (format == null)
            format = AttributeReader.STANDARD;
        for (int i = 0; i < attributes.size(); i++) {
            Attribute2 a = (Attribute2) attributes.elementAt(i);
            try {
                Object value = info.read(a, format);
                if (value != null)
                    out.println("setAttribute(" + a.getId() + "," + CindyFiles.quoteString(value.toString()) + ");");
            } catch (UnsupportedAttributeException e) {
                log.debug("not written: " + a, e);
            }
        }
    }

    public void register(String name, PGElement element) {
        elements.put(name, element);
    }

    /**
     * The elements of the document by name, to which the parser adds the ones it reads.
     */
    public static Hashtable createTable(Document doc) {
        Hashtable table = new Hashtable();
        for (int i = 0; i < doc.construction.elements.size(); i++) {
            PGElement e = (PGElement) doc.construction.elements.elementAt(i);
            if (e.name != null)
                table.put(e.name, e);
        }
        return table;
    }

    /**
     * "Geometry:=Hyperbolic;": makes the geometry of that (class) name the document's, so that the
     * elements read next are built in it.
     */
    public static void registerInput(Document doc, String name) {
        AbstractGeometry[] models = { AbstractGeometry.euclideanModel, AbstractGeometry.hyperbolicModel,
                AbstractGeometry.ellipticModel };
        for (int i = 0; i < models.length; i++) {
            String className = models[i].getClass().getName();
            if (className.equals(name) || className.endsWith("." + name)) {
                doc.construction.geometry.setValue(models[i]);
                return;
            }
        }
        log.warn("unknown geometry: " + name);
    }

    /**
     * Attaches the hardware read from a hardware{...} block to the document; null (a class that
     * could not be loaded) is left out.
     */
    public static void registerHardware(Document doc, Overlay hardware) {
        if (hardware != null) {
            hardware.attachTo(doc);
            // the circuit runs while the animation plays: the controls show
            doc.animations.addItem(new ToolBox.Player());
        }
    }

    /**
     * A string argument as the ElementItem the script methods take: the string itself, with the
     * element it names, if any. The name is looked up under the name the element got when it was
     * read (aliases), else as it is. null (the script's null) stays null.
     */
    public static ElementItem resolve(String name, Hashtable aliases, Hashtable elementsByName) {
        if (name == null)
            return null;
        ElementItem item = new ElementItem(name);
        Object alias = aliases.get(name);
        item.setElement((PGElement) elementsByName.get(alias != null ? alias : name));
        return item;
    }
}
