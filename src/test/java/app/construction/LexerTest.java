/*
 * Checks the script lexer and the base parser on short texts. The lex helper pulls tokens until
 * the end of input and writes each one as its kind number and text, one per line, so a whole token
 * stream compares as a single string. Other tests read tokens one at a time to check line numbers,
 * or drive the parser's match, recover and resync to see how a bad token is reported and skipped.
 */
package app.construction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.StringReader;
import org.junit.Test;

public class LexerTest {

  private static String lex(String text) throws AlgorithmException {
    ScriptLexer lexer = new ScriptLexer(new StringReader(text));
    StringBuffer sb = new StringBuffer();
    // The loop has no condition and ends only by returning on the end-of-input token, kind 1,
    // which is also written to the result.
    for (Token t = lexer.resolve(); ; t = lexer.resolve()) {
      sb.append(t.value).append(' ').append(t.getText()).append('\n');
      if (t.value == 1)
        return sb.toString();
    }
  }

  @Test
  public void lexesAStatement() throws AlgorithmException {
    String in = "//Cindy-2.0\n/* comment */ (\"A\"):=FreePoint([1.0,-2.5E-1,1]);\n"
        + "\"A\".setText(\"say \\\"hi\\\"\");\nport EuclideanPort(){ setAxes(true); }";
    // The header line and both comments yield no tokens. '-2.5E-1' becomes a minus and a number.
    // The string keeps its quotes but loses the backslashes of its escaped quotes.
    assertEquals("6 (\n24 \"A\"\n7 )\n22 :=\n5 FreePoint\n6 (\n31 [\n30 1.0\n23 ,\n29 -\n30 2.5E-1\n"
        + "23 ,\n30 1\n32 ]\n7 )\n13 ;\n"
        + "24 \"A\"\n16 .\n5 setText\n6 (\n24 \"say \"hi\"\"\n7 )\n13 ;\n"
        + "4 port\n5 EuclideanPort\n6 (\n7 )\n8 {\n5 setAxes\n6 (\n26 true\n7 )\n13 ;\n9 }\n1 <EOF>\n",
        lex(in));
  }

  @Test
  public void keepsLinesAndComplexNumbers() throws AlgorithmException {
    ScriptLexer lexer = new ScriptLexer(new StringReader("kernel.x(\r\n+1.0-i*2.0);"));
    int[] kinds = {17, 16, 5, 6, 28, 30, 29, 35, 33, 30, 7, 13, 1};
    for (int i = 0; i < kinds.length; i++) {
      Token t = lexer.resolve();
      assertEquals(kinds[i], t.value);
      assertEquals(i < 4 ? 1 : 2, t.line);
    }
  }

  @Test
  public void refusesAStrayCharacter() {
    try {
      lex("\"A\".setX(1);\n\"A\".setY(#);");
      fail();
    } catch (AlgorithmException e) {
      assertEquals("line 2: unexpected char: #", e.getMessage());
    }
  }

  @Test
  public void refusesAStringLeftOpen() {
    try {
      lex("\"A\".setText(\"open);\n");
      fail();
    } catch (AlgorithmException e) {
      assertEquals("line 1: string not closed at the end of the input", e.getMessage());
    }
  }

  @Test
  public void parserRefusesAMisplacedToken() throws AlgorithmException, ParseException {
    BaseParser p = new BaseParser(new ScriptLexer(new StringReader("(\"A\"):FreePoint();")), 2);
    p.match(6);
    p.match(24);
    p.match(7);
    try {
      // A lone ':' is no token, so the lexer's error surfaces through match.
      p.match(22);
      fail();
    } catch (AlgorithmException e) {
      assertEquals("line 1: unexpected char: :", e.getMessage());
    }
    p = new BaseParser(new ScriptLexer(new StringReader("(\"A\");")), 2);
    // Names are indexed by kind, so kind 7 prints as RPAREN in the message.
    p.names = new String[] {"<0>", "EOF", "<2>", "NULL_TREE_LOOKAHEAD", "\"port\"", "IDENT", "LPAREN", "RPAREN"};
    p.match(6);
    try {
      p.match(7);
      fail();
    } catch (UnexpectedTokenException e) {
      assertEquals("line 1: expecting RPAREN, found '\"A\"'", e.toString());
    }
    // the parser's way out: consume the bad token, skip to a token of the set (SEMI)
    p.recover();
    // Only bit 13 is set, so the set holds only kind 13, the ';' token.
    p.resync(new LongBitSet(new long[] {1L << 13}));
    assertEquals(13, p.lookahead(1));
  }
}
