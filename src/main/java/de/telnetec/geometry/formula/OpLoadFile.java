/*
 * Reads a whole file into a string element. The file is named by the operand and resolved against
 * the loaddirectory variable. It is read byte by byte, each byte cast to one char, and the stream
 * is closed in finally whether or not reading succeeds.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringBufferInputStream;
import java.net.URL;
import java.util.Vector;

public class OpLoadFile extends Unary {
    public OpLoadFile(final CindyScriptCompiler coms) {
        super(coms);
    }

    public String lastPath = "";
    public InputStream input;

    /**
     * Same dispatch as OpLoadData.openStream3: File and URL open their streams, a String supplies
     * its own characters, and anything else throws FileNotFoundException.
     */
    public static InputStream openStream4(final Object url) throws IOException {
        if (url instanceof File) {
            return new FileInputStream((File) url);
        }
        if (url instanceof URL) {
            return ((URL) url).openStream();
        }
        if (url instanceof String) {
            return new StringBufferInputStream((String) url);
        }
        throw new FileNotFoundException("Could not create Stream for " + url);
    }

    public Vector lines = new Vector<>();
    public char separator = '\"';
    public boolean autoDetect = false;

    public Element getResultType() {
        if (this.operand == null) {
            return null;
        }

        final Element t1 = this.operand.getResultType();

        if ((t1 == null) || (t1.getKind() != 13)) {
            return null;
        }

        if (lastPath.equals(t1.describe())) {
            return null;
        }

        // dir and name are joined with nothing added between them, so dir "data/" and name "a.txt"
        // give "data/a.txt"; the looked-up value must be a string.
        final String dir = ((FormulaString) kernel.symbolTable.lookup("loaddirectory").getResultType()).value;
        final String newName = t1.describe();

        File file = new File(dir + newName);

        FormulaString result = new FormulaString(kernel);

        try {
            this.input = openStream4(file);
            BufferedInputStream s = new BufferedInputStream(this.input);
            int i = 0;

            int c;

            String inputstring = "";

            while ((c = s.read()) != -1) {
                inputstring += (char) c;
            }

            // The value is assigned only after the whole file has been read, so a failure partway
            // leaves none of the content in the result.
            result.value = inputstring;
        } catch (final Exception e) {
            // Errors are printed, and the string element is still returned.
            System.err.println("DATA LOAD ERROR");
            System.err.println(e);
        } finally {
            if (this.input != null) {
                try {
                    this.input.close();
                } catch (final IOException e) {
                    System.err.println(e);
                }
            }
        }

        return result;
    }
}
