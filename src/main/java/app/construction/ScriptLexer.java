package app.construction;

import java.io.Reader;
import java.util.Hashtable;

/**
 * The lexer of .cdy scripts: turns the characters of a Reader into the tokens ScriptParser reads,
 * with the kinds of ScriptParser.tokenNames. White space and comments (// to the end of the line,
 * and slash-star to star-slash) are skipped, so the "//Cindy-..." header line is too. A string
 * literal (LABEL) keeps its quotes, and each backslash in it stands for the character after it.
 * Numbers carry no sign; PLUS and MINUS are tokens of their own.
 */
public class ScriptLexer implements Provider {

    public static final int EOF = 1;
    public static final int IDENT = 5;
    public static final int LPAREN = 6;
    public static final int RPAREN = 7;
    public static final int LCURLY = 8;
    public static final int RCURLY = 9;
    public static final int SEMI = 13;
    public static final int DOT = 16;
    public static final int DEFINE = 22;
    public static final int COMMA = 23;
    public static final int LABEL = 24;
    public static final int PLUS = 28;
    public static final int MINUS = 29;
    public static final int NUMBER = 30;
    public static final int LBRACK = 31;
    public static final int RBRACK = 32;
    public static final int STAR = 33;
    public static final int CCHAR = 36;
    public static final int LT = 37;
    public static final int GT = 38;

    /** What the input buffer gives past the end of the input. */
    private static final char END = (char) -1;

    /** The words that are tokens of their own rather than IDENTs. */
    private static final Hashtable keywords = new Hashtable();

    static {
        String[] words = { "port", "object", "hint", "behavior", "hardware", "program", "kernel",
                "exercise", "input", "solution", "Geometry", "null", "true", "false", "I", "i" };
        int[] kinds = { 4, 10, 11, 12, 14, 15, 17, 18, 19, 20, 21, 25, 26, 27, 34, 35 };
        for (int i = 0; i < words.length; i++) {
            keywords.put(words[i], new Integer(kinds[i]));
        }
    }

    public CharInputBuffer input;

    /** The line the next character is on. */
    public int line = 1;

    public ScriptLexer(Reader in) {
        input = new ReaderBuffer(in);
    }

    /**
     * The next token; at the end of the input an EOF token, again on every further call. A
     * character no token starts with, or a string or comment left open, fails with an
     * AlgorithmException that tells the line.
     */
    public Token resolve() throws AlgorithmException {
        try {
            return nextToken();
        } catch (ParseException e) {
            throw new AlgorithmException(e.toString());
        } catch (CharInputException e) {
            throw new AlgorithmException(e.getMessage());
        }
    }

    private Token nextToken() throws ParseException, CharInputException {
        while (true) {
            char c = input.peek(1);
            switch (c) {
            case END:
                return new Token(EOF, "<EOF>", line);
            case ' ':
            case '\t':
            case '\f':
            case '\n':
            case '\r':
                next();
                continue;
            case '/':
                if (input.peek(2) == '/') {
                    while (input.peek(1) != '\n' && input.peek(1) != '\r' && input.peek(1) != END)
                        next();
                    continue;
                }
                if (input.peek(2) == '*') {
                    skipComment();
                    continue;
                }
                throw new UnexpectedCharException(c, null, line);
            case '"':
                return quoted('"', LABEL);
            case '\'':
                return quoted('\'', CCHAR);
            case ':':
                if (input.peek(2) != '=')
                    throw new UnexpectedCharException(c, null, line);
                next();
                next();
                return new Token(DEFINE, ":=", line);
            case '(':
                return single(LPAREN);
            case ')':
                return single(RPAREN);
            case '{':
                return single(LCURLY);
            case '}':
                return single(RCURLY);
            case ';':
                return single(SEMI);
            case ',':
                return single(COMMA);
            case '+':
                return single(PLUS);
            case '-':
                return single(MINUS);
            case '[':
                return single(LBRACK);
            case ']':
                return single(RBRACK);
            case '*':
                return single(STAR);
            case '<':
                return single(LT);
            case '>':
                return single(GT);
            case '.':
                if (isDigit(input.peek(2)))
                    return number();
                return single(DOT);
            default:
                if (isDigit(c))
                    return number();
                if (Character.isLetter(c) || c == '_')
                    return word();
                throw new UnexpectedCharException(c, null, line);
            }
        }
    }

    /**
     * Consumes one character and keeps count of the lines: a line ends with "\n", "\r\n" or a
     * lone "\r".
     */
    private char next() throws CharInputException {
        char c = input.peek(1);
        input.consume();
        if (c == '\n' || (c == '\r' && input.peek(1) != '\n'))
            line++;
        return c;
    }

    private Token single(int kind) throws CharInputException {
        int at = line;
        return new Token(kind, String.valueOf(next()), at);
    }

    private void skipComment() throws ParseException, CharInputException {
        int at = line;
        next();
        next();
        while (!(input.peek(1) == '*' && input.peek(2) == '/')) {
            if (input.peek(1) == END)
                throw openAtEnd("comment", at);
            next();
        }
        next();
        next();
    }

    /**
     * A string (or char) literal from quote to quote; the text keeps both quotes.
     */
    private Token quoted(char quote, int kind) throws ParseException, CharInputException {
        int at = line;
        StringBuffer text = new StringBuffer();
        text.append(next());
        while (true) {
            char c = input.peek(1);
            if (c == END)
                throw openAtEnd("string", at);
            next();
            if (c == quote) {
                text.append(c);
                break;
            }
            if (c == '\\') {
                if (input.peek(1) == END)
                    throw openAtEnd("string", at);
                c = next();
            }
            text.append(c);
            // a char literal holds one character
            if (kind == CCHAR && input.peek(1) != quote)
                throw new UnexpectedCharException(input.peek(1), null, line);
        }
        return new Token(kind, text.toString(), at);
    }

    /**
     * Digits with an optional fraction and exponent, for example 25, 1.0, .5 or 2.5E-4.
     */
    private Token number() throws CharInputException {
        int at = line;
        StringBuffer text = new StringBuffer();
        while (isDigit(input.peek(1)))
            text.append(next());
        if (input.peek(1) == '.') {
            text.append(next());
            while (isDigit(input.peek(1)))
                text.append(next());
        }
        char e = input.peek(1);
        if (e == 'e' || e == 'E') {
            char s = input.peek(2);
            if (isDigit(s) || ((s == '+' || s == '-') && isDigit(input.peek(3)))) {
                text.append(next());
                text.append(next());
                while (isDigit(input.peek(1)))
                    text.append(next());
            }
        }
        return new Token(NUMBER, text.toString(), at);
    }

    /**
     * An identifier, or the keyword it spells.
     */
    private Token word() throws CharInputException {
        int at = line;
        StringBuffer text = new StringBuffer();
        while (Character.isLetterOrDigit(input.peek(1)) || input.peek(1) == '_')
            text.append(next());
        String s = text.toString();
        Integer kind = (Integer) keywords.get(s);
        return new Token(kind == null ? IDENT : kind.intValue(), s, at);
    }

    private static boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }

    private ParseException openAtEnd(String what, int at) {
        ParseException e = new ParseException(what + " not closed at the end of the input");
        e.position = at;
        return e;
    }
}
