package app.construction;

/**
 * A value attribute of a construction algorithm that is set through the script language: a new
 * value v for the field f of the algorithm's first output A runs the script "A.f=v".
 */
public class BasicAttribute extends ScriptFormula {
    private final String field;

    public BasicAttribute(int tab, int order, int priority, int id, String field) {
        super(tab, order, priority, id);
        this.field = field;
    }

    /**
     * target must be the algorithm (an AbstractAlgorithm) whose first output carries the field.
     */
    public String buildScript(Document doc, String value, AttributeInfo target) {
        return ((AbstractAlgorithm) target).outputs[0].name + "." + field + "=" + value;
    }
}
