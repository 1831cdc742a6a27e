/*
 * Callback that receives a script's source text together with its compiled code.
 */
package app.construction;

public interface ScriptListener {
    void handle(String script, CompiledCode code);
}
