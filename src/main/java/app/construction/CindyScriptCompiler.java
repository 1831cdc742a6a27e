/*
 * Compiles script source text into a tree of formula nodes by recursive descent over plain
 * strings. compile strips blanks and // remarks outside double-quoted strings. parseTerm then
 * splits at the loosest-binding operator at bracket depth zero; without one, it treats the text as
 * a bracketed group, a function call with an optional modifier bracket, or an atom. Operator
 * symbols map to node classes in createBinaryOperator, while named functions are looked up by
 * lower-case name plus argument count in a static class table filled once at class load and
 * instantiated by reflection. Unknown names become variables or user functions in the per-instance
 * symbol table, which initialize must create before compiling. Parse failures come back as error
 * nodes of kind 12 whose positions are shifted outward at each level and finally mapped onto the
 * unstripped text.
 */
package app.construction;

import de.telnetec.geometry.formula.FormulaString;
import de.telnetec.geometry.formula.FunctionWrapper;
import de.telnetec.geometry.formula.OpAbsArea;
import de.telnetec.geometry.formula.OpAnd;
import de.telnetec.geometry.formula.OpAppend;
import de.telnetec.geometry.formula.OpAssign;
import de.telnetec.geometry.formula.OpCommon;
import de.telnetec.geometry.formula.OpConcat;
import de.telnetec.geometry.formula.OpConcatLists;
import de.telnetec.geometry.formula.OpDefine;
import de.telnetec.geometry.formula.OpDegree;
import de.telnetec.geometry.formula.OpEnum;
import de.telnetec.geometry.formula.OpEq;
import de.telnetec.geometry.formula.OpEqEval;
import de.telnetec.geometry.formula.OpGe;
import de.telnetec.geometry.formula.OpGenEnum;
import de.telnetec.geometry.formula.OpGetField;
import de.telnetec.geometry.formula.OpGetUserField;
import de.telnetec.geometry.formula.OpGt;
import de.telnetec.geometry.formula.OpLe;
import de.telnetec.geometry.formula.OpList;
import de.telnetec.geometry.formula.OpLt;
import de.telnetec.geometry.formula.OpMinus;
import de.telnetec.geometry.formula.OpModifyer;
import de.telnetec.geometry.formula.OpNe;
import de.telnetec.geometry.formula.OpNot2;
import de.telnetec.geometry.formula.OpOr;
import de.telnetec.geometry.formula.OpPlus;
import de.telnetec.geometry.formula.OpPow;
import de.telnetec.geometry.formula.OpPrepend;
import de.telnetec.geometry.formula.OpQuot;
import de.telnetec.geometry.formula.OpRemove;
import de.telnetec.geometry.formula.OpTake;
import de.telnetec.geometry.formula.OpTimes;
import de.telnetec.geometry.formula.OwnFunction;
import de.telnetec.geometry.formula.Term;
import de.telnetec.geometry.formula.Variable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Instances share the static operator and function tables, while each holds its own symbolTable. A
 * compile call parses recursively on substrings of the stripped text and creates nodes whose
 * constructors receive this compiler.
 */
public class CindyScriptCompiler extends FormulaCompilerBase {
    /**
     * Every debug message below is guarded by isDebugEnabled, so the string concatenation for each
     * parse step only happens when debug logging is on; the error from a failed reflective
     * instantiation is logged unconditionally.
     */
    private final static Logger LOG = Logger.getLogger("de.telnetec.geometry.formula.CindyScriptCompiler");

    /**
     * Maps a key of lower-case function name plus argument count, such as "sqrt1" or "arctan22",
     * to the node class that createFunctionCall instantiates. It is static and public, so every
     * compiler instance sees the same table, and an entry added at run time is used by any script
     * compiled afterwards.
     */
    public static HashMap functionClasses = new HashMap();

    /**
     * Maps each operator symbol to a precedence value; parseTerm splits at the operator with the
     * largest value, so a larger number binds more loosely. Symbols can be at most three
     * characters long, because parseTerm only looks ahead two characters.
     */
    private static HashMap operatorPrecedence = new HashMap();

    /**
     * '|' appears in both openBrackets and closeBrackets. Each scanner keeps an inAbs flag, so a
     * '|' opens when no bar is open and otherwise closes the open one, which means bars cannot
     * nest inside each other.
     */
    private static String openBrackets = "([{|";

    private static String closeBrackets = ")]}|";

    /**
     * Holds the valid open/close pairs back to back. parseTerm checks a closing bracket by
     * searching for the two-character string of stack top plus closing character, so '(' then ')'
     * finds "()" while '(' then ']' finds nothing and is reported as unmatched.
     */
    private static String bracketPairs = "()[]{}||";

    /**
     * Used by isDigitString; only ASCII digits count, so any other digit character makes a string
     * fail the number test.
     */
    private static String digits = "0123456789";

    private static char decimalPoint = '.';

    /**
     * The double quote both opens and closes a string literal and no escape is handled, so every
     * scanner simply toggles its inString flag on each occurrence.
     */
    private static char quotePair = '"';

    /**
     * Newline ends a // remark in compile and setErrorPositions; together with tab and blank it is
     * dropped when outside strings.
     */
    private static char newline = '\n';

    private static char tab = '\t';

    private static char blank = ' ';

    /**
     * Per-document namespace of variables and user functions, created by initialize and set to
     * null by dispose. parseAtom, isKnownVariable and createOwnFunction only touch it when
     * getSettings() is non-null, but createFunctionCall reads it unconditionally, so it must exist
     * before any call expression is compiled.
     */
    public FormulaNamespace symbolTable;

    public Hashtable attributes = new Hashtable();

    /**
     * initializes the operator precedences and the function table
     */
    static {
        // The static block runs after the field initializers written above it and before those
        // written below it. The Class fields declared at the end of the class have no
        // initializers, so the values cached here survive; giving one of them an initializer such
        // as "= null" would reset it after this block has run.
        initOperatorPrecedence();
        initFunctionClasses();

        // operatorList and functionList are declared near the end of the class without
        // initializers, so these assignments are the only ones; both start empty and this class
        // adds nothing to them.
        operatorList = new Vector();
        functionList = new Vector();
    }

    /**
     * adds all operators to the operator precedence values.
     * this means, that "*" is higher, than "+" and so on.
     */
    private static void initOperatorPrecedence() {
        // Larger values bind more loosely because parseTerm splits at the largest one. For
        // "a+b*c", '+' at index 1 has 200 and '*' at index 3 has 100, so the split is at '+' and
        // the right side "b*c" is parsed again. ',' and ';' at 500 are split first, so "x=1;y=2"
        // becomes a sequence of two assignments.
        operatorPrecedence.put(":", new Integer(20));
        // '.' binds tighter than '+', so "1.5+2" splits at '+' first; parseDotAccess then sees
        // "1.5" alone and turns it into a number.
        operatorPrecedence.put(".", new Integer(25));
        operatorPrecedence.put("°", new Integer(25));

        // '_' and '^' share level 50 and ties go to the later symbol, so "a^b^c" splits at the
        // second '^' and groups as (a^b)^c.
        operatorPrecedence.put("_", new Integer(50));
        operatorPrecedence.put("^", new Integer(50));

        operatorPrecedence.put("*", new Integer(100));
        operatorPrecedence.put("/", new Integer(100));

        operatorPrecedence.put("+", new Integer(200));
        operatorPrecedence.put("-", new Integer(200));
        // '!' is built as a binary node at the additive level; a leading '!' as in "!a" splits at
        // index 0 and leaves a null left operand.
        operatorPrecedence.put("!", new Integer(200));

        operatorPrecedence.put("==", new Integer(300));
        operatorPrecedence.put("=:=", new Integer(300));
        operatorPrecedence.put(">=", new Integer(300));
        operatorPrecedence.put("<=", new Integer(300));
        operatorPrecedence.put(">", new Integer(300));
        operatorPrecedence.put("<", new Integer(300));
        operatorPrecedence.put("<>", new Integer(300));

        // '!=' has 300 like the other comparisons, while '&', '%' and '..' sit at 350 and split
        // before any comparison: in "a<b&c<d" the '&' at index 3 outranks both '<', so each
        // comparison becomes one operand.
        operatorPrecedence.put("&", new Integer(350));
        operatorPrecedence.put("%", new Integer(350));
        operatorPrecedence.put("!=", new Integer(300));
        // For "1..5" the two-character lookahead finds ".." before '.' is tried, so the text
        // splits into 1 and 5 as a range instead of being read as field access.
        operatorPrecedence.put("..", new Integer(350));

        // List operators at 370 bind more loosely than '&' and '..', so "a++1..3" splits at '++'
        // and joins a with the range 1..3.
        operatorPrecedence.put("++", new Integer(370));
        operatorPrecedence.put("--", new Integer(370));
        operatorPrecedence.put("~~", new Integer(370));
        operatorPrecedence.put(":>", new Integer(370));
        operatorPrecedence.put("<:", new Integer(370));

        // Assignment '=', definition ':=' and modifier '->' share 400, above the value operators,
        // so "x=a+b" assigns the whole sum. parseTerm routes ':=' and '->' to their own parsers,
        // and '->' has no case in createBinaryOperator.
        operatorPrecedence.put("=", new Integer(400));
        operatorPrecedence.put(":=", new Integer(400));
        operatorPrecedence.put("->", new Integer(400));

        // ',' and ';' have the largest value and are split first; for "a;b;c" the later ';' wins
        // the tie, giving (a;b);c.
        operatorPrecedence.put(",", new Integer(500));
        operatorPrecedence.put(";", new Integer(500));
    }

    /**
     * creates the operator node for the given binary operator symbol,
     * or null if the symbol is not a binary operator.
     */
    private FormulaNode createBinaryOperator(String term, FormulaNode arg1, FormulaNode arg2) {
        // Each comparison below is independent and the symbols are distinct, so at most one
        // assigns op. Every symbol that reaches this method from parseBinaryOperator has a case
        // here, because '->' and '.' are dispatched to other parsers; an unknown symbol leaves op
        // null and the method returns null.
        BinaryNode op = null;
        // Several symbols build the same classes as function-table entries, for example '+' and
        // add2 both give OpPlus, and '_' and take2 both give OpTake; the title then differs, being
        // the symbol here and the written function name there.
        if (term.equals("+"))
            op = new OpPlus(this);
        if (term.equals("*"))
            op = new OpTimes(this);
        if (term.equals("-"))
            op = new OpMinus(this);
        if (term.equals("/"))
            op = new OpQuot(this);

        if (term.equals("^"))
            op = new OpPow(this);
        if (term.equals("°"))
            op = new OpDegree(this);

        if (term.equals(","))
            op = new OpConcat(this);

        if (term.equals("=="))
            op = new OpEq(this);
        if (term.equals("=:="))
            op = new OpEqEval(this);
        if (term.equals(">"))
            op = new OpGt(this);
        if (term.equals("<"))
            op = new OpLt(this);
        if (term.equals(">="))
            op = new OpGe(this);
        if (term.equals("<="))
            op = new OpLe(this);
        if (term.equals("!="))
            op = new OpNe(this);
        // '<>' and '!=' are two spellings of the same node class; the title set below keeps
        // whichever spelling was written.
        if (term.equals("<>"))
            op = new OpNe(this);

        if (term.equals("="))
            op = new OpAssign(this);
        // ':=' is reached through parseDefinition, which has already checked that the left side is
        // a variable or a definable user-function call.
        if (term.equals(":="))
            op = new OpDefine(this);

        if (term.equals("&"))
            op = new OpAnd(this);
        if (term.equals("%"))
            op = new OpOr(this);

        if (term.equals(";"))
            op = new OpList(this);

        if (term.equals("_"))
            op = new OpTake(this);

        if (term.equals(":"))
            op = new OpGetUserField(this);

        if (term.equals("!"))
            op = new OpNot2(this);

        if (term.equals(".."))
            op = new OpEnum(this);

        if (term.equals("++"))
            op = new OpConcatLists(this);
        if (term.equals(":>"))
            op = new OpAppend(this);
        if (term.equals("<:"))
            op = new OpPrepend(this);
        if (term.equals("--"))
            op = new OpRemove(this);
        if (term.equals("~~"))
            op = new OpCommon(this);

        // The two operands become the node's names list in written order; either may be null when
        // its side of the operator was empty, as in "-x" where arg1 is null. The title records the
        // symbol itself.
        if (op != null) {
            ArrayList arg = new ArrayList();
            arg.add(arg1);
            arg.add(arg2);
            op.setNames(arg);
            String title = term;
            op.setTitle(title);
        }
        return (FormulaNode) op;
    }

    /**
     * adds all the functions to the function table. the key is the
     * lower case function name followed by the number of arguments.
     */
    private static void initFunctionClasses() {
        // Each entry uses the same pattern: the static Class field is loaded on first use and
        // reused afterwards, so aliases such as randomint1 and randominteger1, or perp2 and
        // perpendicular2, map to one Class object. loadClass turns a missing class into
        // NoClassDefFoundError, and an Error thrown here during static initialization makes the
        // whole compiler class fail to initialize.
        functionClasses.put("sqrt1", sqrtOpClass == null ? (sqrtOpClass = loadClass("de.telnetec.geometry.formula.OpSqrt")):sqrtOpClass);
        functionClasses.put("abs1", absOpClass == null ? (absOpClass = loadClass("de.telnetec.geometry.formula.OpAbs")):absOpClass);
        functionClasses.put("exp1", expOpClass == null ? (expOpClass = loadClass("de.telnetec.geometry.formula.OpExp")):expOpClass);
        functionClasses.put("log1", logOpClass == null ? (logOpClass = loadClass("de.telnetec.geometry.formula.OpLog")):logOpClass);
        functionClasses.put("sin1", sinOpClass == null ? (sinOpClass = loadClass("de.telnetec.geometry.formula.OpSin")):sinOpClass);
        functionClasses.put("cos1", cosOpClass == null ? (cosOpClass = loadClass("de.telnetec.geometry.formula.OpCos")):cosOpClass);
        functionClasses.put("tan1", tanOpClass == null ? (tanOpClass = loadClass("de.telnetec.geometry.formula.OpTan")):tanOpClass);
        functionClasses.put("arccos1", arcCosOpClass == null ? (arcCosOpClass = loadClass("de.telnetec.geometry.formula.OpArcCos")):arcCosOpClass);
        functionClasses.put("arcsin1", arcSinOpClass == null ? (arcSinOpClass = loadClass("de.telnetec.geometry.formula.OpArcSin")):arcSinOpClass);
        functionClasses.put("arctan1", arcTanOpClass == null ? (arcTanOpClass = loadClass("de.telnetec.geometry.formula.OpArcTan")):arcTanOpClass);
        // arctan22 is the name arctan with two arguments; createFunctionCall builds the same form
        // of key from the written name and the number of non-modifier arguments.
        functionClasses.put("arctan22", arcTan2OpClass == null ? (arcTan2OpClass = loadClass("de.telnetec.geometry.formula.OpArcTan2")):arcTan2OpClass);
        // add2, sub2, mult2 and div2 give function-call spellings of the arithmetic operators and
        // share their classes.
        functionClasses.put("add2", plusOpClass == null ? (plusOpClass = loadClass("de.telnetec.geometry.formula.OpPlus")):plusOpClass);
        functionClasses.put("sub2", minusOpClass == null ? (minusOpClass = loadClass("de.telnetec.geometry.formula.OpMinus")):minusOpClass);
        functionClasses.put("mult2", timesOpClass == null ? (timesOpClass = loadClass("de.telnetec.geometry.formula.OpTimes")):timesOpClass);
        functionClasses.put("div2", CindyScriptCompiler.quotOpClass == null ? (CindyScriptCompiler.quotOpClass = loadClass("de.telnetec.geometry.formula.OpQuot")):CindyScriptCompiler.quotOpClass);
        functionClasses.put("pow2", powOpClass == null ? (powOpClass = loadClass("de.telnetec.geometry.formula.OpPow")):powOpClass);
        functionClasses.put("re1", realPartOpClass == null ? (realPartOpClass = loadClass("de.telnetec.geometry.formula.OpRe")):realPartOpClass);
        functionClasses.put("im1", imagPartOpClass == null ? (imagPartOpClass = loadClass("de.telnetec.geometry.formula.OpIm")):imagPartOpClass);
        functionClasses.put("round1", roundOpClass == null ? (roundOpClass = loadClass("de.telnetec.geometry.formula.OpRound")):roundOpClass);
        functionClasses.put("floor1", floorOpClass == null ? (floorOpClass = loadClass("de.telnetec.geometry.formula.OpFloor")):floorOpClass);
        functionClasses.put("ceil1", ceilOpClass == null ? (ceilOpClass = loadClass("de.telnetec.geometry.formula.OpCeil")):ceilOpClass);
        functionClasses.put("mod2", modOpClass == null ? (modOpClass = loadClass("de.telnetec.geometry.formula.OpMod")):modOpClass);

        functionClasses.put("random1", randomOpClass == null ? (randomOpClass = loadClass("de.telnetec.geometry.formula.OpRandom")):randomOpClass);
        functionClasses.put("randominteger1", randomIntegerOpClass == null ? (randomIntegerOpClass = loadClass("de.telnetec.geometry.formula.OpRandomInteger")):randomIntegerOpClass);
        functionClasses.put("randomint1", randomIntegerOpClass == null ? (randomIntegerOpClass = loadClass("de.telnetec.geometry.formula.OpRandomInteger")):randomIntegerOpClass);
        functionClasses.put("seedrandom1", seedRandomOpClass == null ? (seedRandomOpClass = loadClass("de.telnetec.geometry.formula.OpSeedRandom")):seedRandomOpClass);
        // One name can have several arities with different classes, so random() looks up random0
        // and random(x) looks up random1.
        functionClasses.put("random0", random0OpClass == null ? (random0OpClass = loadClass("de.telnetec.geometry.formula.OpRandom0")):random0OpClass);
        functionClasses.put("randombool0", randomBoolOpClass == null ? (randomBoolOpClass = loadClass("de.telnetec.geometry.formula.OpRandomBool")):randomBoolOpClass);
        functionClasses.put("randomnormal0", randomNormalOpClass == null ? (randomNormalOpClass = loadClass("de.telnetec.geometry.formula.OpRandomNormal")):randomNormalOpClass);

        functionClasses.put("dist2", distOpClass == null ? (distOpClass = loadClass("de.telnetec.geometry.formula.OpDist")):distOpClass);
        functionClasses.put("perp2", perpendicular2OpClass == null ? (perpendicular2OpClass = loadClass("de.telnetec.geometry.formula.OpPerp2")):perpendicular2OpClass);
        functionClasses.put("perpendicular2", perpendicular2OpClass == null ? (perpendicular2OpClass = loadClass("de.telnetec.geometry.formula.OpPerp2")):perpendicular2OpClass);
        functionClasses.put("parallel2", parallelOpClass == null ? (parallelOpClass = loadClass("de.telnetec.geometry.formula.OpPara")):parallelOpClass);
        functionClasses.put("para2", parallelOpClass == null ? (parallelOpClass = loadClass("de.telnetec.geometry.formula.OpPara")):parallelOpClass);
        functionClasses.put("meet2", meetOpClass == null ? (meetOpClass = loadClass("de.telnetec.geometry.formula.OpMeet")):meetOpClass);
        functionClasses.put("join2", joinOpClass == null ? (joinOpClass = loadClass("de.telnetec.geometry.formula.OpJoin")):joinOpClass);
        functionClasses.put("area3", areaOpClass == null ? (areaOpClass = loadClass("de.telnetec.geometry.formula.OpArea")):areaOpClass);

        functionClasses.put("createpoint2", createPointOpClass == null ? (createPointOpClass = loadClass("de.telnetec.geometry.formula.OpCreatePoint")):createPointOpClass);
        functionClasses.put("createmass3", createMassOpClass == null ? (createMassOpClass = loadClass("de.telnetec.geometry.formula.OpCreateMass")):createMassOpClass);
        functionClasses.put("delete1", deleteOpClass == null ? (deleteOpClass = loadClass("de.telnetec.geometry.formula.OpDelete")):deleteOpClass);
        functionClasses.put("complex1", complexFromPtOpClass == null ? (complexFromPtOpClass = loadClass("de.telnetec.geometry.formula.OpComplexFromPt")):complexFromPtOpClass);
        functionClasses.put("gauss1", ptFromComplexOpClass == null ? (ptFromComplexOpClass = loadClass("de.telnetec.geometry.formula.OpPtFromComplex")):ptFromComplexOpClass);
        functionClasses.put("line1", lineOpClass == null ? (lineOpClass = loadClass("de.telnetec.geometry.formula.OpLine")):lineOpClass);
        functionClasses.put("point1", pointOpClass == null ? (pointOpClass = loadClass("de.telnetec.geometry.formula.OpPoint")):pointOpClass);
        functionClasses.put("geotype1", geotypeOpClass == null ? (geotypeOpClass = loadClass("de.telnetec.geometry.formula.OpGeotype")):geotypeOpClass);

        functionClasses.put("perp1", perpOpClass == null ? (perpOpClass = loadClass("de.telnetec.geometry.formula.OpPerp")):perpOpClass);
        functionClasses.put("det3", det3OpClass == null ? (det3OpClass = loadClass("de.telnetec.geometry.formula.OpDet3")):det3OpClass);
        functionClasses.put("cross2", crossOpClass == null ? (crossOpClass = loadClass("de.telnetec.geometry.formula.OpCross")):crossOpClass);
        functionClasses.put("crossratio4", crossRatioOpClass == null ? (crossRatioOpClass = loadClass("de.telnetec.geometry.formula.OpCrossRatio")):crossRatioOpClass);

        functionClasses.put("isinteger1", isIntegerOpClass == null ? (isIntegerOpClass = loadClass("de.telnetec.geometry.formula.OpIsInteger")):isIntegerOpClass);
        functionClasses.put("isreal1", isRealOpClass == null ? (isRealOpClass = loadClass("de.telnetec.geometry.formula.OpIsReal")):isRealOpClass);
        functionClasses.put("iscomplex1", isComplexOpClass == null ? (isComplexOpClass = loadClass("de.telnetec.geometry.formula.OpIsComplex")):isComplexOpClass);
        functionClasses.put("iseven1", isEvenOpClass == null ? (isEvenOpClass = loadClass("de.telnetec.geometry.formula.OpIsEven")):isEvenOpClass);
        functionClasses.put("isodd1", isOddOpClass == null ? (isOddOpClass = loadClass("de.telnetec.geometry.formula.OpIsOdd")):isOddOpClass);
        functionClasses.put("isstring1", isStringOpClass == null ? (isStringOpClass = loadClass("de.telnetec.geometry.formula.OpIsString")):isStringOpClass);
        functionClasses.put("ismatrix1", isMatrixOpClass == null ? (isMatrixOpClass = loadClass("de.telnetec.geometry.formula.OpIsMatrix")):isMatrixOpClass);
        functionClasses.put("islist1", isVectorOpClass == null ? (isVectorOpClass = loadClass("de.telnetec.geometry.formula.OpIsVector")):isVectorOpClass);
        functionClasses.put("isnumbervector1", isNumberVectorOpClass == null ? (isNumberVectorOpClass = loadClass("de.telnetec.geometry.formula.OpIsNumberVector")):isNumberVectorOpClass);
        functionClasses.put("isnumbermatrix1", isNumberMatrixOpClass == null ? (isNumberMatrixOpClass = loadClass("de.telnetec.geometry.formula.OpIsNumberMatrix")):isNumberMatrixOpClass);

        functionClasses.put("incidences1", incidencesOpClass == null ? (incidencesOpClass = loadClass("de.telnetec.geometry.formula.OpIncidences")):incidencesOpClass);

        functionClasses.put("text1", textOpClass == null ? (textOpClass = loadClass("de.telnetec.geometry.formula.OpText")):textOpClass);
        functionClasses.put("parse1", parseOpClass == null ? (parseOpClass = loadClass("de.telnetec.geometry.formula.OpParse")):parseOpClass);
        functionClasses.put("substring3", substringOpClass == null ? (substringOpClass = loadClass("de.telnetec.geometry.formula.OpSubstring")):substringOpClass);
        functionClasses.put("replace3", replaceOpClass == null ? (replaceOpClass = loadClass("de.telnetec.geometry.formula.OpReplace")):replaceOpClass);
        // replace has two arities that load different classes; which one is used depends only on
        // how many non-modifier arguments the call has, so replace(s,a) looks up replace2.
        functionClasses.put("replace2", replaceEnOpClass == null ? (replaceEnOpClass = loadClass("de.telnetec.geometry.formula.OpReplaceEn")):replaceEnOpClass);
        functionClasses.put("tokenize2", tokenizeOpClass == null ? (tokenizeOpClass = loadClass("de.telnetec.geometry.formula.OpTokenizeString")):tokenizeOpClass);
        functionClasses.put("indexof2", firstIndexOfOpClass == null ? (firstIndexOfOpClass = loadClass("de.telnetec.geometry.formula.OpFirstIndexOf")):firstIndexOfOpClass);
        functionClasses.put("indexof3", firstIndexOf2OpClass == null ? (firstIndexOf2OpClass = loadClass("de.telnetec.geometry.formula.OpFirstIndexOf2")):firstIndexOf2OpClass);

        functionClasses.put("not1", notOpClass == null ? (notOpClass = loadClass("de.telnetec.geometry.formula.OpNot")):notOpClass);
        functionClasses.put("and2", andOpClass == null ? (andOpClass = loadClass("de.telnetec.geometry.formula.OpAnd")):andOpClass);
        functionClasses.put("or2", orOpClass == null ? (orOpClass = loadClass("de.telnetec.geometry.formula.OpOr")):orOpClass);
        functionClasses.put("xor2", xorOpClass == null ? (xorOpClass = loadClass("de.telnetec.geometry.formula.OpXor")):xorOpClass);

        functionClasses.put("red1", redOpClass == null ? (redOpClass = loadClass("de.telnetec.geometry.formula.OpRed")):redOpClass);
        functionClasses.put("green1", greenOpClass == null ? (greenOpClass = loadClass("de.telnetec.geometry.formula.OpGreen")):greenOpClass);
        functionClasses.put("blue1", blueOpClass == null ? (blueOpClass = loadClass("de.telnetec.geometry.formula.OpBlue")):blueOpClass);
        functionClasses.put("gray1", grayOpClass == null ? (grayOpClass = loadClass("de.telnetec.geometry.formula.OpGray")):grayOpClass);
        functionClasses.put("hue1", hueOpClass == null ? (hueOpClass = loadClass("de.telnetec.geometry.formula.OpHue")):hueOpClass);

        functionClasses.put("draw1", drawOpClass == null ? (drawOpClass = loadClass("de.telnetec.geometry.formula.OpDraw")):drawOpClass);
        functionClasses.put("drawall1", drawListOpClass == null ? (drawListOpClass = loadClass("de.telnetec.geometry.formula.OpDrawList")):drawListOpClass);
        functionClasses.put("connect1", connectDotsOpClass == null ? (connectDotsOpClass = loadClass("de.telnetec.geometry.formula.OpConnectTheDots")):connectDotsOpClass);
        // draw1 and draw2 are separate classes, so draw(p) and draw(p,q) reach different nodes;
        // modifiers such as size->3 do not count toward the arity.
        functionClasses.put("draw2", drawSegmentOpClass == null ? (drawSegmentOpClass = loadClass("de.telnetec.geometry.formula.OpDrawSegment")):drawSegmentOpClass);
        functionClasses.put("drawpolygon1", drawPolygonOpClass == null ? (drawPolygonOpClass = loadClass("de.telnetec.geometry.formula.OpDrawPolygon")):drawPolygonOpClass);
        functionClasses.put("drawpoly1", drawPolygonOpClass == null ? (drawPolygonOpClass = loadClass("de.telnetec.geometry.formula.OpDrawPolygon")):drawPolygonOpClass);

        functionClasses.put("pointsize1", pointSizeOpClass == null ? (pointSizeOpClass = loadClass("de.telnetec.geometry.formula.OpPointSize")):pointSizeOpClass);
        functionClasses.put("linesize1", lineSizeOpClass == null ? (lineSizeOpClass = loadClass("de.telnetec.geometry.formula.OpLineSize")):lineSizeOpClass);
        functionClasses.put("textsize1", textSizeOpClass == null ? (textSizeOpClass = loadClass("de.telnetec.geometry.formula.OpTextSize")):textSizeOpClass);
        functionClasses.put("pointcolor1", pointColorOpClass == null ? (pointColorOpClass = loadClass("de.telnetec.geometry.formula.OpPointColor")):pointColorOpClass);
        functionClasses.put("linecolor1", lineColorOpClass == null ? (lineColorOpClass = loadClass("de.telnetec.geometry.formula.OpLineColor")):lineColorOpClass);
        functionClasses.put("textcolor1", textColorOpClass == null ? (textColorOpClass = loadClass("de.telnetec.geometry.formula.OpTextColor")):textColorOpClass);
        functionClasses.put("color1", allColorOpClass == null ? (allColorOpClass = loadClass("de.telnetec.geometry.formula.OpAllColor")):allColorOpClass);
        functionClasses.put("alpha1", alphaOpClass == null ? (alphaOpClass = loadClass("de.telnetec.geometry.formula.OpAlpha")):alphaOpClass);

        functionClasses.put("gsave0", gsaveOpClass == null ? (gsaveOpClass = loadClass("de.telnetec.geometry.formula.OpGsave")):gsaveOpClass);
        functionClasses.put("grestore0", grestoreOpClass == null ? (grestoreOpClass = loadClass("de.telnetec.geometry.formula.OpGrestore")):grestoreOpClass);

        functionClasses.put("plot1", plotOpClass == null ? (plotOpClass = loadClass("de.telnetec.geometry.formula.OpPlot")):plotOpClass);
        functionClasses.put("plot2", plot2OpClass == null ? (plot2OpClass = loadClass("de.telnetec.geometry.formula.OpPlot2")):plot2OpClass);
        functionClasses.put("colorplot3", colorPlotOpClass == null ? (colorPlotOpClass = loadClass("de.telnetec.geometry.formula.OpColorPlot")):colorPlotOpClass);

        functionClasses.put("drawtext2", drawStringOpClass == null ? (drawStringOpClass = loadClass("de.telnetec.geometry.formula.OpDrawString")):drawStringOpClass);
        functionClasses.put("drawtable2", drawTableOpClass == null ? (drawTableOpClass = loadClass("de.telnetec.geometry.formula.OpDrawTable")):drawTableOpClass);
        functionClasses.put("drawcurves2", drawOsziOpClass == null ? (drawOsziOpClass = loadClass("de.telnetec.geometry.formula.OpDrawOszi")):drawOsziOpClass);
        functionClasses.put("drawforces1", drawForcesOpClass == null ? (drawForcesOpClass = loadClass("de.telnetec.geometry.formula.OpDrawForces")):drawForcesOpClass);
        functionClasses.put("drawforces0", drawForcesProbeOpClass == null ? (drawForcesProbeOpClass = loadClass("de.telnetec.geometry.formula.OpDrawForcesProbe")):drawForcesProbeOpClass);
        functionClasses.put("drawfield1", drawForceFieldOpClass == null ? (drawForceFieldOpClass = loadClass("de.telnetec.geometry.formula.OpDrawForceField")):drawForceFieldOpClass);
        functionClasses.put("drawfieldcomplex1", drawComplexForceFieldOpClass == null ? (drawComplexForceFieldOpClass = loadClass("de.telnetec.geometry.formula.OpDrawComplexForceField")):drawComplexForceFieldOpClass);

        functionClasses.put("translate1", translateOpClass == null ? (translateOpClass = loadClass("de.telnetec.geometry.formula.OpTranslate")):translateOpClass);
        functionClasses.put("rotate1", rotateOpClass == null ? (rotateOpClass = loadClass("de.telnetec.geometry.formula.OpRotate")):rotateOpClass);
        functionClasses.put("scale1", scaleOpClass == null ? (scaleOpClass = loadClass("de.telnetec.geometry.formula.OpScale")):scaleOpClass);
        functionClasses.put("setbasis1", setTransformationOpClass == null ? (setTransformationOpClass = loadClass("de.telnetec.geometry.formula.OpSetTransformation")):setTransformationOpClass);
        functionClasses.put("setbasis2", setTransformation2OpClass == null ? (setTransformation2OpClass = loadClass("de.telnetec.geometry.formula.OpSetTransformation2")):setTransformation2OpClass);
        functionClasses.put("setbasis3", setTransformation3OpClass == null ? (setTransformation3OpClass = loadClass("de.telnetec.geometry.formula.OpSetTransformation3")):setTransformation3OpClass);
        functionClasses.put("setbasis4", setTransformation4OpClass == null ? (setTransformation4OpClass = loadClass("de.telnetec.geometry.formula.OpSetTransformation4")):setTransformation4OpClass);

        // if2 and if3 are different classes, so if(c,a) and if(c,a,b) are told apart by argument
        // count while compiling.
        functionClasses.put("if3", ifElseOpClass == null ? (ifElseOpClass = loadClass("de.telnetec.geometry.formula.OpIfElse")):ifElseOpClass);
        functionClasses.put("if2", ifOpClass == null ? (ifOpClass = loadClass("de.telnetec.geometry.formula.OpIf")):ifOpClass);
        functionClasses.put("trigger2", triggerOpClass == null ? (triggerOpClass = loadClass("de.telnetec.geometry.formula.OpTrigger")):triggerOpClass);
        functionClasses.put("while2", whileOpClass == null ? (whileOpClass = loadClass("de.telnetec.geometry.formula.OpWhile")):whileOpClass);
        functionClasses.put("repeat2", repeatOpClass == null ? (repeatOpClass = loadClass("de.telnetec.geometry.formula.OpRepeat")):repeatOpClass);
        functionClasses.put("repeat3", repeatVarOpClass == null ? (repeatVarOpClass = loadClass("de.telnetec.geometry.formula.OpRepeatVar")):repeatVarOpClass);
        functionClasses.put("forall2", forallOpClass == null ? (forallOpClass = loadClass("de.telnetec.geometry.formula.OpForall")):forallOpClass);
        functionClasses.put("forall3", forallVarOpClass == null ? (forallVarOpClass = loadClass("de.telnetec.geometry.formula.OpForallVar")):forallVarOpClass);
        functionClasses.put("createvar1", createLocalVarOpClass == null ? (createLocalVarOpClass = loadClass("de.telnetec.geometry.formula.OpCreateLocalVar")):createLocalVarOpClass);
        functionClasses.put("removevar1", destroyLocalVarOpClass == null ? (destroyLocalVarOpClass = loadClass("de.telnetec.geometry.formula.OpDestroyLocalVar")):destroyLocalVarOpClass);
        functionClasses.put("module2", progOpClass == null ? (progOpClass = loadClass("de.telnetec.geometry.formula.OpProg")):progOpClass);
        functionClasses.put("eval1", evalOpClass == null ? (evalOpClass = loadClass("de.telnetec.geometry.formula.OpEval")):evalOpClass);
        // The key d2 is the one-letter name d with two arguments.
        functionClasses.put("d2", derivateOpClass == null ? (derivateOpClass = loadClass("de.telnetec.geometry.formula.OpDerivate")):derivateOpClass);
        functionClasses.put("tangent2", tangentOpClass == null ? (tangentOpClass = loadClass("de.telnetec.geometry.formula.OpTangente")):tangentOpClass);
        functionClasses.put("moveto2", moveToOpClass == null ? (moveToOpClass = loadClass("de.telnetec.geometry.formula.OpMoveTo")):moveToOpClass);
        functionClasses.put("clear1", clearOpClass == null ? (clearOpClass = loadClass("de.telnetec.geometry.formula.OpClear")):clearOpClass);
        functionClasses.put("clear0", clearAllOpClass == null ? (clearAllOpClass = loadClass("de.telnetec.geometry.formula.OpClearAll")):clearAllOpClass);
        functionClasses.put("load1", loadFileOpClass == null ? (loadFileOpClass = loadClass("de.telnetec.geometry.formula.OpLoadFile")):loadFileOpClass);
        functionClasses.put("import1", importOpClass == null ? (importOpClass = loadClass("de.telnetec.geometry.formula.OpImport")):importOpClass);

        functionClasses.put("setdirectory1", setDirectoryOpClass == null ? (setDirectoryOpClass = loadClass("de.telnetec.geometry.formula.OpSetDirectory")):setDirectoryOpClass);

        functionClasses.put("resetclock0", resetClockOpClass == null ? (resetClockOpClass = loadClass("de.telnetec.geometry.formula.OpResetClock")):resetClockOpClass);
        functionClasses.put("seconds0", secondsOpClass == null ? (secondsOpClass = loadClass("de.telnetec.geometry.formula.OpSeconds")):secondsOpClass);
        functionClasses.put("simulationtime0", simulationTimeOpClass == null ? (simulationTimeOpClass = loadClass("de.telnetec.geometry.formula.OpSimulationtime")):simulationTimeOpClass);
        functionClasses.put("time0", timeOpClass == null ? (timeOpClass = loadClass("de.telnetec.geometry.formula.OpTime")):timeOpClass);
        functionClasses.put("date0", dateOpClass == null ? (dateOpClass = loadClass("de.telnetec.geometry.formula.OpDate")):dateOpClass);

        functionClasses.put("guess1", psqlGuessOpClass == null ? (psqlGuessOpClass = loadClass("de.telnetec.geometry.formula.OpPSLQGuess")):psqlGuessOpClass);
        functionClasses.put("freevariables1", freeVarsOpClass == null ? (freeVarsOpClass = loadClass("de.telnetec.geometry.formula.OpFreeVars")):freeVarsOpClass);
        functionClasses.put("simulation0", simulationOpClass == null ? (simulationOpClass = loadClass("de.telnetec.geometry.formula.OpSimulation")):simulationOpClass);
        functionClasses.put("force1", forceProbeOpClass == null ? (forceProbeOpClass = loadClass("de.telnetec.geometry.formula.OpForceProbe")):forceProbeOpClass);

        functionClasses.put("append2", appendOpClass == null ? (appendOpClass = loadClass("de.telnetec.geometry.formula.OpAppend")):appendOpClass);
        functionClasses.put("prepend2", prependOpClass == null ? (prependOpClass = loadClass("de.telnetec.geometry.formula.OpPrepend")):prependOpClass);
        functionClasses.put("concat2", concatListsOpClass == null ? (concatListsOpClass = loadClass("de.telnetec.geometry.formula.OpConcatLists")):concatListsOpClass);

        functionClasses.put("length1", lengthOpClass == null ? (lengthOpClass = loadClass("de.telnetec.geometry.formula.OpLength")):lengthOpClass);
        functionClasses.put("take2", takeOpClass == null ? (takeOpClass = loadClass("de.telnetec.geometry.formula.OpTake")):takeOpClass);
        functionClasses.put("common2", commonOpClass == null ? (commonOpClass = loadClass("de.telnetec.geometry.formula.OpCommon")):commonOpClass);
        functionClasses.put("contains2", containsOpClass == null ? (containsOpClass = loadClass("de.telnetec.geometry.formula.OpContains")):containsOpClass);
        functionClasses.put("remove2", removeOpClass == null ? (removeOpClass = loadClass("de.telnetec.geometry.formula.OpRemove")):removeOpClass);

        functionClasses.put("allpoints0", allPointsOpClass == null ? (allPointsOpClass = loadClass("de.telnetec.geometry.formula.OpAllpoints")):allPointsOpClass);
        functionClasses.put("alllines0", allLinesOpClass == null ? (allLinesOpClass = loadClass("de.telnetec.geometry.formula.OpAlllines")):allLinesOpClass);
        functionClasses.put("allelements0", allElementsOpClass == null ? (allElementsOpClass = loadClass("de.telnetec.geometry.formula.OpAllElements")):allElementsOpClass);
        functionClasses.put("allconics0", allConicsOpClass == null ? (allConicsOpClass = loadClass("de.telnetec.geometry.formula.OpAllconics")):allConicsOpClass);
        functionClasses.put("allcircles0", allCirclesOpClass == null ? (allCirclesOpClass = loadClass("de.telnetec.geometry.formula.OpAllcircles")):allCirclesOpClass);
        functionClasses.put("allsegments0", allSegmentsOpClass == null ? (allSegmentsOpClass = loadClass("de.telnetec.geometry.formula.OpAllsegments")):allSegmentsOpClass);

        functionClasses.put("select2", selectOpClass == null ? (selectOpClass = loadClass("de.telnetec.geometry.formula.OpSelect")):selectOpClass);
        functionClasses.put("select3", selectVarOpClass == null ? (selectVarOpClass = loadClass("de.telnetec.geometry.formula.OpSelectVar")):selectVarOpClass);
        functionClasses.put("apply2", applyOpClass == null ? (applyOpClass = loadClass("de.telnetec.geometry.formula.OpApply")):applyOpClass);
        functionClasses.put("pairs1", pairsOpClass == null ? (pairsOpClass = loadClass("de.telnetec.geometry.formula.OpPairs")):pairsOpClass);
        functionClasses.put("triples1", triplesOpClass == null ? (triplesOpClass = loadClass("de.telnetec.geometry.formula.OpTriples")):triplesOpClass);
        functionClasses.put("consecutive1", consecutiveOpClass == null ? (consecutiveOpClass = loadClass("de.telnetec.geometry.formula.OpConsecutive")):consecutiveOpClass);
        functionClasses.put("cycle1", cycleOpClass == null ? (cycleOpClass = loadClass("de.telnetec.geometry.formula.OpCycle")):cycleOpClass);
        functionClasses.put("reverse1", reverseOpClass == null ? (reverseOpClass = loadClass("de.telnetec.geometry.formula.OpReverse")):reverseOpClass);
        functionClasses.put("set1", setOpClass == null ? (setOpClass = loadClass("de.telnetec.geometry.formula.OpSet")):setOpClass);
        functionClasses.put("sort1", sortOpClass == null ? (sortOpClass = loadClass("de.telnetec.geometry.formula.OpSort")):sortOpClass);
        functionClasses.put("sort2", sortByValOpClass == null ? (sortByValOpClass = loadClass("de.telnetec.geometry.formula.OpSortByVal")):sortByValOpClass);
        functionClasses.put("nil0", emptyListOpClass == null ? (emptyListOpClass = loadClass("de.telnetec.geometry.formula.OpEmptyList")):emptyListOpClass);
        functionClasses.put("sum1", sumOpClass == null ? (sumOpClass = loadClass("de.telnetec.geometry.formula.OpSum")):sumOpClass);
        functionClasses.put("sum2", sumFunOpClass == null ? (sumFunOpClass = loadClass("de.telnetec.geometry.formula.OpSumFun")):sumFunOpClass);
        functionClasses.put("sum3", sumFunVarOpClass == null ? (sumFunVarOpClass = loadClass("de.telnetec.geometry.formula.OpSumFunVar")):sumFunVarOpClass);
        functionClasses.put("product1", prodOpClass == null ? (prodOpClass = loadClass("de.telnetec.geometry.formula.OpProd")):prodOpClass);
        functionClasses.put("product2", prodFunOpClass == null ? (prodFunOpClass = loadClass("de.telnetec.geometry.formula.OpProdFun")):prodFunOpClass);
        functionClasses.put("product3", prodFunVarOpClass == null ? (prodFunVarOpClass = loadClass("de.telnetec.geometry.formula.OpProdFunVar")):prodFunVarOpClass);
        functionClasses.put("max1", maxOpClass == null ? (maxOpClass = loadClass("de.telnetec.geometry.formula.OpMax")):maxOpClass);
        functionClasses.put("max2", maxFunOpClass == null ? (maxFunOpClass = loadClass("de.telnetec.geometry.formula.OpMaxFun")):maxFunOpClass);
        functionClasses.put("max3", maxFunVarOpClass == null ? (maxFunVarOpClass = loadClass("de.telnetec.geometry.formula.OpMaxFunVar")):maxFunVarOpClass);
        functionClasses.put("min1", minOpClass == null ? (minOpClass = loadClass("de.telnetec.geometry.formula.OpMin")):minOpClass);
        functionClasses.put("min2", minFunOpClass == null ? (minFunOpClass = loadClass("de.telnetec.geometry.formula.OpMinFun")):minFunOpClass);
        functionClasses.put("min3", minFunVarOpClass == null ? (minFunVarOpClass = loadClass("de.telnetec.geometry.formula.OpMinFunVar")):minFunVarOpClass);
        functionClasses.put("keys1", keysOpClass == null ? (keysOpClass = loadClass("de.telnetec.geometry.formula.OpKeys")):keysOpClass);

        functionClasses.put("matrixrowcolumn1", matrixRowColumnOpClass == null ? (matrixRowColumnOpClass = loadClass("de.telnetec.geometry.formula.OpMatrixRowColumn")):matrixRowColumnOpClass);
        functionClasses.put("transpose1", transposeOpClass == null ? (transposeOpClass = loadClass("de.telnetec.geometry.formula.OpTranspose")):transposeOpClass);
        functionClasses.put("row2", rowOpClass == null ? (rowOpClass = loadClass("de.telnetec.geometry.formula.OpRow")):rowOpClass);
        functionClasses.put("column2", columnOpClass == null ? (columnOpClass = loadClass("de.telnetec.geometry.formula.OpColumn")):columnOpClass);
        functionClasses.put("submatrix3", submatrixOpClass == null ? (submatrixOpClass = loadClass("de.telnetec.geometry.formula.OpSubmatrix")):submatrixOpClass);
        functionClasses.put("det1", detMatOpClass == null ? (detMatOpClass = loadClass("de.telnetec.geometry.formula.OpDetMat")):detMatOpClass);
        functionClasses.put("rowmatrix1", rowMatrixOpClass == null ? (rowMatrixOpClass = loadClass("de.telnetec.geometry.formula.OpRowMatrix")):rowMatrixOpClass);
        functionClasses.put("columnmatrix1", columnMatrixOpClass == null ? (columnMatrixOpClass = loadClass("de.telnetec.geometry.formula.OpColumnMatrix")):columnMatrixOpClass);

        // map has entries only for arities 2, 4, 6 and 8; a call with another count finds no entry
        // and is turned into a user function by createFunctionCall.
        functionClasses.put("map2", transform2OpClass == null ? (transform2OpClass = loadClass("de.telnetec.geometry.formula.OpTransform2")):transform2OpClass);
        functionClasses.put("map4", transform4OpClass == null ? (transform4OpClass = loadClass("de.telnetec.geometry.formula.OpTransform4")):transform4OpClass);
        functionClasses.put("map6", transform6OpClass == null ? (transform6OpClass = loadClass("de.telnetec.geometry.formula.OpTransform6")):transform6OpClass);
        functionClasses.put("map8", transform8OpClass == null ? (transform8OpClass = loadClass("de.telnetec.geometry.formula.OpTransform8")):transform8OpClass);

        functionClasses.put("pointreflect1", reflectPointOpClass == null ? (reflectPointOpClass = loadClass("de.telnetec.geometry.formula.OpReflectPoint")):reflectPointOpClass);
        functionClasses.put("linereflect1", reflectLineOpClass == null ? (reflectLineOpClass = loadClass("de.telnetec.geometry.formula.OpReflectLine")):reflectLineOpClass);

        functionClasses.put("java1", javaOpClass == null ? (javaOpClass = loadClass("de.telnetec.geometry.formula.OpJava")):javaOpClass);
        functionClasses.put("scalarproduct2", scalarProductOpClass == null ? (scalarProductOpClass = loadClass("de.telnetec.geometry.formula.OpScalProd")):scalarProductOpClass);
        functionClasses.put("mover0", lastMoverOpClass == null ? (lastMoverOpClass = loadClass("de.telnetec.geometry.formula.OpLastMover")):lastMoverOpClass);
        functionClasses.put("mouse0", lastMouseOpClass == null ? (lastMouseOpClass = loadClass("de.telnetec.geometry.formula.OpLastMouse")):lastMouseOpClass);
        functionClasses.put("key0", lastKeyOpClass == null ? (lastKeyOpClass = loadClass("de.telnetec.geometry.formula.OpLastKey")):lastKeyOpClass);
        functionClasses.put("err1", errOpClass == null ? (errOpClass = loadClass("de.telnetec.geometry.formula.OpErr")):errOpClass);
        functionClasses.put("clearconsole0", clearConsoleOpClass == null ? (clearConsoleOpClass = loadClass("de.telnetec.geometry.formula.OpClearConsole")):clearConsoleOpClass);
        functionClasses.put("print1", printOpClass == null ? (printOpClass = loadClass("de.telnetec.geometry.formula.OpPrint")):printOpClass);
        functionClasses.put("println1", printlnOpClass == null ? (printlnOpClass = loadClass("de.telnetec.geometry.formula.OpPrintln")):printlnOpClass);
        functionClasses.put("println0", println0OpClass == null ? (println0OpClass = loadClass("de.telnetec.geometry.formula.OpPrintln0")):println0OpClass);
        functionClasses.put("assert2", assertOpClass == null ? (assertOpClass = loadClass("de.telnetec.geometry.formula.OpAssert")):assertOpClass);

        // attribute with two arguments reads a user attribute, with three arguments it sets one.
        functionClasses.put("attribute2", readUserAttributeOpClass == null ? (readUserAttributeOpClass = loadClass("de.telnetec.geometry.formula.OpReadUserAttribute")):readUserAttributeOpClass);
        functionClasses.put("attribute3", setUserAttributeOpClass == null ? (setUserAttributeOpClass = loadClass("de.telnetec.geometry.formula.OpSetUserAttribute")):setUserAttributeOpClass);
    }

    /**
     * compiles the given program. Whitespace outside strings and
     * remarks starting with // are stripped out, so "zwu t" equals "zwut"!
     */
    public CompiledCode compile(String term, String label) {
        // Copies term into formula character by character. A double quote toggles inString only
        // outside remarks, "//" outside strings starts a remark, and a newline ends it. Outside
        // strings and remarks blanks, tabs and newlines are dropped, and remark text is never
        // copied. "x = 1 + 2" becomes "x=1+2", and print("a b") followed by a // remark becomes
        // print("a b").
        boolean inString = false;
        boolean inRemark = false;

        int i, n = term.length();
        String formula = "";
        char actualChar;
        for (i = 0; i < n; i++) {
            actualChar = term.charAt(i);
            if (!inRemark) {
                if (actualChar == quotePair) {
                    inString = !inString;
                }
            }
            // Both slashes must lie outside a string, so "//" inside quotes stays literal text;
            // the bound check keeps a trailing single '/' from indexing past the end.
            if (!inString && !inRemark && actualChar == '/' && i + 1 < n && term.charAt(i + 1) == '/') {
                inRemark = true;
            }
            // The newline that ends a remark is then outside both states and is dropped by the
            // whitespace test below, so a remark leaves no text behind.
            if (!inString && inRemark && actualChar == newline) {
                inRemark = false;
            }
            if (!inString && !inRemark) {
                if (actualChar != blank && actualChar != newline && actualChar != tab)
                    formula = formula + actualChar;
            } else {
                // Inside a string every character is kept, including the opening quote, which has
                // just set inString; the closing quote goes through the branch above, because it
                // clears inString before this test and is not whitespace.
                if (!inRemark)
                    formula = formula + actualChar;
            }
        }
        // Empty or all-whitespace input strips to "" and parseTerm returns null, so compile
        // returns null rather than an error node.
        FormulaNode node = parseTerm(formula);
        if (node != null) {
            // The node keeps both the original text and the stripped form that was parsed;
            // positions computed by parseTerm refer to the stripped form until setErrorPositions
            // maps them.
            node.setText(term);
            node.setLabel(formula);
        }

        // Only the outermost error node is remapped here; nested parsers have already shifted it
        // by each sub-expression's offset, so its positions arrive as indices into the stripped
        // formula.
        if (node != null && node.getKind() == 12) {
            // kind 12 is an error node carrying a position
            setErrorPositions(term,(TextElement3)node);
        }
        return node;
    }


    public String getCompilerClassName() {
        return "de.telnetec.geometry.formula.CindyScriptCompiler";
    }

    /**
     * Maps error positions from the stripped text back to the original text. It counts non-blank
     * characters outside strings and remarks and every character inside strings. Each position becomes the index
     * just after the last original character whose running count equals it, which lands on the
     * next counted character. Example: "a + b" strips to "a+b", and an error at stripped position
     * 2 ('b') maps to 4. A position of 0 never matches and stays 0.
     */
    private static void setErrorPositions(String term, TextElement3 errorElement){
        int errPosX = errorElement.getPosX();
        int errPosY = errorElement.getPosY();
        
        int actualPos = 0;
        int startIndex = 0;
        int endIndex = 0;
        
        int i, n = term.length();
        char actualChar;
        boolean inString = false;
        boolean inRemark = false;
        for (i = 0; i < n; i++) {
            actualChar = term.charAt(i);
            if (!inRemark && actualChar == quotePair) {
                    inString = !inString;
            }
            if (!inString && !inRemark && actualChar == '/' && i + 1 < n && term.charAt(i + 1) == '/') {
                inRemark = true;
            }
            if (!inString && inRemark && actualChar == newline) {
                inRemark = false;
            }
            // The counting rules here must stay identical to compile's stripping loop for every
            // kind of character; any difference shifts every mapped position.
            if (!inString){
                if (!inRemark && actualChar != blank && actualChar != newline && actualChar != tab)
                    actualPos++;
            } else {
                actualPos++;
            }
            // Both tests run on every character, so while actualPos stays equal across dropped
            // blanks or remark text each later match overwrites the earlier one. A position larger
            // than the counted length is never reached and its index stays 0.
            if (actualPos==errPosX) startIndex = i+1;
            if (actualPos==errPosY) endIndex = i+1;
        }
        errorElement.setPosX(startIndex);
        errorElement.setPosY(endIndex);
    }

    /**
     * parses the formula
     */
    private FormulaNode parseTerm(String accu) {
        // A single left-to-right pass tracks bracket depth with stackString, records the first two
        // top-level bracket groups, and remembers the best operator seen at depth zero. After the
        // pass the text is dispatched: a depth-zero operator splits it; otherwise one group ending
        // the text is a bracket or call, two groups are a call with modifiers, and anything else
        // is an atom. For "f(x)+g(y)" the '+' at index 4 wins, because characters inside brackets
        // are never examined as operators.
        boolean inString = false;

        // operatorPos, operatorLevel and operator describe the chosen split; operatorLevel stays
        // -1 when no operator exists at depth zero, and that is the only test used after the loop.
        int operatorPos = -1;
        int operatorLevel = -1;
        String operator = "";
        int operationLevel = 0;
        // openBracketCount counts bracket groups that open at depth zero; the positions of the
        // first and second such groups are kept for parseIndexedCall, while a third group is
        // counted but its positions are not stored.
        int openBracketCount = 0;
        int operationBracketFirstOpen = 0;
        int operationBracketFirstClose = 0;
        int operationBracketSecondOpen = 0;
        int operationBracketSecondClose = 0;

        // bracketType is the first opening bracket in the text and closeBracketType the last
        // closing bracket matched at any depth; after the loop they locate the outer group with
        // indexOf and lastIndexOf.
        char bracketType = ' ';
        char closeBracketType = ' ';
        int rememberC, i, length = accu.length();
        char actualChar, characterPlus1, characterPlus2;

        // Empty text, such as the missing left side of "-x" or the missing right side of "30°",
        // yields null rather than an error, and the callers pass that null on as an operand.
        if (accu.equals(""))
            return null;
        String stackString = "";

        boolean inAbs = false; // need extra check to determine
        // if "|" is open or close

        length = accu.length();
        for (i = 0; i < length; i++) {
            // Lookahead characters default to a blank, which is part of no operator symbol, so
            // near the end of the text the three- and two-character lookups fail and the single
            // character is tried.
            characterPlus1 = ' ';
            characterPlus2 = ' ';
            actualChar = accu.charAt(i);
            if (i + 1 < length) {
                characterPlus1 = accu.charAt(i + 1);
            }
            if (i + 2 < length) {
                characterPlus2 = accu.charAt(i + 2);
            }

            // Quote toggling happens before the bracket and operator checks, so brackets and
            // operators between quotes are ignored; a quoted a+b has no split and reaches
            // parseAtom as one string literal.
            if (actualChar == quotePair) {
                inString = !inString;
            }
            if (!inString) {
                // A '|' opens only when no bar is open; otherwise it fails this test and is
                // handled as closing by the next branch.
                if (openBrackets.indexOf(actualChar) != -1 && (actualChar != '|' || !inAbs)) {
                    if (actualChar == '|') {
                        inAbs = true;
                    }
                    // stackString holds the open brackets in order, so its last character is the
                    // one a closing bracket must pair with.
                    stackString = stackString + actualChar;
                    operationLevel++;
                    // Only an opening at depth one starts a new top-level group; in "f(a(b))[c]"
                    // the groups start at indices 1 and 7 and the inner '(' at 3 is not counted.
                    if (operationLevel == 1) {
                        openBracketCount++;
                        if (openBracketCount == 1)
                            operationBracketFirstOpen = i;
                        if (openBracketCount == 2)
                            operationBracketSecondOpen = i;
                    }
                    if (bracketType == ' ') {
                        bracketType = actualChar;
                    }
                } else if (closeBrackets.indexOf(actualChar) != -1 && (actualChar != '|' || inAbs)) {
                    if (actualChar == '|') {
                        inAbs = false;
                    }
                    // A closing bracket with nothing open is reported at its own index, as both
                    // ends of the error range.
                    if (operationLevel == 0) {
                        return new TextElement3(i, i, "ERROR: close  without open", this);
                    } else {
                        // Pairing is checked against the most recent unclosed opening, so "(]"
                        // fails here even though a depth count alone would balance.
                        rememberC = bracketPairs.indexOf(
                                "" + stackString.charAt(stackString.length() - 1) + actualChar);
                        if (rememberC != -1) {
                            operationLevel--;
                            stackString = stackString.substring(0, stackString.length() - 1);
                            if (openBracketCount == 1)
                                operationBracketFirstClose = i;
                            if (openBracketCount == 2)
                                operationBracketSecondClose = i;
                            closeBracketType = actualChar;
                        } else {
                            // The error range runs from the opening that this closing bracket
                            // would match, found by scanning backward, to the closing bracket
                            // itself.
                            int newLoc = findMatchingOpenBracket(i, accu);

                            return new TextElement3(newLoc, i, "ERROR: non matched brackets", this);
                        }
                    }
                }
                if (stackString.length() == 0) {
                    // search operator, longest symbol first; the last one with
                    // the highest precedence value is used for splitting
                    String candidate = "";
                    int operationPlus = -1;
                    // Longest symbol first: in "a=:=b" index 1 matches "=:=" rather than "=", and
                    // in "x->y" index 1 matches "->" rather than "-".
                    if (operatorPrecedence.containsKey("" + actualChar + characterPlus1 + characterPlus2)) {
                        candidate = "" + actualChar + characterPlus1 + characterPlus2;
                    } else if (operatorPrecedence.containsKey("" + actualChar + characterPlus1)) {
                        candidate = "" + actualChar + characterPlus1;
                    } else if (operatorPrecedence.containsKey("" + actualChar)) {
                        candidate = "" + actualChar;
                    }
                    if (!candidate.equals("")) {
                        operationPlus = ((Integer) operatorPrecedence.get(candidate)).intValue();
                    }
                    // operationPlus is -1 when no operator starts here, so plain characters can
                    // move operatorPos while nothing has been found yet. Only operatorLevel > -1
                    // later decides whether a split happens. When a candidate is found, taken or
                    // not, i skips its remaining characters so that "==" is not read again as "=".
                    if (operationPlus >= operatorLevel) {
                        operatorLevel = operationPlus;
                        operatorPos = i;
                        operator = candidate;
                    }
                    if (operationPlus >= 0)
                        i = i + candidate.length() - 1;
                }
            }
        }

        // A bracket still open at the end is an error placed on the last unclosed opening; for
        // "f(a,(b)" findMatchingOpenBracket scans back from the end and returns index 1.
        if (operationLevel != 0) {
            int newLoc = findMatchingOpenBracket(accu.length(), accu);

            return new TextElement3(newLoc, newLoc, "ERROR: open without close", this);
        }
        // For "sin(x)" the only group opens at index 3 and the last ')' ends the text, so the call
        // branch below gets the name "sin"; "(a+b)" opens at 0 and goes to parseBracketed.
        int indexOfOpen = accu.indexOf(bracketType);
        int indexOfClose = accu.lastIndexOf(closeBracketType);
        // This branch applies whenever any depth-zero operator was found, so "f(x)+1" is a binary
        // '+' even though it also contains a bracket group.
        if (operationLevel == 0 && operatorLevel > -1) { // es wurde ein Operator gefunden... parse Links und
            // parse Rechts...
            if (operator.equals("->"))
                return parsePrefixModifier(accu, operatorPos, operator);
            else if (operator.equals(":="))
                return parseDefinition(accu, operatorPos, operator);
            else if (operator.equals("."))
                return parseDotAccess(accu, operatorPos, operator);
            else
                return parseBinaryOperator(accu, operatorPos, operator);
        } else if (operationLevel == 0 && openBracketCount == 1 && indexOfClose == accu.length() - 1) {
            if (indexOfOpen == 0)
                return parseBracketed(accu, this);
            else
                return parseFunctionCall(accu, indexOfOpen);
        } else if (operationLevel == 0 && openBracketCount == 2 && indexOfClose == accu.length() - 1) {
            // Two top-level groups ending the text, such as "draw(p)[size->3]" or
            // "draw[size->3](p)", form a call with a modifier bracket; two groups starting at
            // index 0 fall through to parseOperand.
            if (indexOfOpen != 0) {
                return parseIndexedCall(accu, operationBracketFirstOpen, operationBracketFirstClose,
                        operationBracketSecondOpen, operationBracketSecondClose);
            }
        }
        // Everything else, including three or more top-level groups or a group that does not end
        // the text, is treated as one atom, which parseOperand reports as not parsable unless it
        // is a string, number or identifier.
        return parseOperand(accu);
    }

    /**
     * searches for an opening bracket, which has a close bracket on
     * the closeBracePos position.
     * @param closeBracePos close brace position
     * @param formula formula to search in
     * @return the position of the opening bracket with a close bracket on the "closeBracePos" position
     */
    private static int findMatchingOpenBracket(int closeBracePos, String formula) {
        // opens starts at -1 to account for the closing bracket at closeBracePos itself, which the
        // scan does not visit; each opening moves it up, each closing moves it down, and the first
        // opening that brings it to 0 is the match. With closeBracePos equal to the text length
        // the same count finds the last unclosed opening.
        int opens = -1, i;
        boolean inAbs = false;
        boolean inString = false;
        for (i = closeBracePos - 1; i >= 0; i--) {
            char actualChar = formula.charAt(i);
            if (actualChar == quotePair) {
                inString = !inString;
            }
            if (!inString) {
                if (openBrackets.indexOf(actualChar) != -1 && (actualChar != '|' || !inAbs)) {
                    opens++;
                    if (actualChar == '|') {
                        inAbs = true;
                    }
                } else if (closeBrackets.indexOf(actualChar) != -1 && (actualChar != '|' || inAbs)) {
                    opens--;
                    if (actualChar == '|') {
                        inAbs = false;
                    }
                }
                if (opens == 0) {
                    return i;
                }
            }
        }

        // When no opening is found the given position is returned, so the caller's error range
        // collapses onto that index.
        return closeBracePos;
    }

    /**
     * tries to parse a function call with two brackets: one holds the
     * arguments, the other one (the "[...]" if it comes first) the modifiers.
     */
    private FormulaNode parseIndexedCall(String formula,
                                         int operationBracketFirstOpen, int operationBracketFirstClose,
                                         int operationBracketSecondOpen, int operationBracketSecondClose) {
        // prefix is the function name; formulatyp1 and formulatyp2 are the two groups including
        // their brackets. A '[' group that comes first holds the modifiers and the other group the
        // arguments; otherwise the second group holds the modifiers. The argument group is
        // appended directly to the name, so parseFunctionCall sees text like "draw(p)" with its
        // bracket at prefix length.
        FormulaNode fc;
        String prefix = formula.substring(0, operationBracketFirstOpen);
        String formulatyp1 = formula.substring(operationBracketFirstOpen, operationBracketFirstClose + 1);
        String formulatyp2 = formula.substring(operationBracketSecondOpen, operationBracketSecondClose + 1);

        String modifierFormula;
        if (formula.charAt(operationBracketFirstOpen) == '[') {
            fc = parseFunctionCall(prefix + formulatyp2, operationBracketFirstOpen);
            modifierFormula = formulatyp1;
        } else {
            fc = parseFunctionCall(prefix + formulatyp1, operationBracketFirstOpen);
            modifierFormula = formulatyp2;
        }
        // When the modifiers came first, the argument text was parsed without them, so an error
        // inside the arguments is moved right by the modifier group's length to point back into
        // the full text.
        if (fc != null && fc.getKind() == 12) { // something went wrong... error
            if (formula.charAt(operationBracketFirstOpen) == '[')
                return ((TextElement3) fc).moveBy(formulatyp1.length());
            else
                return fc;
        }

        // parse modifiers
        int length = modifierFormula.length();
        // The scan starts at index 1 to skip the modifier group's opening bracket; its closing
        // bracket drives bracketCount to -1 and ends the last segment, the same way
        // parseFunctionCall splits arguments.
        int bracketCount = 0;
        int indexOfLastBracket = 1;
        boolean inString = false;
        boolean inAbs = false;

        Vector arguments2 = new Vector();
        Vector argumentPositions = new Vector();

        for (int i = indexOfLastBracket; i < length; i++) {
            char actualChar = modifierFormula.charAt(i);
            if (actualChar == quotePair) {
                inString = !inString;
            }
            if (!inString) {
                if (openBrackets.indexOf(actualChar) != -1 && (actualChar != '|' || !inAbs)) {
                    bracketCount++;
                    if (actualChar == '|') {
                        inAbs = true;
                    }
                } else if (closeBrackets.indexOf(actualChar) != -1 && (actualChar != '|' || inAbs)) {
                    bracketCount--;
                    if (actualChar == '|') {
                        inAbs = false;
                    }
                }
                // A segment ends at a depth-zero comma or at the group's final closing bracket;
                // empty segments, as in "[a,,b]", are skipped while the start index still moves
                // past them.
                if ((actualChar == ',' && bracketCount == 0) ||
                        (bracketCount == -1)) {
                    String newString = modifierFormula.substring(indexOfLastBracket, i);
                    if (!newString.equals("")) {
                        arguments2.addElement(newString);
                        argumentPositions.addElement(new Integer(indexOfLastBracket));

                    }
                    indexOfLastBracket = i + 1;
                }
            }
        }
        for (int i = 0; i < arguments2.size(); i++) {
            String modifier = (String) arguments2.elementAt(i);
            // a bare name is a flag modifier
            if (isIdentifier(modifier)) modifier = modifier + "->true";
            // The rewrite below turns "size=3" into "size->3", so both spellings build the same
            // modifier, just as "bold" became "bold->true" above.
            String normalizedModifier = normalizeAssignment(modifier);
            FormulaNode f = parseTerm(normalizedModifier);
            // An unparsable modifier is reported over its whole segment as written. Segment
            // positions are relative to the modifier group, so they are shifted by where that
            // group starts in formula: right after the name when it comes first, or after the name
            // and the argument group otherwise.
            if (f != null && f.getKind() == 12) {
                TextElement3 ret = new TextElement3(((Integer) argumentPositions.elementAt(i)).intValue(), ((Integer) argumentPositions
                        .elementAt(i)).intValue()
                        + ((String) arguments2.elementAt(i)).length() - 1, "ERROR: Modifyer not parsable", this);
                if (formula.charAt(operationBracketFirstOpen) == '[')
                    return ret.moveBy(prefix.length());
                else
                    return ret.moveBy(formulatyp1.length() + prefix.length());
            } else {
                // Only results whose class is exactly OpModifyer are attached as modifiers; a
                // segment that parses to anything else is not added to the call.
                if (f != null && f.getClass() == (modifyerOpClass == null
                        ? (modifyerOpClass = loadClass("de.telnetec.geometry.formula.OpModifyer")) : modifyerOpClass))
                    fc.getValues().add(f);
            }
        }

        return fc;
    }

    /**
     * transforms "x=4" to "x->4"
     */
    private static String normalizeAssignment(String modifier) {
        // Only the first '=' is replaced, and only when the text contains no '->'; "a=b" gives
        // "a->b", while "a->b" and text without '=' come back unchanged.
        String normalizedModifier;
        int pos, pos2;
        pos = modifier.indexOf("->");
        pos2 = modifier.indexOf("=");
        if (pos2 != -1) {
            if (pos == -1) {
                normalizedModifier =
                        modifier.substring(0, pos2) + "->" + modifier.substring(pos2 + 1);
            } else {
                normalizedModifier = modifier;
            }
        } else {
            normalizedModifier = modifier;
        }
        return normalizedModifier;
    }

    /**
     * creates a function call on the basis of the given terms.
     */
    private FormulaNode parseFunctionCall(String formula, int indexOfOpenBracket) {
        // Arguments are split like modifier segments: depth-zero commas and the final closing
        // bracket end a segment and empty segments are skipped, so "f()" has no arguments and
        // "f(a,,b)" has two. Each segment's start index is kept to shift error positions.
        ArrayList arguments2 = new ArrayList(); // argument strings, not parsed
        Vector argumentPositions = new Vector(); // Vector containing Integers
        ArrayList parsedArguments = new ArrayList(); // parsed arguments without modifiers
        ArrayList modifier = new ArrayList(); // parsed modifiers

        // Everything before the bracket is the name as written; createFunctionCall lower-cases it
        // only for the lookup key.
        String name = formula.substring(0, indexOfOpenBracket);
        if (LOG.isDebugEnabled()) {
            LOG.debug("Funktion: " + name + ':' + "  " + formula.substring(indexOfOpenBracket + 1, formula.length() - 1));
        }

        int length = formula.length(), i;
        int bracketCount = 0;
        int indexOfLastBracket = indexOfOpenBracket + 1;
        boolean inString = false;
        boolean inAbs = false;

        for (i = indexOfLastBracket; i < length; i++) {
            char actualChar = formula.charAt(i);
            if (actualChar == quotePair) {
                inString = !inString;
            }
            if (!inString) {
                if (openBrackets.indexOf(actualChar) != -1 && (actualChar != '|' || !inAbs)) {
                    bracketCount++;
                    if (actualChar == '|') {
                        inAbs = true;
                    }
                } else if (closeBrackets.indexOf(actualChar) != -1 && (actualChar != '|' || inAbs)) {
                    bracketCount--;
                    if (actualChar == '|') {
                        inAbs = false;
                    }
                }
                if ((actualChar == ',' && bracketCount == 0) ||
                        (bracketCount == -1)) {
                    String newString = formula.substring(indexOfLastBracket, i);
                    if (!newString.equals("")) {
                        arguments2.add(newString);
                        argumentPositions.addElement(new Integer(indexOfLastBracket));
                    }
                    indexOfLastBracket = i + 1;
                }
            }
        }
        // Each argument is parsed as a full term; a modifier such as "size->3" yields an
        // OpModifyer and goes to the modifier list, so it does not count toward the arity. For
        // "draw(p,size->3)" the lookup key is therefore "draw1".
        for (i = 0; i < arguments2.size(); i++) {
            FormulaNode f = parseTerm((String) arguments2.get(i));
            // An error inside an argument is shifted by that argument's start index, which already
            // includes the name and the opening bracket.
            if (f != null && f.getKind() == 12) {
                return (((TextElement3) f)
                        .moveBy(
                        ((Integer) argumentPositions
                                .elementAt(i))
                                .intValue()));
            } else {
                if (f != null && f.getClass() == (modifyerOpClass == null
                        ? (modifyerOpClass = loadClass("de.telnetec.geometry.formula.OpModifyer")) : modifyerOpClass))
                    modifier.add(f);
                else
                    parsedArguments.add(f);
            }
        }

        // createFunctionCall may return null, for example when reflection fails, and the cast
        // passes that null through unchanged.
        Term fc = (Term) createFunctionCall(name, parsedArguments, modifier);

        return fc;
    }

    /**
     * creates a bracketed expression. this may be used for simple
     * brackets or for lists or for the generated sequence.
     */
    private FormulaNode parseBracketed(String formulaStr, CindyScriptCompiler formulaThis) {
        // The checks run in order: bars first, then the empty "()" or "[]", then square brackets,
        // then round brackets with a depth-zero comma. Everything else, including a round group
        // without a comma and any curly-brace group, is parsed as plain grouping of its inner
        // text. Errors from the inner text are shifted by 1 for the opening bracket.
        if (LOG.isDebugEnabled()) {
            LOG.debug("Klammer: " +
                    formulaStr.substring(1, formulaStr.length() - 1));
        }
        // Bar contents are parsed as a list, so "|v|" wraps a one-element list and "|a,b|" a
        // two-element list, and OpAbsArea receives that list node as its only name.
        if (formulaStr.charAt(0) == '|') {
            FormulaNode f = parseList(formulaStr.substring(1, formulaStr.length() - 1), formulaThis);
            if (f != null && f.getKind() == 12)
                return ((TextElement3) f).moveBy(1);
            OpAbsArea op = new OpAbsArea(formulaThis);
            ArrayList arg = new ArrayList();
            arg.add(f);
            op.setNames(arg);
            return op;
        } else if ((formulaStr.equals("()"))
                || (formulaStr.equals("[]")))
            return new OpGenEnum(formulaThis);
        else if (formulaStr.charAt(0) == '[') {
            // Square brackets always build a list, even with one element, so "[a]" is a list while
            // "(a)" is just a.
            FormulaNode f = parseList(formulaStr.substring(1, formulaStr.length() - 1), formulaThis);
            if (f != null && f.getKind() == 12)
                return ((TextElement3) f).moveBy(1);
            return f;
        } else if (formulaStr.charAt(0) == '(' && hasTopLevelComma(formulaStr.substring(1,formulaStr.length()-1))) {
            // A depth-zero comma makes a round group a list too, so "(1,2)" is a two-element list
            // while "(1)" is the number 1.
            FormulaNode f = parseList(formulaStr.substring(1, formulaStr.length() - 1), formulaThis);
            if (f != null && f.getKind() == 12)
                return ((TextElement3) f).moveBy(1);
            return f;
        } else {
            // simple brackets
            FormulaNode f = parseTerm(formulaStr.substring(1, formulaStr.length() - 1));
            if (f != null && f.getKind() == 12) {
                return ((TextElement3) f).moveBy(1);
            } else
                return f;
        }
    }

    /**
     * Scans the inner text of a round group with the same depth, string and bar tracking as the
     * argument splitter and answers true at the first depth-zero comma; a closing bracket that
     * drives the depth to -1 also returns true. For "(f(a,b))" the inner comma is at depth one, so
     * the group is grouping, not a list.
     */
    private static boolean hasTopLevelComma(String b) {
        int i;
        int length = b.length();
        int bracketCount = 0;
        int indexOfLastBracket = 0;
        boolean inString = false;
        boolean inAbs = false;
        for (i = indexOfLastBracket; i < length; i++) {
            char actualChar = b.charAt(i);
            if (actualChar == quotePair) {
                inString = !inString;
            }
            if (!inString) {
                if (openBrackets.indexOf(actualChar) != -1 && (actualChar != '|' || !inAbs)) {
                    bracketCount++;
                    if (actualChar == '|') {
                        inAbs = true;
                    }
                } else if (closeBrackets.indexOf(actualChar) != -1 && (actualChar != '|' || inAbs)) {
                    bracketCount--;
                    if (actualChar == '|') {
                        inAbs = false;
                    }
                }
                if ((actualChar == ',' && bracketCount == 0) ||
                        (bracketCount == -1)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * creates a list.
     */
    private FormulaNode parseList(String formulaStr, CindyScriptCompiler formulaThis) {
        // Splits a comma-separated element list, parses each element and collects the results in
        // order into an OpGenEnum; the caller has already removed the enclosing brackets.
        int i;
        Vector arguments = new Vector();
        Vector argumentPositions = new Vector();
        Vector expressions = new Vector();
        if (LOG.isDebugEnabled())
            LOG.debug("List: " + formulaStr);
        // The added comma makes the last element end like every other one: "a,b" becomes "a,b,"
        // with segments "a" at 0 and "b" at 2. Empty segments are skipped, so "" gives an empty
        // list and "a,,b" a two-element list.
        formulaStr += ",";
        int length = formulaStr.length();
        int bracketCount = 0;
        int indexOfLastBracket = 0;
        boolean inAbs = false;
        boolean inString = false;

        //collect the elements...
        for (i = indexOfLastBracket; i < length; i++) {
            char actualChar = formulaStr.charAt(i);
            if (actualChar == quotePair) {
                inString = !inString;
            }
            if (!inString) {
                if (openBrackets.indexOf(actualChar) != -1 && (actualChar != '|' || !inAbs)) {
                    bracketCount++;
                    if (actualChar == '|') {
                        inAbs = true;
                    }
                } else if (closeBrackets.indexOf(actualChar) != -1 && (actualChar != '|' || inAbs)) {
                    bracketCount--;
                    if (actualChar == '|') {
                        inAbs = false;
                    }
                }
                if ((actualChar == ',' && bracketCount == 0) ||
                        (bracketCount == -1)) {
                    String newString = formulaStr.substring(indexOfLastBracket, i);
                    if (!newString.equals("")) {
                        arguments.addElement(newString);
                        argumentPositions.addElement(new Integer(indexOfLastBracket));

                    }
                    indexOfLastBracket = i + 1;
                }
            }
        }
        // Elements are parsed in order and the first error stops the list, shifted by that
        // element's start within the inner text; parseBracketed adds 1 more for the bracket.
        for (i = 0; i < arguments.size(); i++) {
            FormulaNode f = parseTerm((String) arguments.elementAt(i));
            if (f != null && f.getKind() == 12) {
                return (((TextElement3) f).moveBy(((Integer) argumentPositions.elementAt(i)).intValue()));
            }
            expressions.addElement(f);
        }
        FormulaNode op = new OpGenEnum(formulaThis);
        ((OpGenEnum) op).setElements(expressions);
        return op;
    }

    /**
     * creates binary operators, as they are
     * hard coded in createBinaryOperator.
     */
    private FormulaNode parseBinaryOperator(String accu, int operatorPos, String operator) {
        // Both sides are parsed before either is checked, and the left error is returned first
        // when both fail. The left side starts at index 0, so its error needs no shift; the right
        // side starts after the operator symbol. For "a+b$" the right operand "b$" is not parsable
        // over 0..1 and is moved by 2 to 2..3.
        FormulaNode arg2, arg1;
        if (LOG.isDebugEnabled())
            LOG.debug("Operator: " + operator + ':' +
                    accu.substring(0, operatorPos) + " : " +
                    accu.substring(operatorPos + operator.length()));

        arg1 =
                parseTerm(accu.substring(0, operatorPos));
        arg2 =
                parseTerm(accu.substring(operatorPos + operator.length()));

        if (arg1 != null && arg1.getKind() == 12)
            return arg1;
        if (arg2 != null && arg2.getKind() == 12) {
            return (((TextElement3) arg2).moveBy(operatorPos + operator.length()));
        }

        // Either operand may be null when its side was empty; "30°" gives a null right operand.
        return createBinaryOperator(operator, arg1, arg2);

    }

    /**
     * parses a modifier of the form name->value
     */
    private FormulaNode parsePrefixModifier(String accu, int operatorPos, String operator) {
        // The left side is not parsed; it stays raw text and becomes the modifier's label, so
        // "size->3" yields label "size" and the parsed value 3. Only the value can produce an
        // error, shifted past the "->".
        FormulaNode arg2;
        String arg1;
        if (LOG.isDebugEnabled())
            LOG.debug("Modifyer: " + operator + ':' + accu.substring(0, operatorPos) +
                    " : " + accu.substring(operatorPos + operator.length()));

        arg1 = accu.substring(0, operatorPos);
        arg2 =
                parseTerm(accu.substring(operatorPos + operator.length()));

        if (arg2 != null && arg2.getKind() == 12) {
            return (((TextElement3) arg2).moveBy(operatorPos + operator.length()));
        }

        return createModifier(operator, arg1, arg2);
    }

    /**
     * reason for failing not-definable tests.
     */
    private static String lastError;

    /**
     * tests a given formula, if it can be used as a variable
     * or a function definition.
     */
    private static boolean isDefinable(FormulaNode f) {
        // A definition head must be a call to a user function: a FunctionWrapper whose arguments
        // are all Variable nodes, with no Variable object appearing twice. Duplicates are found by
        // object identity, which catches "f(x,x)" because parseAtom hands out the symbol table's
        // existing Variable for a repeated name when getSettings() is non-null. The failure reason
        // is left in lastError for parseDefinition.
        if (!(f instanceof FunctionWrapper)) {
            return false;
        }
        FunctionWrapper fw = (FunctionWrapper) f;
        for (int i = 0; i < fw.arguments2.size(); i++) {
            if (!(((FormulaNode) fw.arguments2.elementAt(i) instanceof Variable))) {
                if (LOG.isDebugEnabled())
                    LOG.debug("ERROR: not a variable");
                lastError = "ERROR: not a variable";
                return false;
            }
        }
        for (int i = 0; i < fw.arguments2.size() - 1; i++) {
            FormulaNode a =
                    (FormulaNode) fw.arguments2.elementAt(i);
            for (int k = i + 1; k < fw.arguments2.size(); k++) {
                if (a == (FormulaNode) fw.arguments2.elementAt(k)) {
                    lastError = "ERROR: variable used twice";
                    if (LOG.isDebugEnabled())
                        LOG.debug("ERROR: variable used twice");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * tests for ".", for getting fields
     */
    private FormulaNode parseDotAccess(String stringExpressionStr, int operatorPos, String operator) {
        // The whole text is tried as a number first, because '.' is also the decimal point and
        // parseTerm sends "1.5" here as a field access. Otherwise the part before the chosen '.'
        // is parsed as the object and the part after is kept as a raw field name, so "a.b.c"
        // splits at its later '.' and reads field "c" of "a.b".
        FormulaNode arg2, arg1;
        if (LOG.isDebugEnabled())
            LOG.debug("Dot: " + operator + ':' + stringExpressionStr.substring(0, operatorPos) +
                    " : " + stringExpressionStr.substring(operatorPos + operator.length()));

        arg2 = parseNumber(stringExpressionStr);
        if (arg2 != null)
            return arg2;
        String parting;
        parting = stringExpressionStr.substring(0, operatorPos);
        String field = stringExpressionStr.substring(operatorPos + operator.length());
        arg1 = parseTerm(parting);
        if (arg1 != null && arg1.getKind() == 12)
            return arg1;

        // field names are looked up in lower case
        field = field.toLowerCase();
        // The field name is stored as lower-cased text without being parsed; the object node is
        // the operator's single name.
        OpGetField op = new OpGetField(this);

        ArrayList values = new ArrayList();
        values.add(arg1);
        op.setNames(values);
        op.setFieldName(field);
        return op;
    }

    /**
     * creates a variable or function definition.
     */
    private FormulaNode parseDefinition(String accu, int operatorPos, String operator) {
        // The left side is parsed first and is accepted only if it is exactly a Variable or a
        // definable user-function call. When getSettings() is non-null, parsing "f(n)" registers
        // the user function f1 before the body is parsed, so in "f(n):=n*f(n-1)" the inner call
        // finds and reuses that same function.
        FormulaNode arg1;
        if (LOG.isDebugEnabled())
            LOG.debug("Definition: " + operator + ':' +
                    accu.substring(0, operatorPos) + " : " +
                    accu.substring(operatorPos + operator.length()));

        arg1 = parseTerm(accu.substring(0, operatorPos));

        if (arg1 != null && arg1.getKind() == 12)
            return arg1;

        // The default reason is set before the test, so a head rejected without isDefinable
        // recording a reason, such as the built-in call "sin(x)", reports "not definable".
        lastError = "ERROR: not definable";
        if (!((arg1 != null &&
                arg1.getClass() == (variableClass == null
                        ? (variableClass = loadClass("de.telnetec.geometry.formula.Variable")) : variableClass))
                || isDefinable(arg1))) {
            // The error covers the whole left side, from index 0 to the character before ':='.
            return new TextElement3(0, operatorPos - 1, lastError, this);
        } else {
            if (LOG.isDebugEnabled())
                LOG.debug(">>> Defining " +
                        arg1.text);
        }

        // The right side starts after the two-character symbol, and its error is shifted by that
        // same amount.
        FormulaNode arg2 = parseTerm(accu.substring(operatorPos + operator.length()));

        if (arg2 != null && arg2.getKind() == 12) {
            return (((TextElement3) arg2).moveBy(operatorPos + operator.length()));
        }

        return createBinaryOperator(operator, arg1, arg2);
    }

    /**
     * tries to parse a number
     */
    private FormulaNode parseNumber(String one) {
        // Returns a Number node only when the whole string is a plain decimal literal; anything
        // else gives null so parseDotAccess can go on with field access.
        if (isNumberLiteral(one)) {
            if (LOG.isDebugEnabled()) LOG.debug("Number: " + one);
            de.telnetec.geometry.formula.Number number = new de.telnetec.geometry.formula.Number(this);
            number.parse(one);

            return number;
        }
        return null;
    }

    /**
     * tries to parse an atom. an atom is either
     * a strings, a number or a variable.
     */
    private FormulaNode parseAtom(String one) {
        // Tries, in order, a string literal, a number, a known variable and a new variable; a
        // string literal needs a quote at both ends and keeps the text between them as compile
        // left it. parseTerm never passes empty text here, because it returns null for "" first.
        if (one.charAt(0) == '"' && one.charAt(one.length() - 1) == '"') {
            if (LOG.isDebugEnabled()) LOG.debug("String: " + one);
            FormulaString str = new FormulaString(this);
            str.setValue(one.substring(1, one.length() - 1));
            return str;
        }

        // Numbers are tested before identifiers because isIdentifier accepts pure digit strings;
        // "12" thus becomes a number, while "2a" becomes a variable.
        if (isNumberLiteral(one)) {
            if (LOG.isDebugEnabled()) LOG.debug("Number: " + one);
            de.telnetec.geometry.formula.Number number = new de.telnetec.geometry.formula.Number(this);
            number.parse(one);

            return number;
        }

        String kernel = "";
        String variableName = one;
        Variable variable = null;


        // With a symbol table available, a name seen before yields the same Variable object, so
        // all uses of a name share one node.
        if (isKnownVariable(variableName)) {
            if (LOG.isDebugEnabled()) LOG.debug("Variable: " + one);
            if (getSettings() != null) {
                Variable newVariable = symbolTable.lookup(variableName);
                if (newVariable != null) {
                    variable = newVariable;
                }
            }
        } else {
            // A new identifier gets a fresh Variable that is registered only when getSettings() is
            // non-null; without settings every occurrence creates a separate, unregistered
            // Variable. Text that is no identifier returns null, which parseOperand turns into an
            // error.
            if (isIdentifier(variableName)) {
                if (LOG.isDebugEnabled()) LOG.debug("Create Variable: " + variableName);
                Variable newVariable = new Variable(this);
                newVariable.setText(one);
                if (getSettings() != null) {
                    symbolTable.putVariable(one, newVariable);
                }
                variable = newVariable;
            }
        }

        if (variable != null) {
            return variable;
        } else {
            return null;
        }
    }

    /**
     * parses a single operand.
     */
    private FormulaNode parseOperand(String one) {
        // The error spans the whole operand, from 0 to its last character, relative to the
        // operand's own start; callers shift it into the enclosing text.
        FormulaNode result;

        // Atom
        result = parseAtom(one);

        if (result == null) {
            if (LOG.isDebugEnabled()) LOG.debug("Irgendwas: " + one);
            return new TextElement3(0, one.length() - 1, "ERROR: not parsable", this);
        } else {
            return result;
        }
    }

    /**
     * Accepts "#" and "#1" to "#9" as special names, and otherwise any string made only of ASCII
     * letters, digits, apostrophes and characters from two non-ASCII code-point ranges. Digits may
     * come first and the empty string passes, so parseAtom's earlier number test is what keeps
     * "12" from becoming a variable.
     */
    private static boolean isIdentifier(String name) {
        if (name.equals("#"))
            return true;
        if (name.length() == 2) {
            char secondChar = name.charAt(1);
            if (name.charAt(0) == '#' && secondChar >= '1' && secondChar <= '9')
                return true;
        }
        for (int i = 0; i < name.length(); i++) {
            char actualChar = name.charAt(i);
            if (!(((actualChar >= 'a') && (actualChar <= 'z')) ||
                    ((actualChar >= 'A') && (actualChar <= 'Z')) ||
                    ((actualChar >= '0') && (actualChar <= '9')) ||
                    ((actualChar >= (char) 0x03b0) && (actualChar <= (char) 0x03c9)) ||
                    ((actualChar >= (char) 0x0390) && (actualChar <= (char) 0x03a9)) ||
                    (actualChar == '\''))) {
                return false;
            }
        }

        return true;
    }

    /**
     * True when every character is an ASCII digit; the empty string has no characters and counts
     * as true, which lets isNumberLiteral accept ".5" and "5.".
     */
    private static boolean isDigitString(String digitString) {
        for (int i = 0; i < digitString.length(); i++) {
            char actualChar = digitString.charAt(i);
            if (digits.indexOf(actualChar) == -1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Allows at most one '.', with digit strings, possibly empty, on both sides: "12", "1.5", ".5"
     * and "5." pass, while "1.2.3" and "1e5" do not. No sign is accepted, so "-1" is parsed as the
     * '-' operator with an empty left side.
     */
    private static boolean isNumberLiteral(String one) {
        int position = one.indexOf(decimalPoint);
        if (position != one.lastIndexOf(decimalPoint)) { // multiple dots...
            return false;
        }
        if (position == -1) {  // no dots, pure digit string
            return (isDigitString(one));
        }
        if (!isDigitString(one.substring(0, position)) || !isDigitString(one.substring(position + 1))) {
            return false;
        }
        return true;
    }

    /**
     * tests if the symbol table already contains a variable with the
     * given name.
     * @param name variable name
     * @return true if the variable exists
     */
    private boolean isKnownVariable(String name) {
        // Without settings every name counts as unknown, which sends parseAtom to the branch that
        // builds a fresh Variable each time.
        if (getSettings() != null) {
            Variable v = symbolTable.lookup(name);
            return (v != null && v instanceof Variable);
        } else {
            return false;
        }
    }

    /**
     * creates a modifier node for name->value,
     * used to set modifiers for special functions.
     */
    private FormulaNode createModifier(String name, String arg1, FormulaNode arg2) {
        // name is the operator symbol and becomes the title; arg1 is the raw left text and becomes
        // the label; the parsed value is the node's single name. parseFunctionCall and
        // parseIndexedCall recognise the result by its exact class.
        OpModifyer op = new OpModifyer(this);
        if (op != null) {
            ArrayList arg = new ArrayList();
            arg.add(arg2);
            op.setNames(arg);
            String label = arg1;
            op.setLabel(label);
            String title = name;
            op.setTitle(title);
        }
        return (OpModifyer) op;
    }

    /**
     * for user defined functions.
     * @param name function name followed by the number of parameters
     * @return the new function, or null if the name is not an identifier
     */
    private OwnFunction createOwnFunction(String name, ArrayList parameters, ArrayList modifier, String canonicalName) {
        // The name passed in is the arity-suffixed key, so the function created for "foo(a,b)" has
        // text and title "foo2" and is registered under that key, with index holding the parameter
        // count. It starts with an empty argument vector and is stored in the symbol table only
        // when getSettings() is non-null.
        OwnFunction fc = null;

        if (isIdentifier(name)) {
            if (LOG.isDebugEnabled()) LOG.debug("Create Function: " + name);
            OwnFunction newFc = new OwnFunction(this);
            newFc.setText(name);
            newFc.index = parameters.size();
            newFc.setArguments(new java.util.Vector());
            newFc.setTitle(name);
            if (getSettings() != null) {
                symbolTable.putFunction(name, newFc);
            }
            fc = newFc;
        }
        return fc;
    }

    /**
     * creates a function call on the basis of the given name
     * and the parsed arguments and modifier.
     */
    private Term createFunctionCall(String name, ArrayList arguments2, ArrayList modifier) {
        // Builds the key from the lower-cased name and the argument count. A user function already
        // in the symbol table is used even when a built-in has the same key, and a name known to
        // neither becomes a new user function. For "Sqrt(x)" the key is "sqrt1"; with no user
        // function of that key, the table's class is instantiated.
        Term fc = null;


        String canonicalName = name.toLowerCase();
        // check if it is a known ownFunction
        String toCheck = canonicalName + arguments2.size();
        OwnFunction ownFunction = symbolTable.getFunction(toCheck);

        if (functionClasses.get(toCheck) == null && ownFunction == null) {  
            // neither a built-in nor a known user function: create a new user function
            ownFunction = createOwnFunction(toCheck, arguments2, modifier, canonicalName);
        }

        // The wrapper gets its own vector holding the parsed arguments in order; modifiers are not
        // passed on to user functions.
        if (ownFunction != null) {
            if (LOG.isDebugEnabled()) LOG.debug("found ownFunction " + toCheck + " >>> using it with" + arguments2);
            FunctionWrapper fw = new FunctionWrapper(this);
            fw.setFunction(ownFunction);
            fw.setArguments(new java.util.Vector());
            for (int k = 0; k < arguments2.size(); k++) {
                FormulaNode pp = (FormulaNode) arguments2.get(k);
                fw.getArguments().addElement(pp);
            }
            fc = fw;
        } else {
            // create function call by instantiating the registered class
            Term newFc = null;
            toCheck = canonicalName + arguments2.size();
            try {
                Class functionClass = (Class) functionClasses.get(toCheck);
                // getDeclaredConstructor(getClass()) asks for a constructor whose single parameter
                // type is exactly the runtime class of this compiler, so a subclass of this
                // compiler needs node classes with a constructor taking that subclass. A key with
                // no table entry leaves functionClass null, and the resulting exception is caught
                // below like any other.
                newFc = (Term) functionClass.getDeclaredConstructor(getClass()).newInstance(this);
            } catch (Exception e) {
                // Any failure is logged and leaves newFc null, so the caller receives null instead
                // of an error node.
                LOG.error("could not find function " + toCheck, e);
            }
            if (newFc != null) {
                // Arguments become the names and modifiers the values; the title keeps the name as
                // written, with its original case.
                newFc.setNames(arguments2);
                newFc.setValues(modifier);
                newFc.setTitle(name);
            }
            fc = newFc;
        }

        return fc;
    }


    public void reset() {
    }

    /**
     * Drops the namespace, as JythonCompiler drops its interpreter; initialize builds a new one.
     */
    public void dispose() {
        symbolTable = null;
    }

    /**
     * Passes on to the kernel of the document, after a script has added an element.
     */
    public void updateSelected(boolean setFixable) {
        getConstructionManager().updateSelected(setFixable);
    }

    public String getLanguageName() {
        return "CindyScript";
    }

    public void initialize(Document construction) {
        // The base class is initialized first; a new namespace then replaces any previous one, so
        // names from an earlier document are not carried over.
        super.initialize(construction);
        symbolTable = new FormulaNamespace(this);
    }

    public void clearVariables() {
        // Needs a prior initialize, since symbolTable is null before it and after dispose.
        symbolTable.reset();
    }

    /**
     * A non-null result is the switch that lets parseAtom, isKnownVariable and createOwnFunction
     * read and write the symbol table.
     */
    public ScriptTreeModel getSettings() {
        return document.getScript();
    }

    public Kernel getConstructionManager() {
        return document.construction;
    }

    public GeometryBackend getGeometryBackend() {
        return document.geometryBackend;
    }
    
    public Document getConstructionContext() {
        return document;
    }

    /**
     * Converts the checked ClassNotFoundException into NoClassDefFoundError, an Error, so it can
     * be called inside the static block's ternary expressions without a throws clause; only the
     * message of the original exception is carried over.
     */
    public static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Assigned only in the static block; declared without initializers so that the block's
     * assignments are not overwritten.
     */
    public static Vector operatorList;
    public static Vector functionList;
    /**
     * Cache of loaded node classes: each field is null until initFunctionClasses or a parser loads
     * the named class, and is then reused by later lookups. These fields must stay without
     * initializers, since an initializer here would run after the static block and undo its
     * assignments.
     */
    public static Class sqrtOpClass;
    public static Class absOpClass;
    public static Class expOpClass;
    public static Class logOpClass;
    public static Class sinOpClass;
    public static Class cosOpClass;
    public static Class tanOpClass;
    public static Class arcCosOpClass;
    public static Class arcSinOpClass;
    public static Class arcTanOpClass;
    public static Class arcTan2OpClass;
    public static Class plusOpClass;
    public static Class minusOpClass;
    public static Class timesOpClass;
    public static Class quotOpClass;
    public static Class powOpClass;
    public static Class realPartOpClass;
    public static Class imagPartOpClass;
    public static Class roundOpClass;
    public static Class floorOpClass;
    public static Class ceilOpClass;
    public static Class modOpClass;
    public static Class randomOpClass;
    public static Class randomIntegerOpClass;
    public static Class seedRandomOpClass;
    public static Class random0OpClass;
    public static Class randomBoolOpClass;
    public static Class randomNormalOpClass;
    public static Class distOpClass;
    public static Class perpendicular2OpClass;
    public static Class parallelOpClass;
    public static Class meetOpClass;
    public static Class joinOpClass;
    public static Class areaOpClass;
    public static Class createPointOpClass;
    public static Class createMassOpClass;
    public static Class deleteOpClass;
    public static Class complexFromPtOpClass;
    public static Class ptFromComplexOpClass;
    public static Class lineOpClass;
    public static Class pointOpClass;
    public static Class geotypeOpClass;
    public static Class perpOpClass;
    public static Class det3OpClass;
    public static Class crossOpClass;
    public static Class crossRatioOpClass;
    public static Class isIntegerOpClass;
    public static Class isRealOpClass;
    public static Class isComplexOpClass;
    public static Class isEvenOpClass;
    public static Class isOddOpClass;
    public static Class isStringOpClass;
    public static Class isMatrixOpClass;
    public static Class isVectorOpClass;
    public static Class isNumberVectorOpClass;
    public static Class isNumberMatrixOpClass;
    public static Class incidencesOpClass;
    public static Class textOpClass;
    public static Class parseOpClass;
    public static Class substringOpClass;
    public static Class replaceOpClass;
    public static Class replaceEnOpClass;
    public static Class tokenizeOpClass;
    public static Class firstIndexOfOpClass;
    public static Class firstIndexOf2OpClass;
    public static Class notOpClass;
    public static Class andOpClass;
    public static Class orOpClass;
    public static Class xorOpClass;
    public static Class redOpClass;
    public static Class greenOpClass;
    public static Class blueOpClass;
    public static Class grayOpClass;
    public static Class hueOpClass;
    public static Class drawOpClass;
    public static Class drawListOpClass;
    public static Class connectDotsOpClass;
    public static Class drawSegmentOpClass;
    public static Class drawPolygonOpClass;
    public static Class pointSizeOpClass;
    public static Class lineSizeOpClass;
    public static Class textSizeOpClass;
    public static Class pointColorOpClass;
    public static Class lineColorOpClass;
    public static Class textColorOpClass;
    public static Class allColorOpClass;
    public static Class alphaOpClass;
    public static Class gsaveOpClass;
    public static Class grestoreOpClass;
    public static Class plotOpClass;
    public static Class plot2OpClass;
    public static Class colorPlotOpClass;
    public static Class drawStringOpClass;
    public static Class drawTableOpClass;
    public static Class drawOsziOpClass;
    public static Class drawForcesOpClass;
    public static Class drawForcesProbeOpClass;
    public static Class drawForceFieldOpClass;
    public static Class drawComplexForceFieldOpClass;
    public static Class translateOpClass;
    public static Class rotateOpClass;
    public static Class scaleOpClass;
    public static Class setTransformationOpClass;
    public static Class setTransformation2OpClass;
    public static Class setTransformation3OpClass;
    public static Class setTransformation4OpClass;
    public static Class ifElseOpClass;
    public static Class ifOpClass;
    public static Class triggerOpClass;
    public static Class whileOpClass;
    public static Class repeatOpClass;
    public static Class repeatVarOpClass;
    public static Class forallOpClass;
    public static Class forallVarOpClass;
    public static Class createLocalVarOpClass;
    public static Class destroyLocalVarOpClass;
    public static Class progOpClass;
    public static Class evalOpClass;
    public static Class derivateOpClass;
    public static Class tangentOpClass;
    public static Class moveToOpClass;
    public static Class clearOpClass;
    public static Class clearAllOpClass;
    public static Class loadFileOpClass;
    public static Class importOpClass;
    public static Class setDirectoryOpClass;
    public static Class resetClockOpClass;
    public static Class secondsOpClass;
    public static Class simulationTimeOpClass;
    public static Class timeOpClass;
    public static Class dateOpClass;
    public static Class psqlGuessOpClass;
    public static Class freeVarsOpClass;
    public static Class simulationOpClass;
    public static Class forceProbeOpClass;
    public static Class appendOpClass;
    public static Class prependOpClass;
    public static Class concatListsOpClass;
    public static Class lengthOpClass;
    public static Class takeOpClass;
    public static Class commonOpClass;
    public static Class containsOpClass;
    public static Class removeOpClass;
    public static Class allPointsOpClass;
    public static Class allLinesOpClass;
    public static Class allElementsOpClass;
    public static Class allConicsOpClass;
    public static Class allCirclesOpClass;
    public static Class allSegmentsOpClass;
    public static Class selectOpClass;
    public static Class selectVarOpClass;
    public static Class applyOpClass;
    public static Class pairsOpClass;
    public static Class triplesOpClass;
    public static Class consecutiveOpClass;
    public static Class cycleOpClass;
    public static Class reverseOpClass;
    public static Class setOpClass;
    public static Class sortOpClass;
    public static Class sortByValOpClass;
    public static Class emptyListOpClass;
    public static Class sumOpClass;
    public static Class sumFunOpClass;
    public static Class sumFunVarOpClass;
    public static Class prodOpClass;
    public static Class prodFunOpClass;
    public static Class prodFunVarOpClass;
    public static Class maxOpClass;
    public static Class maxFunOpClass;
    public static Class maxFunVarOpClass;
    public static Class minOpClass;
    public static Class minFunOpClass;
    public static Class minFunVarOpClass;
    public static Class keysOpClass;
    public static Class matrixRowColumnOpClass;
    public static Class transposeOpClass;
    public static Class rowOpClass;
    public static Class columnOpClass;
    public static Class submatrixOpClass;
    public static Class detMatOpClass;
    public static Class rowMatrixOpClass;
    public static Class columnMatrixOpClass;
    public static Class transform2OpClass;
    public static Class transform4OpClass;
    public static Class transform6OpClass;
    public static Class transform8OpClass;
    public static Class reflectPointOpClass;
    public static Class reflectLineOpClass;
    public static Class javaOpClass;
    public static Class scalarProductOpClass;
    public static Class lastMoverOpClass;
    public static Class lastMouseOpClass;
    public static Class lastKeyOpClass;
    public static Class errOpClass;
    public static Class clearConsoleOpClass;
    public static Class printOpClass;
    public static Class printlnOpClass;
    public static Class println0OpClass;
    public static Class assertOpClass;
    public static Class readUserAttributeOpClass;
    public static Class setUserAttributeOpClass;
    /**
     * Loaded on first use in parseIndexedCall or parseFunctionCall and compared with getClass() by
     * identity, so a subclass of the modifier node is not treated as a modifier.
     */
    public static Class modifyerOpClass;
    /**
     * Loaded on first use by parseDefinition, where the exact-class comparison lets only plain
     * Variable nodes pass that test.
     */
    public static Class variableClass;
}
