package app.construction;

import de.telnetec.geometry.PGElement;

import java.io.PrintWriter;
import java.util.Vector;

/**
 * The exercise of a document, read from the exercise{...} block of a .cdy file: an input block
 * whose calls are made on this object, then the hints (inputs) and solutions (outputs). The
 * kernel holds it as its view; the exercise console shows its messages.
 */
public class Exercise {

    public Document document;

    // set once the exercise was read from a file
    public boolean locked = false;

    // the hint{...} entries
    public Vector inputs = new Vector();

    // the solution{...} entries
    public Vector outputs = new Vector();

    private String name = "";
    private String preText = "";
    private String outputFormat = "$s";

    // how many hints were shown
    private int hintsShown = 0;

    public Exercise(Document document) {
        this.document = document;
    }

    public String getName() {
        return name;
    }

    /** The calls of the input block hand over their text as the parser reads it. */
    public void setName(ElementItem name) {
        this.name = name.label;
    }

    /** The text shown when a console starts. */
    public String getPreText() {
        return preText;
    }

    public void setPreText(ElementItem text) {
        preText = text.label;
    }

    /** The frame of the messages: $s stands for the message. */
    public String getOutputFormat() {
        return outputFormat;
    }

    public void setOutputFormat(ElementItem format) {
        outputFormat = format.label;
    }

    /**
     * Shows the next hint in the workers (the console), one more at each call; past the last one
     * the last is shown again. Without hints nothing is shown.
     */
    public void showHint() {
        if (inputs.isEmpty()) {
            return;
        }
        show((ObjectDef) inputs.elementAt(Math.min(hintsShown, inputs.size() - 1)));
        hintsShown++;
    }

    /** Shows every solution in the workers, in their order. */
    public void showSolution() {
        for (int i = 0; i < outputs.size(); i++) {
            show((ObjectDef) outputs.elementAt(i));
        }
    }

    private void show(ObjectDef entry) {
        Kernel kernel = document.construction;
        kernel.notifyWorkers(new UpdateCommand(kernel, entry.getText(), 0));
    }

    /**
     * Called when the construction is reset: the hints and solutions are dropped and the
     * texts go back to their defaults.
     */
    public void reset() {
        inputs.removeAllElements();
        outputs.removeAllElements();
        preText = "";
        outputFormat = "$s";
        hintsShown = 0;
        locked = false;
    }

    /**
     * Called when an element was renamed. In a loaded exercise the workers are told the new
     * name, framed by the output format.
     */
    public void notifyIfAffected(PGElement element) {
        if (!locked || element == null || element.name == null || document == null) {
            return;
        }
        Kernel kernel = document.construction;
        kernel.notifyWorkers(new UpdateCommand(kernel, element.name, 6));
    }

    /**
     * Writes the exercise block in the form ScriptParser.parseExercise reads: the input block
     * with the calls that restore name and texts, then one block per hint and solution with its
     * text.
     */
    public void write(PrintWriter out) {
        out.println("exercise{");
        out.println("input{");
        out.println("setName(" + CindyFiles.quoteString(name) + ");");
        out.println("setPreText(" + CindyFiles.quoteString(preText) + ");");
        out.println("setOutputFormat(" + CindyFiles.quoteString(outputFormat) + ");");
        out.println("}");
        for (int i = 0; i < inputs.size(); i++) {
            out.println("hint{");
            out.println("setText(" + quotedText(inputs, i) + ");");
            out.println("}");
        }
        for (int i = 0; i < outputs.size(); i++) {
            out.println("solution{");
            out.println("setText(" + quotedText(outputs, i) + ");");
            out.println("}");
        }
        out.println("}");
    }

    private static String quotedText(Vector entries, int i) {
        return CindyFiles.quoteString(((ObjectDef) entries.elementAt(i)).getText());
    }
}
