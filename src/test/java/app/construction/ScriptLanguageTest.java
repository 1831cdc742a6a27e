package app.construction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import de.telnetec.math.Complex;

import org.junit.Before;
import org.junit.Test;

/**
 * The script language (CindyScript): a script run from the document's script tree prints to the
 * console; then the rules it rests on, through the compiler the document hands out: operator
 * precedence, list arithmetic, recursive user functions and parse errors.
 */
public class ScriptLanguageTest {

    private static final String CINDYSCRIPT = "de.telnetec.geometry.formula.CindyScriptCompiler";

    private static final String NL = Widgets.NEWLINE;

    private Document doc;

    private CindyScriptCompiler compiler;

    private final StringBuffer console = new StringBuffer();

    private static int documents = 0;

    @Before
    public void setUp() {
        // as CindyApplet.init builds the document
        Settings.init();
        doc = Document.getInstance("ScriptLanguageTest" + documents++);
        compiler = (CindyScriptCompiler) doc.getCompiler(CINDYSCRIPT);
        doc.getAssignments().addTextOutputListener(new TextOutputListener() {
            public void append(String message) {
                console.append(message);
            }

            public void setText(String message) {
                console.setLength(0);
                console.append(message);
            }
        });
    }

    /** Compiles and runs source as ScriptTreeModel.runScript does. */
    private Element run(String source) {
        CompiledCode code = compiler.compile(source, "test");
        compiler.setEnabled(true);
        try {
            return code.getResultType();
        } finally {
            compiler.setEnabled(false);
        }
    }

    private double real(String source) {
        return ((Complex) run(source)).re;
    }

    @Test
    public void anInitScriptComputesAndPrintsToTheConsole() {
        doc.getAssignments().addScript(
                "x = 2 + 3 * 4;                     // 14\n"
                + "sq(n) := n * n;\n"
                + "l = apply(1..4, sq(#));           // [1,4,9,16]\n"
                + "s = 0;\n"
                + "forall(l, if(iseven(#), s = s + #));\n"
                + "i = 0; while(i < 3, i = i + 1);\n"
                + "print(x); print(l); println(s + i); print(\"done\")",
                null, "Init", CINDYSCRIPT);
        doc.getAssignments().runOccasion(1);
        assertEquals("14.0" + NL + "[1.0,4.0,9.0,16.0]" + NL + "23.0" + NL + "done", console.toString());
    }

    @Test
    public void operatorPrecedence() {
        assertEquals(7, real("1+2*3"), 0);
        assertEquals(9, real("(1+2)*3"), 0);
        assertEquals(18, real("2*3^2"), 1e-12);
        assertEquals(-4, real("-2^2"), 1e-12);
        // equal precedence groups to the left
        assertEquals(3, real("10-4-3"), 0);
        assertEquals(25, real("10/2*5"), 0);
        assertEquals(64, real("2^2^3"), 1e-12);
        // comparisons bind looser than arithmetic, '&' looser than comparisons
        assertEquals(true, ((BooleanValue) run("1+2<4")).getValue());
        assertEquals(false, ((BooleanValue) run("1+2==3&2<1")).getValue());
        assertEquals(true, ((BooleanValue) run("1==1&2!=3")).getValue());
        // a comparison after '&' is no assignment
        assertEquals(true, ((BooleanValue) run("1<2&2==2")).getValue());
        // assignment binds looser than '+', ';' loosest of all
        assertEquals(4, real("x=1+2;x=x+1;x"), 0);
    }

    @Test
    public void listsAddAndSubtractEntryByEntry() {
        assertEquals("[11.0,22.0]", run("[1,2]+[10,20]").describe());
        assertEquals("[9.0,18.0]", run("[10,20]-[1,2]").describe());
        assertEquals("[11.0,[22.0,33.0]]", run("[1,[2,3]]+[10,[20,30]]").describe());
        assertEquals("[[0.0,1.0],[2.0,3.0]]", run("[[1,2],[3,4]]-[[1,1],[1,1]]").describe());
        // sum of a list of lists adds the lists
        assertEquals("[9.0,12.0]", run("sum([[1,2],[3,4],[5,6]])").describe());
        assertEquals("[2.0,4.0]", run("2*[1,2]").describe());
        // lists of different length, or a list and a number, have no sum
        assertNull(run("[1,2]+[1,2,3]"));
        assertNull(run("[1,2]+3"));
    }

    @Test
    public void listFunctionsAndLoopsEndOnEmptyOrChangingInput() {
        assertEquals("[]", run("cycle([])").describe());
        // an empty delimiter leaves the text whole instead of splitting forever
        assertEquals("[a,b]", run("tokenize(\"a,b\", \"\")").describe());
        // a condition that stops being a boolean ends the loop
        assertEquals(2, real("x=0; while(x<3, x=x+1; if(x==2, x=\"a\")); 2"), 0);
        assertEquals(true, ((BooleanValue) run("1<>2")).getValue());
    }

    @Test
    public void coordinateListsGiveTheirDistanceAndXyAndKeepTheirEntries() {
        assertEquals(5, real("dist([1,1],[4,5])"), 1e-12);
        assertEquals(0, real("dist([2,3],[2,3])"), 0);
        // reading .xy of a homogeneous triple twice divides copies, not the list
        assertEquals("[2.0,3.0]", run("a=[4,6,2];b=a.xy;a.xy").describe());
        assertEquals("[4.0,6.0,2.0]", run("a").describe());
    }

    @Test
    public void userFunctionsRecurseWithLocalParameters() {
        assertEquals(120, real("fac(n):=if(n<1,1,n*fac(n-1));fac(5)"), 0);
        assertEquals(8, real("fib(n):=if(n<2,n,fib(n-1)+fib(n-2));fib(6)"), 0);
        // the parameter n is local: the outer n keeps its value
        assertEquals(7, real("n=7;fac(n):=if(n<1,1,n*fac(n-1));fac(3);n"), 0);
    }

    @Test
    public void anElementsPropertiesAreReadAndSetByName() {
        assertEquals(100, real("createpoint(\"A\",[1,2]);A.tracelength"), 0);
        assertEquals(50, real("A.tracelength=50;A.tracelength"), 0);
    }

    @Test
    public void parseErrorsAreErrorNodesReportedOnTheConsole() {
        // the position refers to the text as written, blanks included: the ')' at index 4
        TextElement3 close = (TextElement3) compiler.compile("a + )", "test");
        assertEquals("ERROR: close  without open", close.getCaption());
        assertEquals(4, close.getPosX());
        assertEquals(4, close.getPosY());
        TextElement3 open = (TextElement3) compiler.compile("x = (1+2", "test");
        assertEquals("ERROR: open without close", open.getCaption());
        assertEquals(4, open.getPosX());
        TextElement3 mismatch = (TextElement3) compiler.compile("f(1]", "test");
        assertEquals("ERROR: non matched brackets", mismatch.getCaption());
        assertEquals(1, mismatch.getPosX());
        assertEquals(3, mismatch.getPosY());
        // a built-in function cannot be defined; the error covers the left side
        TextElement3 define = (TextElement3) compiler.compile("sin(x):=x", "test");
        assertEquals("ERROR: not definable", define.getCaption());
        assertEquals(5, define.getPosY());

        doc.getAssignments().addScript("a + )", null, "Draw", CINDYSCRIPT);
        assertEquals("in Draw --> ERROR: close  without open", console.toString());
    }
}
