/*
 * Reads a delimited text file, named by the left operand, into a nested list. loadHeaders turns
 * the right operand into one separator per nesting level, outermost first. getResultType reads the
 * file byte by byte into a string. parseRows then splits that string on the first separator, and
 * addCell recurses on each piece with the next separator, turning the innermost pieces into
 * numbers or strings. While reading, any tab or newline character found in the file is stored in
 * the symbol table's tab or newline variable.
 */
package de.telnetec.geometry.formula;

import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.Matrix2;

import de.telnetec.math.Complex;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringBufferInputStream;
import java.net.URL;
import java.util.Vector;

public class OpLoadData extends Binary {
    public OpLoadData(final CindyScriptCompiler coms) {
        super(coms);
    }

    public String fileName = "";
    public boolean quoted = false;
    public boolean headerFirst = false;
    public InputStream stream;

    /**
     * Opens a File or URL as a stream and reads a String as its own characters, not as a path; any
     * other argument throws FileNotFoundException.
     */
    public static InputStream openStream3(final Object url) throws IOException {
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

    public Vector cells = new Vector<>();
    public char quoteChar = '\"';
    public boolean trimmed = false;
    /**
     * One separator per nesting level, outermost first; loadHeaders must have set it before
     * parseRows runs.
     */
    public String[] headers;

    public Element getResultType() {
        if (left == null) {
            return null;
        }

        // Separators are loaded before the file name is evaluated, so the right operand is
        // evaluated even when the left one then gives null.
        loadHeaders();

        final Element t1 = left.getResultType();
        Matrix2 table = null;

        if ((t1 == null) || (t1.getKind() != 13)) {
            return null;
        }

        if (fileName.equals(t1.describe())) {
            return null;
        }

        final String newName = t1.describe();

        // The name is used as a path exactly as given, with no load directory in front, unlike
        // OpLoadFile.
        File file = new File(newName);

        try {
            this.stream = openStream3(file);
            BufferedInputStream s = new BufferedInputStream(this.stream);
            int i = 0;

            int c;
            String inputstring = "";

            while ((c = s.read()) != -1) {
                // Each byte becomes one char with no charset decoding, so a multi-byte character
                // arrives as several chars.
                inputstring += (char) c;
                // A tab byte (9) is stored as the tab variable's value.
                if (c == 9) {
                    ((FormulaString) kernel.symbolTable.tabVariable.getResultType())
                            .value = "" + ((char) c);
                }
                // A line feed (10) or carriage return (13) is stored in the newline variable; when
                // a file has both, the one read last wins.
                if (c == 10) {
                    ((FormulaString) kernel.symbolTable.newlineVariable
                            .getResultType()).value = "" + ((char) c);
                }
                if (c == 13) {
                    ((FormulaString) kernel.symbolTable.newlineVariable
                            .getResultType()).value = "" + ((char) c);
                }
            }

            // If headers was never set, parseRows throws, and the catch leaves table null.
            table = parseRows(0, inputstring);
        } catch (final Exception e) {
            // Any failure is only printed, and the caller gets null.
            System.err.println("DATA LOAD ERROR");
            System.err.println(e);
        } finally {
            if (this.stream != null) {
                try {
                    this.stream.close();
                } catch (final IOException e) {
                }
            }
        }
        return table;
    }

    private void loadHeaders() {
        if (right != null) {
            final Element header = right.getResultType();
            if (header != null) {
                if (header.getKind() == 13) {
                    headers = new String[1];
                    headers[0] = ((FormulaString) header).value;
                }
                if (header.getKind() == 14) {
                    Matrix2 nheader = (Matrix2) header;
                    headers = new String[nheader.size()];

                    for (int i = 0; i < nheader.size(); i++) {
                        Element elm = (Element) nheader.get(i);
                        if ((elm != null)
                                && (elm.getKind() == 13)) {
                            headers[i] = ((FormulaString) elm).value;
                        } else {
                            headers[i] = "#" + i;
                        }
                    }
                }
            }
        }
    }

    /**
     * Splits content at each occurrence of this level's separator and passes every piece,
     * including the one after the last separator, to addCell. With separators [newline, ","],
     * "1,2\n3,x" gives [[1, 2], [3, "x"]].
     */
    private Matrix2 parseRows(final int depth, final String content) {
        Matrix2 res = new Matrix2();
        String sp = headers[depth];
        fileName = "";
        int start = 0;
        int end = 0;
        int deltaend = sp.length();
        // start skips the whole separator, so separators longer than one character work; text that
        // ends in a separator yields a final empty piece.
        while ((end = content.indexOf(sp, start)) != -1) {
            String s = content.substring(start, end);
            addCell(depth, res, s);
            start = end + deltaend;
        }
        String s = content.substring(start, content.length());
        addCell(depth, res, s);
        return res;
    }

    private void addCell(final int depth, final Matrix2 res, final String content) {
        // Pieces are split again until the last separator level, and only pieces at that innermost
        // level become values.
        if (depth < (headers.length - 1)) {
            final Matrix2 nes = parseRows(depth + 1, content);
            res.add(nes);
            return;
        } else {
            try {
                // Double parsing ignores surrounding whitespace, so " 2" becomes 2, while "" or
                // "x" throws and is kept as a string.
                Double d = new Double(content);
                res.add(new Complex(d.doubleValue()));
            } catch (Exception e) {
                FormulaString fs = new FormulaString(kernel);
                fs.setValue(content);
                res.add(fs);
            }
        }
    }
}
