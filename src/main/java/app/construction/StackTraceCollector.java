package app.construction;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Vector;

/**
 * A PrintWriter that a stack trace is printed to, and that hands back the trace line by line.
 */
public class StackTraceCollector extends PrintWriter {

    public StackTraceCollector() {
        super(new StringWriter());
    }

    public String[] getLines() {
        flush();
        Vector lines = new Vector();
        String[] all = out.toString().split("\r?\n");
        for (int i = 0; i < all.length; i++) {
            if (all[i].length() > 0) {
                lines.addElement(all[i]);
            }
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
