/*
 * Holds a script's source text together with the engine that compiles it. compile stores the
 * engine's result and passes the display name, which is the custom name or a label built from the
 * engine's language name. The engine and the compiled result are transient, so after Java
 * deserialization both are null.
 */
package app.construction;

import java.io.Serializable;

public class ScriptEntry implements Serializable {

    private static final Logger LOG = Logger.getLogger("de.telnetec.api.scripting.ScriptZwo");

   /**
    * script source text
    */
   private String source;

   private transient FormulaCompilerBase engine;

   private String separator;

   /**
    * result of the last compile(), null before
    */
   private transient CompiledCode compiled;

   public ScriptEntry(String src, FormulaCompilerBase engine) {
      this.source = src;

        this.engine = engine;

      separator = "-";
      compiled = null;
      customName = null;
   }


   public String getSource() {
      return source;
   }

    public void compile() {

        LOG.info((Object) "compile");

        // Needs a non-null engine; each call replaces the previous result.
        compiled = engine.compile(source, getDisplayName());
    }

    /**
     * accessor to compiler result, might be empty
     */
    public CompiledCode getCompiled() {
            return compiled;
    }

    public String toString() {
       StringBuffer b = new StringBuffer();
       b.append("Script:\n");
       b.append(source);

       return b.toString();
    }

    private String customName;

    public void setCustomName(String n) {
            // An empty name counts as none, so getDisplayName falls back to the engine label, for
            // example Script (CDY).
            if (n!=null && n.equals("")) n = null;
            this.customName = n;
    }

    public String getCustomName() {
            return customName;
    }

    public FormulaCompilerBase getEngine() {
            return engine;
    }


    public String getDisplayName() {
            if (customName!=null)
                    return this.customName;
            else
                    return "Script (".concat(engine.getLanguageName()).concat(")");
    }

}
