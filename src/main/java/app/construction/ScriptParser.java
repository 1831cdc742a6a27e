/*
 * Reads a construction script from the token provider and replays it on a Document. Each top-level
 * statement either builds geometry by running an algorithm class named in the script, or picks a
 * receiver (the document or its inner construction, a named element, a port, object, behaviour,
 * hardware overlay or exercise part) and calls its public methods by reflection with the parsed
 * arguments. parse picks each statement by one token of lookahead; the chosen rule sets current,
 * and parseProgramBlock invokes each "name(args);" on it. Arguments come from a small value
 * grammar of nested lists, complex numbers, booleans, element labels, 3-vectors and 3x3 matrices.
 * Every rule catches its own ParseException, records it through reportError and resyncs with its
 * recovery set instead of passing it to the caller. construction, version and aliases must be set
 * before parse runs.
 */
package app.construction;

import de.telnetec.algorithms.Text;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Extends BaseParser, whose match, lookahead, token, recover and resync drive all token handling
 * here.
 */
public class ScriptParser extends BaseParser {
	
	private final static Logger log = Logger.getLogger("de.telnetec.parser.CindyParser");

	/**
	 * Target of the replay; both it and its inner construction field receive elements, jobs and
	 * refreshes during parse.
	 */
	public Document construction;

	/**
	 * Compared with "1.0" at the start of parse to set Document.legacyVersion, so it must be
	 * non-null by then.
	 */
	public String version;

	/**
	 * elementsByName is rebuilt from construction at the start of parse and grows with each named
	 * algorithm output; aliases maps script labels to other keys and is consulted before
	 * elementsByName.
	 */
	public Hashtable elementsByName, aliases;

	/**
	 * Receiver of the reflective calls in parseProgramBlock; set by each block-opening rule and
	 * not reset when the block ends. While it is null, statements are parsed but not executed.
	 */
	public Object current = null;

	/**
	 * Running numbers for ObjectDefs: hint blocks take elementIndex and solution blocks take
	 * hintIndex; each is advanced after use and never reset by this class.
	 */
	public int elementIndex, hintIndex;

	/**
	 * When true, algorithm outputs go through addElement and parse clears selection and jobs at
	 * the end; when false copyElement is used and that cleanup is skipped.
	 */
	public boolean autoLayout = true;

	// Token names, indexed by token type
	public final static String[] tokenNames = { "<0>", "EOF", "<2>", "NULL_TREE_LOOKAHEAD", "\"port\"", "IDENT",
			"LPAREN", "RPAREN", "LCURLY", "RCURLY", "\"object\"", "\"hint\"", "\"behavior\"","SEMI",
			"\"hardware\"", "\"program\"", "DOT", "\"kernel\"", "\"exercise\"", "\"input\"", "\"solution\"", "\"Geometry\"", "DEFINE", "COMMA", "LABEL", "\"null\"",
			"\"true\"", "\"false\"", "PLUS", "MINUS", "NUMBER", "LBRACK", "RBRACK",
			"STAR", "\"I\"", "\"i\"", "CCHAR", "LT", "GT", "ESC", "DIGIT", "WS", "SL_COMMENT", "ML_COMMENT", "EXPONENT"  };

	/**
	 * Recovery sets passed to resync after a ParseException: eofRecovery by parse,
	 * statementRecovery by the top-level statement rules, operationRecovery by parseProgramBlock,
	 * nameRecovery by parseQualifiedName, elementRecovery by the exercise sub-blocks,
	 * stringRecovery by parseStringLiteral, vecRecovery by parseVec, valueRecovery by
	 * parseArgument, parseMatrix and parseBoolean, and numberRecovery by parseComplex and
	 * parseRealNumber.
	 */
	private final static long[] eofSet = { 2L, 0L };

	public final static LongBitSet eofRecovery = new LongBitSet(eofSet);

	private final static long[] statementSet = { 52876626L, 0L };

	public final static LongBitSet statementRecovery = new LongBitSet(
			statementSet);

	private final static long[] operationSet = { 52877170L, 0L };

	public final static LongBitSet operationRecovery = new LongBitSet(
			operationSet);

	private final static long[] nameSet = { 64L, 0L };

	public final static LongBitSet nameRecovery = new LongBitSet(nameSet);

	private final static long[] elementSet = { 1051136L, 0L };

	public final static LongBitSet elementRecovery = new LongBitSet(elementSet);

	/**
	 * Used only by parseArguments.
	 */
	private final static long[] listSet = { 128L, 0L };

	public final static LongBitSet listRecovery = new LongBitSet(listSet);

	private final static long[] stringSet = { 8454784L, 0L };

	public final static LongBitSet stringRecovery = new LongBitSet(stringSet);

	/**
	 * Used by parseStringArguments, not by parseVec.
	 */
	private final static long[] vectorSet = { 640L, 0L };

	public final static LongBitSet vectorRecovery = new LongBitSet(vectorSet);

	private final static long[] valueSet = { 8388736L, 0L };

	public final static LongBitSet valueRecovery = new LongBitSet(valueSet);

	private final static long[] numberSet = { 4303356032L, 0L };

	public final static LongBitSet numberRecovery = new LongBitSet(numberSet);

	private final static long[] vecSet = { 8389248L, 0L };

	public final static LongBitSet vecRecovery = new LongBitSet(vecSet);

	/**
	 * Used only by parseImaginaryUnit.
	 */
	private final static long[] signSet = { 12893290624L, 0L };

	public final static LongBitSet signRecovery = new LongBitSet(signSet);

	/** The first error the parser recovered from; the file's reader tells the user of it. */
	public ParseException error;

	/**
	 * Keeps only the first error in the error field, while every error still goes to the base
	 * class report.
	 */
	public void reportError(ParseException e) {
		if (error == null)
			error = e;
		super.reportError(e);
	}

	/**
	 * Installs tokenNames so the base class has a name for each token type.
	 */
	public ScriptParser(Provider provider, int parserState) {
		super(provider, parserState);
		names = tokenNames;
	}

	public ScriptParser(Provider provider) {
		this(provider, 2);
	}

	/**
	 * Before the loop, elementsByName is rebuilt from construction so scripts can refer to
	 * existing elements; legacyVersion is raised for "1.0" scripts and cleared again after the
	 * final refresh.
	 */
	public final void parse() throws ParseException, AlgorithmException {
		try {
			
			elementsByName = CindyWriter.createTable(construction);
			Document.legacyVersion = version.equals("1.0");

			loop:
			while (true) {
				// One token picks the statement: port, LPAREN or LCURLY opening an algorithm's
				// output list, object, behavior, hardware, program, kernel, exercise, Geometry
				// input, or a label or null starting an element reference. Any other token, EOF
				// included, ends the loop.
				switch (lookahead(1)) {
				
				case 4: {
					parsePort();
					break;
				}
				case 6:
				case 8: {
					parseAlgorithm();
					break;
				}
				case 10: {
					parseObject();
					break;
				}
				case 12:{
					parseBehavior();
					break;
				}
				case 14:{
					parseHardware();
					break;
				}
				case 15: {
					parseProgram();
					break;
				}
				case 17: {
					parseKernel();
					break;
				}
				case 18: {
					parseExercise();
					break;
				}
				case 21: {
					parseInput();
					break;
				}				
				case 24:
				case 25: {
					parseElementReference();
					break;
				}
				default: {
					break loop;
				}
				}
			}
			// Calls selectElement with false for every element, walking from the last index down,
			// then resets the jobs with null, flushes the selection and refreshes the
			// construction.
			if (autoLayout) {
				// delete elements
				PGElement e;
				for (int i = construction.construction.elements.size() - 1; i > -1; i--) {
					e = (PGElement) construction.construction.elements.elementAt(i);
										
					construction.construction.selectElement(e, false);
				}
				// flush jobs
				construction.construction.jobs.reset(null);
				construction.construction.flushSelection();

				// flush elements
				construction.construction.refresh();
			}
			// Runs in both layout modes: passes null to updateCurrent and refreshes the whole
			// document.
			construction.construction.updateCurrent((PGElement) null);
			construction.refresh();
			Document.legacyVersion = false;
			
		} catch (ParseException e) {
			reportError(e);
			recover();
			resync(eofRecovery);
		}
	}

	/**
	 * Syntax: program . name(args); with the document's inner construction as the single call's
	 * receiver.
	 */
	public final void parseProgram() throws ParseException, AlgorithmException {
		try {
			match(15);
			match(16);
			current = construction.construction;
			parseProgramBlock();
		} catch (ParseException e) {
			reportError(e);
			recover();
			resync(statementRecovery);
		}
	}

	/**
	 * Same as parseProgram, but keyed by kernel and with the Document itself as receiver.
	 */
	public final void parseKernel() throws ParseException, AlgorithmException {
		try {
			match(17);
			match(16);
			current = construction;
			parseProgramBlock();
		} catch (ParseException e) {
			reportError(e);
			recover();
			resync(statementRecovery);
		}
	}

	/**
	 * Syntax: label . name(args); the call is parsed only when the label resolves to an element.
	 */
	public final void parseElementReference() throws ParseException, AlgorithmException {
		String elementName = null;
		try {
			elementName = parseStringLiteral();
			match(16);
			
			if(log.isDebugEnabled())
				log.debug("Retrieving "+elementName);
			// An alias replaces the label as lookup key; without one the label itself is used.
			Object alias = aliases.get(elementName);
			current = (PGElement)elementsByName.get(alias != null ? alias : elementName);
			
			if (current == null) {
				log.debug("Never heard of "+elementName+" in "+elementsByName);
			} else {
				log.debug("Operating on "+ current);
							
				parseProgramBlock();
			}
		} catch (ParseException e) {
			reportError(e);
			recover();
			resync(statementRecovery);
		}
	}
	
	/**
	 * Syntax: Geometry, DEFINE, an identifier and SEMI; the identifier's text is registered as an
	 * input of the document.
	 */
	public final void parseInput() throws ParseException, AlgorithmException {
		try {
			match(21);
			match(22);
			Token t = token(1);
			match(5);
			String c = t.getText();
			CindyWriter.registerInput(construction, c);
			match(13);
		} catch (ParseException ex) {
			reportError(ex);
			recover();
			resync(statementRecovery);
		}
	}


	/**
	 * Syntax: output labels in parentheses or braces, optionally ending in a vector, then DEFINE,
	 * a qualified algorithm name, an argument list and SEMI. The algorithm is built, run and its
	 * named outputs are registered.
	 */
	public final void parseAlgorithm() throws ParseException, AlgorithmException {
		Vector args = new Vector();
		String name = null;
		boolean vector = false;
		try {
			Vector v;
			switch (lookahead(1)) {
			case 8:
				match(8);
				v = parseStringArguments();
				match(9);
				vector = true;
				break;
			case 6:
				match(6);
				v = parseStringArguments();
				match(7);
				break;
			default:
				throw new UnexpectedTokenException(token(1), expectedSet());
			}
			match(22);
			name = parseQualifiedName();
			match(6);
			switch (lookahead(1)) {
			case 7:
				break;

			case 6:
			case 24:
			case 25:
			case 26:
			case 27:
			case 28:
			case 29:
			case 30:
			case 31:
				args = parseArguments();
				break;
			default:
				throw new UnexpectedTokenException(token(1), expectedSet());
			}

			// A trailing Vec in the output list is a direction, not an output: for {"A","B",[...]}
			// n is 3 and m is 1, so only two outputs are read below.
			int n = v.size(), m=0;
			Vec direction=null;
			if (v.elementAt(n - 1) instanceof Vec) {
				m = 1;
				direction = (Vec) v.elementAt(n - 1);
			}
			Algorithm a = null;
			try {
				// Unqualified names get the algorithms package prefix, so Mid loads
				// de.telnetec.algorithms.Mid, while a.B is loaded as written; newInstance needs a
				// public no-argument constructor.
				Class c = Class.forName((name.indexOf('.') == -1 ? "de.telnetec.algorithms." : "")+name);
				log.debug(c);
				a = (Algorithm) c.newInstance();
				a.setSettings(construction.construction.getSettings());
			} catch (ClassNotFoundException e1) {
				e1.printStackTrace(System.err);
				log.debug("unknown algorithm:" + name);
			} catch (IllegalAccessException e1) {
				e1.printStackTrace(System.err);
				log.debug("illegal access:" + name);
			} catch (InstantiationException e1) {
				e1.printStackTrace(System.err);
				log.debug("instantiation exception:" + name);
			} catch (ClassCastException e1) {
				e1.printStackTrace(System.err);
				log.debug("wrong class (not an algorithm):" + name);
			}

			// A failed load drops the statement: its closing tokens are consumed and nothing is
			// built.
			if (a == null) {
				match(7);
				match(13);
				return;
			}

			// Text algorithms always run; any other runs only when assignElements accepts the
			// arguments, otherwise the statement is consumed with no effect.
			if (!(a instanceof Text) && a.assignElements(args) || a instanceof Text) {
				a.createElements();
				a.recompute();
				a.updateOutputs();
				a.finish();
				// Braces around the output list select the run overload that takes the direction,
				// which is null when no trailing Vec was given.
				if(vector) {
					a.run(v, direction, aliases, construction.construction);
				} else {
					a.run(v, aliases, construction.construction);
				}
				
				// Registration uses each output's own name; the label list only sets how many
				// outputs are read, and outputs with a null name are neither registered nor added.
				PGElement er[] = a.getOutput();
				for (int i = 0; i < n-m; i++) {
					String ln = er[i].name;
					if (ln != null) {
						elementsByName.put(ln, er[i]);
						if (autoLayout)
							construction.addElement(er[i]);
						else
							construction.copyElement(er[i]);
					}
				}
			}
			match(7);
			match(13);
		} catch (ParseException e) {
			reportError(e);
			recover();
			resync(statementRecovery);
		}
	}

	/**
	 * Syntax: exercise { input { ... } followed by any mix of hint { ... } and solution { ... } }.
	 * The header Exercise becomes the construction's view before the sub-blocks, so their
	 * ObjectDefs land in its inputs and outputs.
	 */
	public final void parseExercise() throws ParseException,
			AlgorithmException {
		ObjectDef e = null;
		Exercise ex = null;
		try {
			match(18);
			match(8);
			ex = parseExerciseHeader();
			construction.construction.view = ex;
			loop: while (true) {
				switch (lookahead(1)) {
				case 11: {
					e = parseHintBlock();
					construction.construction.view.inputs.addElement(e);
					break;
				}
				case 20: {
					e = parseSolutionBlock();
					construction.construction.view.outputs.addElement(e);
					break;
				}
				default: {
					break loop;
				}
				}
			}
			match(9);
		} catch (ParseException ex1) {
			reportError(ex1);
			recover();
			resync(statementRecovery);
		}
	}

	/**
	 * Syntax: port Name ( ) { statements }; the class is instantiated under de.telnetec.ports. and
	 * beginBlock and endBlock bracket its statements. If instantiation fails current is null, so
	 * the statements are consumed but not executed.
	 */
	public final void parsePort() throws ParseException, AlgorithmException {
		Token t = null;
		try {
			match(4);
			t = token(1);
			match(5);
			match(6);
			match(7);
			try {
				current = Document.instantiate(t.getText(), "de.telnetec.ports.");
			} catch (Exception e) {
				e.printStackTrace(System.err);
				log.debug(e);
				current = null;
			}
			match(8);
			construction.beginBlock(current);
			loop: while (true) {
				switch (lookahead(1)) {
				case 5: {
					parseProgramBlock();
					break;
				}
				default: {
					break loop;
				}
				}
			}
			construction.endBlock(current);
			match(9);
		} catch (ParseException e) {
			reportError(e);
			recover();
			resync(statementRecovery);
		}
	}

	/**
	 * Like parsePort, but the name is a qualified name passed to Document.instantiate with an
	 * empty prefix.
	 */
	public final void parseObject() throws ParseException, AlgorithmException {
		String name = null;
		try {
			match(10);
			name = parseQualifiedName();
			match(6);
			match(7);
			log.debug("uhoh, object coming " + name);
			try {
				current = Document.instantiate(name, "");
			} catch (Exception e) {
				e.printStackTrace(System.err);
				log.debug(e);
				current = null;
			}
			match(8);
			construction.beginBlock(current);
			loop: while (true) {
				switch (lookahead(1)) {
				case 5: {
					parseProgramBlock();
					break;
				}
				default: {
					break loop;
				}
				}
			}
			construction.endBlock(current);
			match(9);
		} catch (ParseException e) {
			reportError(e);
			recover();
			resync(statementRecovery);
		}
	}

	/**
	 * Syntax: behavior { Name ( ) ; statements }. The class comes from de.telnetec.animations.;
	 * any failure to load or cast leaves current null, so the statements are skipped. Unlike
	 * parsePort, no beginBlock or endBlock call surrounds them.
	 */
	public final void parseBehavior() throws ParseException, AlgorithmException {
		Token t = null;
		Behavior b = null;
		try {
			match(12);
			match(8);
			t = token(1);
			match(5);
			
			log.debug("create Behavior");
			
			try {
				b = (Behavior) (Class.forName("de.telnetec.animations." + t.getText())
						.newInstance());
			} catch (Exception e) {
				e.printStackTrace(System.err);
			}
			if (b != null)
				b.setDocument(construction);
			current = b;
			match(6);
			match(7);
			match(13);
			loop: while (true) {
				switch (lookahead(1)) {
				case 5: {
					parseProgramBlock();
					break;
				}
				default: {
					break loop;
				}
				}
			}
			match(9);
		} catch (ParseException e) {
			reportError(e);
			recover();
			resync(statementRecovery);
		}
	}

	/**
	 * Same shape as parseBehavior with classes from de.telnetec.hardware.; h is registered even
	 * when loading failed, and views are repainted once after the closing brace.
	 */
	public final void parseHardware() throws ParseException, AlgorithmException {
		Token t = null;
		Overlay h = null;
		try {
			match(14);
			match(8);
			t = token(1);
			match(5);
			try {
				h = (Overlay) (Class.forName("de.telnetec.hardware." + t.getText())
						.newInstance());
			} catch (Exception e) {
				e.printStackTrace(System.err);
				log.warn("cannot load hardware, missing class d.c.h." + t.getText());
			}
			CindyWriter.registerHardware(construction, h);
			current = h;
			match(6);
			match(7);
			match(13);
			loop: while (true) {
				switch (lookahead(1)) {
				case 5: {
					parseProgramBlock();
					break;
				}
				default: {
					break loop;
				}
				}
			}
			match(9);
			construction.ports.repaintViews();
		} catch (ParseException e) {
			reportError(e);
			recover();
			resync(statementRecovery);
		}
	}

	/**
	 * Syntax: ident ( args ) ; the whole statement is consumed before anything runs, so a null
	 * current or an unknown method still leaves the parser at the next statement.
	 */
	public final void parseProgramBlock() throws ParseException, AlgorithmException {
		String operation = null;
		Token t = null;
		Vector args = new Vector();
		try {
			t = token(1);
			match(5);
			match(6);
			switch (lookahead(1)) {
			case 7:
				break;
			case 6:
			case 24:
			case 25:
			case 26:
			case 27:
			case 28:
			case 29:
			case 30:
			case 31:
				args = parseArguments();
				break;
			default:
				throw new UnexpectedTokenException(token(1), expectedSet());
			}
			match(7);
			match(13);
			
			if (current == null)
				return;
			System.err.println("Operating on " + current + " with " + t);
			operation = t.getText();

			Method m = null;
			// getMethod needs exact public parameter types: null and PGElement arguments are
			// declared as PGElement, all others by runtime class. For setVisible(true) the lookup
			// is setVisible(Boolean), so a method taking boolean or a PGElement subclass is not
			// found.
			Class[] p = new Class[args.size()];
			Object[] a = new Object[args.size()];
			for (int i = 0; i < args.size(); i++) {
				a[i] = args.elementAt(i);
				if (a[i] == null || args.elementAt(i) instanceof PGElement) {
					// Loaded on first use and cached in the static field.
					p[i] = pgElementClass == null ? (pgElementClass = loadClass("de.telnetec.geometry.PGElement"))
							: pgElementClass;
				} else
					p[i] = args.elementAt(i).getClass();
			}
			try {
				m = current.getClass().getMethod(operation, p);
			} catch (NoSuchMethodException e) {
				e.printStackTrace(System.err);
				log.debug("Unknown operation, tag this method!");
				StringBuffer e1 = new StringBuffer();
				e1.append(current.getClass().getName());
				e1.append(":");
				e1.append(operation);
				e1.append(":");
				for (int i = 0; i < p.length; i++) {
					if (i > 0)
						e1.append(":");
					e1.append(p[i]);
				}
				log.debug(e1);
				return;
			} catch (SecurityException e) {
				e.printStackTrace(System.err);
				log.debug("Security restriction on: " + operation + "(" + p + ")");
				return;
			}
			if (m != null) {
				try {
					m.invoke(current, a);
				} catch (InvocationTargetException e) {
					e.printStackTrace(System.err);
					log.error("While invoking " + operation + "(" + p + "):",
							e.getTargetException());
					// a behaviour whose block fails is not used: it leaves the simulation
					construction.view.removeExtension(current);
				} catch (IllegalAccessException e) {
					e.printStackTrace(System.err);
					log.error("While invoking " + operation + "(" + p + "):", e);
				}
			}
		} catch (ParseException e) {
			reportError(e);
			recover();
			resync(operationRecovery);
		}
	}

	/**
	 * Joins IDENT tokens with dots; a DOT token adds nothing itself, so both a.b and a b give
	 * "a.b". After a recovered error, whatever was gathered so far is returned.
	 */
	public final String parseQualifiedName() throws ParseException, AlgorithmException {
		String id = null;
		Token t = null;
		Token s = null;
		try {
			t = token(1);
			match(5);
			id = t.getText();
			label1: while (true) {
				switch (lookahead(1)) {
				case 16: {
					match(16);
					break;
				}
				case 5: {
					s = token(1);
					match(5);
					id = id.concat(".").concat(s.getText());
					break;
				}
				default: {
					break label1;
				}
				}
			}
		} catch (ParseException e) {
			reportError(e);
			recover();
			resync(nameRecovery);
		}
		return id;
	}

	/**
	 * Syntax: hint { statements }; the ObjectDef is created and made current before matching, so
	 * it is returned even when the block fails to parse.
	 */
	public final ObjectDef parseHintBlock() throws ParseException,
			AlgorithmException {
		ObjectDef e = null;
		e = new ObjectDef(construction, false, elementIndex);
		elementIndex++;
		current = e;
		try {
			match(11);
			match(8);
			loop: while (true) {
				switch (lookahead(1)) {
				case 5: {
					parseProgramBlock();
					break;
				}
				default: {
					break loop;
				}
				}
			}
			match(9);
		} catch (ParseException ex) {
			reportError(ex);
			recover();
			resync(elementRecovery);
		}
		return e;
	}

	/**
	 * Syntax: input { statements }; the Exercise is locked and made current before its statements
	 * run.
	 */
	public final Exercise parseExerciseHeader() throws ParseException,
			AlgorithmException {
		Exercise ex = null;
		ex = new Exercise(construction);
		ex.locked = true;
		current = ex;
		try {
			match(19);
			match(8);
			loop: while (true) {
				switch (lookahead(1)) {
				case 5: {
					parseProgramBlock();
					break;
				}
				default: {
					break loop;
				}
				}
			}
			match(9);
		} catch (ParseException ex1) {
			reportError(ex1);
			recover();
			resync(elementRecovery);
		}
		return ex;
	}

	/**
	 * Like parseHintBlock, but the ObjectDef is created with true and numbered by hintIndex.
	 */
	public final ObjectDef parseSolutionBlock() throws ParseException,
			AlgorithmException {
		ObjectDef e = null;
		e = new ObjectDef(construction, true, hintIndex);
		hintIndex++;
		current = e;
		try {
			match(20);
			match(8);
			loop: while (true) {
				switch (lookahead(1)) {
				case 5: {
					parseProgramBlock();
					break;
				}
				default: {
					break loop;
				}
				}
			}
			match(9);
		} catch (ParseException e1) {
			reportError(e1);
			recover();
			resync(elementRecovery);
		}
		return e;
	}

	/**
	 * Callers check for a first argument before calling, so the returned vector holds at least one
	 * entry, which may be null.
	 */
	public final Vector parseArguments() throws ParseException, AlgorithmException {
		Object o = null;
		Vector v = new Vector();
		try {
			o = parseArgument();
			v.addElement(o);
			loop2: while (true) {
				if (lookahead(1) == 23) {
				} else {
					break loop2;
				}
				match(23);
				o = parseArgument();
				v.addElement(o);
			}
		}

		catch (ParseException ex) {
			reportError(ex);
			recover();
			resync(listRecovery);
		}
		return v;
	}

	/**
	 * A LABEL yields its text without the first and last characters, so a quoted A gives A; the
	 * null keyword yields null.
	 */
	public final String parseStringLiteral() throws ParseException, AlgorithmException {
		String s = null;
		Token t = null;
		try {
			switch (lookahead(1)) {
			default:
				throw new UnexpectedTokenException(token(1), expectedSet());
			case 25:
				match(25);
				break;
			case 24:
				t = token(1);
				match(24);
				String u = t.getText();
				s = u.substring(1, u.length() - 1);
				break;
			}
		} catch (ParseException e) {
			reportError(e);
			recover();
			resync(stringRecovery);
		}
		return s;
	}

	/**
	 * Two-token lookahead keeps reading labels while COMMA is followed by LABEL or null; a COMMA
	 * followed by anything else must start the single Vec that ends the list before RCURLY or
	 * RPAREN.
	 */
	public final Vector parseStringArguments() throws ParseException, AlgorithmException {
		String s = null;
		Vec v1 = null;
		Vector v = new Vector();
		try {
			s = parseStringLiteral();
			v.addElement(s);
			loop2: while (true) {
				if (lookahead(1) == 23
						&& (lookahead(2) == 24 || lookahead(2) == 25)) {
				} else {
					break loop2;
				}
				match(23);
				s = parseStringLiteral();
				v.addElement(s);
			}
			switch (lookahead(1)) {
			default:
				throw new UnexpectedTokenException(token(1), expectedSet());
			case 9:
			case 7:
				break;
			case 23:
				match(23);
				v1 = parseVec();
				v.addElement(v1);
				break;
			}
		}

		catch (ParseException e) {
			reportError(e);
			recover();
			resync(vectorRecovery);
		}
		return v;
	}

	/**
	 * LPAREN opens a nested, possibly empty list returned as a Vector; a sign or number gives a
	 * Complex; true or false a Boolean; a label or null is resolved against aliases and
	 * elementsByName. LBRACK needs a second token: a sign or number starts a Vec, another LBRACK a
	 * Matrix3.
	 */
	public final Object parseArgument() throws ParseException, AlgorithmException {
		Object o = null;
		Vector v = null;
		try {
			switch (lookahead(1)) {
			case 6: {
				match(6);
				v = new Vector();
				switch (lookahead(1)) {
				case 6:
				case 24:
				case 25:
				case 26:
				case 27:
				case 28:
				case 29:
				case 30:
				case 31: {
					v = parseArguments();
					break;
				}
				case 7: {
					break;
				}
				default: {
					throw new UnexpectedTokenException(token(1), expectedSet());
				}
				}
				match(7);
				o = v;
				break;
			}
			case 28:
			case 29:
			case 30: {
				o = parseComplex();
				break;
			}
			case 26:
			case 27: {
				o = parseBoolean();
				break;
			}
			case 24:
			case 25: {
				String id = parseStringLiteral();
				o = CindyWriter.resolve(id, aliases, elementsByName);
				break;
			}
			default: {
				if (lookahead(1) == 31 && lookahead(2) >= 28
						&& lookahead(2) <= 30) {
					o = parseVec();
					break;
				}
				if (lookahead(1) == 31 && lookahead(2) == 31) {
					o = parseMatrix();
					break;
				}
				throw new UnexpectedTokenException(token(1), expectedSet());
			}
			}
		} catch (ParseException e) {
			reportError(e);
			recover();
			resync(valueRecovery);
		}
		return o;
	}

	/**
	 * Syntax: optional sign, NUMBER, then an optional imaginary term that starts with its own
	 * sign. For -2-i*3, z becomes -1, re is -2 and parseRealNumber returns -3 for im. The real
	 * part is required, so a pure imaginary value is written like 0+1i; RPAREN, COMMA or RBRACK
	 * end the number.
	 */
	public final Complex parseComplex() throws ParseException, AlgorithmException {
		Token t = null;
		Complex c = null;
		double y = 0;
		double z = 1;
		try {
			c = new Complex();
			switch (lookahead(1)) {
			default:
				throw new UnexpectedTokenException(token(1), expectedSet());
			case 28:
				match(28);
				break;
			case 29:
				match(29);
				z = -z;
				break;
			case 30:
				break;
			}
			t = token(1);
			match(30);
			c.re = z * (Double.valueOf(t.getText()).doubleValue());
			switch (lookahead(1)) {
			default:
				throw new UnexpectedTokenException(token(1), expectedSet());
			case 7:
			case 23:
			case 32:
				break;
			case 28:
			case 29:
				y = parseRealNumber();
				c.im = y;
				break;
			}
		} catch (ParseException e) {
			reportError(e);
			recover();
			resync(numberRecovery);
		}
		return c;
	}

	/**
	 * Syntax: [ c , c , c ] with three Complex entries.
	 */
	public final Vec parseVec() throws ParseException, AlgorithmException {
		Complex v, w, u;
		Vec vec = null;
		try {
			match(31);
			v = parseComplex();
			match(23);
			w = parseComplex();
			match(23);
			u = parseComplex();
			match(32);
			vec = new Vec(v, w, u);
		} catch (ParseException e) {
			reportError(e);
			recover();
			resync(vecRecovery);
		}
		return vec;
	}

	/**
	 * Syntax: [[c,c,c],[c,c,c],[c,c,c]]; the nine entries go to Matrix3 in reading order.
	 */
	public final Matrix3 parseMatrix() throws ParseException, AlgorithmException {
		Complex v1, v2, v3, w1, w2, w3, u1, u2, u3;
		Matrix3 matrix = null;
		try {
			match(31);
			match(31);
			v1 = parseComplex();
			match(23);
			v2 = parseComplex();
			match(23);
			v3 = parseComplex();
			match(32);
			match(31);
			w1 = parseComplex();
			match(23);
			w2 = parseComplex();
			match(23);
			w3 = parseComplex();
			match(32);
			match(31);
			u1 = parseComplex();
			match(23);
			u2 = parseComplex();
			match(23);
			u3 = parseComplex();
			match(32);
			match(32);

			matrix = new Matrix3(v1, v2, v3, w1, w2, w3, u1, u2, u3);
		} catch (ParseException e) {
			reportError(e);
			recover();
			resync(valueRecovery);
		}
		return matrix;
	}

	public final Boolean parseBoolean() throws ParseException, AlgorithmException {
		Boolean b = null;
		try {
			switch (lookahead(1)) {
			default:
				throw new UnexpectedTokenException(token(1), expectedSet());
			case 26:
				match(26);
				b = Boolean.TRUE;
				break;
			case 27:
				match(27);
				b = Boolean.FALSE;
				break;
			}
		} catch (ParseException e) {
			reportError(e);
			recover();
			resync(valueRecovery);
		}
		return b;
	}

	/**
	 * Reads the signed imaginary coefficient in either order, i*3 or 3*i, with STAR optional only
	 * after the number, as in 3i. In the unit-first form a second sign may follow STAR and flips c
	 * again: +i*-3 gives -3, -i*-3 gives 3. Only the coefficient is returned.
	 */
	public final double parseRealNumber() throws ParseException, AlgorithmException {
		Token t = null;
		Token u = null;
		double d = 0;
		double c = 1;
		try {
			switch (lookahead(1)) {
			default:
				throw new UnexpectedTokenException(token(1), expectedSet());
			case 28:
				match(28);
				break;
			case 29:
				match(29);
				c = -c;
				break;
			}
			switch (lookahead(1)) {
			default:
				throw new UnexpectedTokenException(token(1), expectedSet());
			case 34:
			case 35:
				parseImaginaryUnit();
				match(33);
				switch (lookahead(1)) {
				default:
					throw new UnexpectedTokenException(token(1), expectedSet());
				case 28:
					match(28);
					break;
				case 29:
					match(29);
					c = -c;
					break;
				case 30:
					break;
				}
				u = token(1);
				match(30);
				d = Double.valueOf(u.getText()).doubleValue() * c;
				break;
			case 30:
				t = token(1);
				match(30);
				d = Double.valueOf(t.getText()).doubleValue() * c;
				switch (lookahead(1)) {
				default:
					throw new UnexpectedTokenException(token(1), expectedSet());
				case 33:
					match(33);
					break;
				case 34:
				case 35:
					break;
				}
				parseImaginaryUnit();
				break;
			}
		} catch (ParseException e) {
			reportError(e);
			recover();
			resync(numberRecovery);
		}
		return d;
	}

	public final void parseImaginaryUnit() throws ParseException,
			AlgorithmException {
		try {
			switch (lookahead(1)) {
			default:
				throw new UnexpectedTokenException(token(1), expectedSet());
			case 35:
				match(35);
				break;
			case 34:
				match(34);
				break;
			}
		} catch (ParseException e) {
			reportError(e);
			recover();
			resync(signRecovery);
		}
	}

	/**
	 * Cache for the PGElement class, filled on first use by parseProgramBlock.
	 */
	public static Class pgElementClass;

	/**
	 * Turns a missing class into NoClassDefFoundError, an Error that none of the ParseException
	 * handlers catch.
	 */
	public static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
