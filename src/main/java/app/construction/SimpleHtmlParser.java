/*
 * Splits an HTML text, read one character at a time, into a Vector of plain text strings and
 * AppletContainer objects, with one container for each applet element closed by /applet. parse
 * runs a state machine over five states: text, applet start tag, applet body, param tag and
 * closing tag. One lookahead character is kept in current, and readWord, readValue, advance and
 * skipWhitespace all read it and leave it on the first character they did not consume. Attributes
 * of the applet tag and name/value pairs of its param tags go to the container, and other markup
 * inside the applet is appended to it as HTML.
 */
package app.construction;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.Vector;

/**
 * The SimpleHTMLParser implements a simple parser for html files to extract
 * the 'applet'-Elements.
 * <p>
 * The SimpleHTMLParser implements a simple parser for html files to extract
 * the 'applet'-Elements. The elements are put into a Vector, the other parts
 * of the html file are preserved as they are.
 *
 */
public class SimpleHtmlParser {
    private static final Logger log =
    Logger.getLogger("de.telnetec.parser.SimpleHTMLParser");
    
    private final int TEXT_STATE = 0;
    private final int APPLET_STATE = 1;
    private final int APPLET_BODY_STATE = 2;
    private final int PARAM_STATE = 3;
    private final int END_STATE = 4;
    
    /**
     * Lookahead character, or -1 at end of input, shared by parse and every helper.
     */
    private int current;
    private Reader reader;
    private AppletContainer applet;
    private URL documentBase;
    /**
     * Collected over the attributes of one param tag and cleared at its '>', so a pair is set only
     * when both appear in the same tag.
     */
    private String paramName, paramValue;
    
    /** Creates a new instance of SimpleHTMLParser by setting the reader
     * and the documentbase.
     * @param reader The source of the html-file.
     * @param documentBase The base to resolve relataive URL's
     */
    public SimpleHtmlParser(Reader reader, URL documentBase) {
        this.reader = reader;
        this.documentBase = documentBase;
    }
    
    /** Parses the file.
     * <p>
     * @param result The file is parsed and the 'applet'-elements
     * are put into the vector, other elements are simply strings.
     * @throws An IOException is thrown in case of a read error.
     */
    
    public void parse(Vector result) throws IOException {
        int state = TEXT_STATE;
        StringBuffer buffer = new StringBuffer();
        StringBuffer pre = new StringBuffer();
        boolean comment = false;
        boolean escape = false;
        String s;
        current = reader.read();
        log.debug((Object) "Reading file");
        while (current != -1) {
            switch (state) {
                case TEXT_STATE:
                    // The tag name is read without consuming the character that ended it, so that
                    // character is handled on the next pass through this state.
                    if (current == '<') {
                        pre = new StringBuffer();
                        pre.append((char)current);
                        current = reader.read();
                        s = readWord(pre);
                        // The '<applet' text itself is dropped, and the text gathered so far is
                        // added first, even if empty, so strings and containers keep document
                        // order.
                        if (s.equalsIgnoreCase("applet")) {
                            state = APPLET_STATE;
                            applet = new AppletContainer(documentBase);
                            result.addElement(buffer.toString());
                            buffer = new StringBuffer();
                            break;
                        } if (s.equals("!")) {
                            buffer.append(pre.toString());
                            buffer.append("--");
                            comment = true;
                            break;
                        }
                        buffer.append(pre.toString());
                        break;
                    }
                    // Two '-' in a row clear comment, so no extra '--' is added before the next
                    // '>'.
                    if ((comment) && (current == '>')) {
                        buffer.append("--");
                        comment = false;
                    } else if ((current == '-') && (!escape)) {
                        escape = true;
                    } else if (current == '-') {
                        comment = false;
                    } else escape = false;
                    buffer.append((char)current);
                    current = reader.read(); 
                    break;
                case APPLET_STATE:
                    // Until the closing '>', each pass reads one attribute name and its value into
                    // the container.
                    if (current == '>') {
                        state = APPLET_BODY_STATE;
                        current = reader.read(); 
                    } else {
                        s = readWord(pre);
                        log.debug((Object) ("inside parameter " + s));
                        applet.setAttribute(s, readValue());
                    }
                    break;
                case APPLET_BODY_STATE:
                    // Tags other than param and /applet, and all other characters, are copied into
                    // the container's HTML unchanged.
                    if (current == '<') {
                        pre = new StringBuffer();
                        pre.append((char)current);
                        current = reader.read();
                        s = readWord(pre);
                        if (s.equalsIgnoreCase("param")) {
                            state = PARAM_STATE;
                            break;
                        } if (s.equalsIgnoreCase("/applet")) {
                            state = END_STATE;
                            break;
                        }
                        applet.appendHtml(pre.toString());
                    } else {
                        applet.appendHtml(String.valueOf((char)current));
                        current = reader.read(); 
                    }
                    break;
                case PARAM_STATE:
                    if (current == '>') {
                        System.out.println("paramName = " + paramName);
                        System.out.println("paramValue = " + paramValue);
                        if (paramName != null && paramValue != null) { 
                            applet.setParam(paramName, paramValue);
                        }
                        paramName = null;
                        paramValue = null;
                        
                        state = APPLET_BODY_STATE;
                        advance();
                    } else {
                        s = readWord(pre);
                        log.debug((Object) ("read s = " + s));
                        if (s.equalsIgnoreCase("name"))
                            paramName = readValue();
                        else if (s.equalsIgnoreCase("value"))
                            paramValue = readValue();
                        // Consumes an '=' left after an attribute other than name or value, so its
                        // value is read as a word on the next pass and ignored.
                        if (current == '=')
                            current = reader.read(); 
                    }
                    break;
                case END_STATE:
                    // Characters up to the closing tag's '>' are skipped, and advance also drops
                    // the whitespace after it.
                    if (current == '>') {
                        state = TEXT_STATE;
                        result.addElement(applet);
                        advance();
                    } else current = reader.read();
                    break;
            }
        }
        log.debug((Object) "Cleaning up");
        log.debug((Object) ("state = " + state));
        // The leftover buffer is added only in text state, so an applet that is still open at end
        // of input is left out of the result.
        switch (state) {
            case TEXT_STATE:
                log.debug((Object) ("adding buffer = " + buffer));
                result.addElement(buffer.toString());
                break;
        }
    }
    
    /**
     * Returns the literal string invalid when no '=' follows; otherwise consumes the '=' and any
     * whitespace and reads a value that may be quoted.
     */
    private String readValue() throws IOException {
        skipWhitespace();
        if (current != '=') {
            return "invalid";
        } else {
            advance();
        }
        boolean quote = false;
        boolean esc = false;
        StringBuffer buffer = new StringBuffer();
        // Whitespace and '>' end the value only outside double quotes; for example '"a b">' yields
        // a b once stripQuotes removes the quotes.
        while (current != -1 && (quote || !Character.isWhitespace((char) current)
        && current != '>')) {
            if (current == '"' && !esc) {
                quote = !quote;
            }
            // A quote right after a backslash does not toggle quoting, and the backslash stays in
            // the value.
            esc = current == '\\';
            buffer.append((char)current);
            current = reader.read();
        }
        return stripQuotes(buffer.toString());
    }
    
    /**
     * Removes at most one quote at each end, so a lone quote gives an empty string.
     */
    private String stripQuotes(String s) {
        if (s.startsWith("\""))
            s = s.substring(1);
        if (s.endsWith("\""))
            s = s.substring(0, s.length() - 1);
        return s;
    }
    
    private void advance() throws IOException {
        current = reader.read();
        skipWhitespace();
    }
    
    /**
     * End of input is -1, which cast to char is not whitespace, so the loop stops there.
     */
    private void skipWhitespace() throws IOException {
        while (Character.isWhitespace((char) current)) current = reader.read();
    }
    
    /**
     * Appends every consumed character, including leading whitespace, to r so callers can copy the
     * tag text back, but returns only the word; it stops before '>', '=', whitespace or end of
     * input.
     */
    private String readWord(StringBuffer r) throws IOException {
        StringBuffer buffer = new StringBuffer(10);
        while (current != -1 && current != '>' && current != '=' && Character.isWhitespace((char) current)) {
            r.append((char)current);
            current = reader.read();
        }
        while (current != -1 && current != '>' && current != '=' && !Character.isWhitespace((char) current)) {
            r.append((char)current); 
            buffer.append((char)current);
            current = reader.read();
        }
        return buffer.toString();
    }
    
}
