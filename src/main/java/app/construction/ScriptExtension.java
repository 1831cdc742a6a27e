package app.construction;

import org.python.util.PythonInterpreter;

/**
 * Adds names of its own to the Python interpreter of a document's scripts; JythonCompiler
 * installs the document's extension (Document.getScriptExtension) before its own helpers.
 */
public interface ScriptExtension {

    void install(PythonInterpreter interpreter);
}
