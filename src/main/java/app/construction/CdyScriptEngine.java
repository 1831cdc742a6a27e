/*
 * Script engine for the CDY language: compile wraps the script text in a CdyCompiledCode bound to
 * this engine, and getCanvas returns the inherited context field.
 */
package app.construction;

public class CdyScriptEngine extends FormulaCompilerBase {

    public CompiledCode compile(String s, String src) {
         return new CdyCompiledCode(this, s);
     }

    public String getCompilerClassName() {
            return "de.telnetec.parser.CdyCompiler";
    }

   public void reset() {
   }


    public String getLanguageName() {
            return "CDY";
    }


   public void dispose() {
   }

   public ViewPort getCanvas() {
        return context;
   }
}
