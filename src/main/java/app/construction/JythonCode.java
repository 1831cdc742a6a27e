package app.construction;

import java.io.IOException;

import org.python.core.PyCode;
import org.python.core.PyException;
import org.python.util.PythonInterpreter;

/**
 * A Python script compiled by JythonCompiler. Running it executes the compiled code in the
 * interpreter it was compiled for.
 */
public class JythonCode implements CompiledCode {

  private static final Logger log = Logger.getLogger("de.telnetec.api.scripting.JythonCode");

  private PythonInterpreter interpreter;

  private String source;

  private JythonCompiler compiler;

  private PyCode code;

  public JythonCode(PythonInterpreter interpreter, String source, JythonCompiler compiler,
      PyCode code) {
    this.interpreter = interpreter;
    this.source = source;
    this.compiler = compiler;
    this.code = code;
  }

  /**
   * True marks a compile error node (kind 12, see FormulaNode). JythonCompiler returns null
   * instead of such a node, so compiled Python code is never one.
   */
  public boolean isValid() {
    return false;
  }

  /**
   * Runs the script. A Python error is written to the compiler's console as compile errors are,
   * and the run ends there. Python values are no script values, so the result is null.
   */
  public Element getResultType() {
    try {
      interpreter.exec(code);
    } catch (PyException e) {
      log.debug("Python error in " + source, e);
      try {
        compiler.console.write(compiler.getLanguageName() + " error:");
        compiler.console.write(e.toString());
      } catch (IOException io) {
        io.printStackTrace();
      }
    }
    return null;
  }
}
