package app.construction;

import java.io.Serializable;
import java.util.Observable;
import java.util.Observer;

public class DoubleValue implements Serializable, ChainLink, Copyable, Observer {
    public double value;

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public DoubleValue() { this.value = 0.0D; }

    public DoubleValue(double value) { this.value = value; }

    /**
     * The argument must be a DoubleValue or the cast throws; the same holds for valueEquals,
     * copyInto and assignFromObject.
     */
    public void link(ChainLink other) {
        this.value = ((DoubleValue)other).value;
    }

    public void setValueFrom(double d) {
        this.value = d;
    }

    public Object clone() {
        return new DoubleValue(this.value);
    }

    public boolean valueEquals(Object obj) {
        return this.value == ((DoubleValue)obj).value;
    }

    public void copyInto(Object obj) {
        ((DoubleValue)obj).value = this.value;
    }

    public void assignFromObject(Object obj) {
        this.value = ((DoubleValue)obj).value;
    }

    /**
     * Only ObservableNumber sources update the value; notifications from any other Observable are
     * ignored.
     */
    public void update(Observable o, Object arg) {
        if (o instanceof ObservableNumber)
            setValueFrom(((ObservableNumber)o).value);
    }

    public Copyable createEmpty()
    {
        return new DoubleValue();
    }

    /**
     * Returns a new DoubleValue holding the same number; the two change independently afterwards.
     */
    public ChainLink getNext() {
        ChainLink res = new DoubleValue();
        res.link(this);
        return res;
    }

    /** The saved state is this value (UndoTarget): capture reads it from value (assignFromObject). */
    public void capture(Object value) {
        assignFromObject(value);
    }

    /** Writes this value into value (copyInto). */
    public void apply(Object value) {
        copyInto(value);
    }

    /** Whether value holds this value already (valueEquals). */
    public boolean matches(Object value) {
        return valueEquals(value);
    }

    /** A new value of this kind to capture another state in (createEmpty). */
    public UndoTarget copy() {
        return createEmpty();
    }
}
