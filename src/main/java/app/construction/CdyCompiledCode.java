package app.construction;

import java.util.Hashtable;

/**
 * A script in the statement language of .cdy files, kept as source text. Running it reads the
 * statements into the engine's document the way CindyFiles reads in-memory text, without clearing
 * the construction first.
 */
public class CdyCompiledCode implements CompiledCode {

    private static final Logger LOG = Logger.getLogger("de.telnetec.parser.CdyCompiledCode");

    private CdyScriptEngine engine;

    private String source;

    public CdyCompiledCode(CdyScriptEngine engine, String source) {
        this.engine = engine;
        this.source = source;
    }

    /**
     * True marks a compile error node (kind 12, see FormulaNode); the source is only read when it
     * runs, so this code is never one.
     */
    public boolean isValid() {
        return false;
    }

    /**
     * CindyFiles reports read errors itself; a status other than 1 is logged here. The result is
     * always null, as statements have no value.
     */
    public Element getResultType() {
        int status = CindyFiles.loadDocument(engine.document, source, false, new Hashtable());
        if (status != 1) {
            LOG.warn("CDY script not read, status " + status);
        }
        return null;
    }
}
