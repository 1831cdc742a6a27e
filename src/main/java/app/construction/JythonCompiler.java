/*
 * Compiles Python source with Jython into JythonCode objects that share this compiler's
 * interpreter. initialize must run first: it creates the bridge to the document, registers it as a
 * modifier, opens the console on the document's log and installs Python helpers that forward to a
 * drawing object named cindylink. reset swaps in a fresh interpreter and installs the helpers
 * again. A failed compile is written to the console, kept in lastError and returns null.
 */
package app.construction;

import java.io.IOException;
import java.io.StringReader;

import org.python.core.Py;
import org.python.core.PyCode;
import org.python.parser.PythonGrammar;
import org.python.parser.ReaderCharStream;
import org.python.util.PythonInterpreter;

public class JythonCompiler extends FormulaCompilerBase {

  private static final Logger log = Logger.getLogger("de.telnetec.api.scripting.JythonCompiler");

  public PythonInterpreter interpreter = new PythonInterpreter();

  private String lastError;

  private PythonBinder bridge;

  public java.io.Writer console;

  public CompiledCode compile(String name, String code) {
    log.debug("compiling in Jython");
    try {
      // Parses the source first and discards the result, so that a syntax error is thrown here
      // before compiling.
      org.python.core.parser.parse(code, "exec");

      PyCode compiledCode = Py.compile_flags(name, code, "exec", null);
      lastError = null;
      return new JythonCode(interpreter, name, this, compiledCode);
    } catch (Throwable e) {
      reportError(e);
    }
    return null;
  }

  /**
   * Needs console, which initialize sets; the label and the message are written back to back with
   * no separator, and a write failure is only printed.
   */
  private void reportError(Throwable error) {
    lastError = error.toString();
    try {
      console.write(getLanguageName() + " error:");
      console.write(lastError);
    } catch (IOException e) {

      e.printStackTrace();
    }
  }

  public String getCompilerClassName() {
    return "de.telnetec.api.scripting.JythonCompiler";
  }

  public void dispose() {
    this.interpreter = null;
  }

  public String getLanguageName() {
    return "Python";
  }

  /**
   * Relies on the document stored by initialize; the new interpreter loses every Python name
   * defined in the old one.
   */
  public void reset() {
    interpreter = new PythonInterpreter();
    registerFunctions(document);
  }

  public void initialize(Document owner) {

    super.initialize(owner);
    // The bridge is created before registerFunctions, because the cindylink object gets the
    // bridge.
    bridge = new PythonBinder(owner, interpreter);
    owner.addModifier(bridge);
    console = new LogWriter(owner.getAssignments());
    registerFunctions(owner);
  }

  private void registerFunctions(Document owner) {

    // Every helper defined below calls through this name, so it must be bound before they are
    // used.
    interpreter.set("cindylink", new CindyDrawApi(owner, bridge));

    // The script extension is optional; when present it installs its own names into the
    // interpreter.
    if (owner.getScriptExtension() != null) {
      owner.getScriptExtension().install(interpreter);
    }

    interpreter.exec("allpoints=[]");

    interpreter.exec("def setlinecolor(_r,_g,_b): cindylink.setLineColor(_r,_g,_b)");
    interpreter.exec("def setpointcolor(_r,_g,_b): cindylink.setPointColor(_r,_g,_b)");
    interpreter.exec("def setfillcolor(_r,_g,_b): cindylink.setFillColor(_r,_g,_b)");
    interpreter.exec("def settextcolor(_r,_g,_b): cindylink.setTextColor(_r,_g,_b)");

    interpreter.exec("def drawsegment(_a,_b): cindylink.drawSegment(_a,_b)");
    interpreter.exec("def drawline(_x1,_y1,_x2,_y2): cindylink.drawLine(_x1,_y1,_x2,_y2)");
    interpreter.exec("def drawrect(_x,_y,_w,_h): cindylink.drawRect(_x,_y,_w,_h)");
    interpreter.exec("def fillrect(_x,_y,_w,_h): cindylink.fillRect(_x,_y,_w,_h)");
    interpreter.exec("def drawtext(_s,_x,_y): cindylink.drawText(_s,_x,_y)");

    interpreter.exec("def sleep(_t): cindylink.sleep(_t)");

    interpreter.exec("def getMouseX(): return cindylink.getMouseX()");
    interpreter.exec("def getMouseY(): return cindylink.getMouseY()");

    // Dispatches on the number of arguments: one goes to drawPointTuple, two to drawPointXY, and
    // any other count does nothing.
    interpreter.exec(
        "def drawpoint(*args):\n" +
            "  l = len(args)\n" +
            "  if l == 1:\n" +
            "    cindylink.drawPointTuple(args[0])\n" +
            "  elif l == 2:\n" +
            "    cindylink.drawPointXY(args[0],args[1])"
    );

    interpreter.exec("def setorigin(_a): cindylink.setOrigin(_a)");

    interpreter.exec("def err(_x): cindylink.err(_x)");

    // Bound last, after the helpers are defined.
    PythonBinder.bindAll(interpreter, owner);

  }
}
