package app.construction;

import java.io.Serializable;

/**
 * Holds a reference only. clone, copyTo and getNext share the same MovablePoint.
 */
public class ValueHolder implements ChainLink, Copyable, Serializable {
	public MovablePoint value;

	public ValueHolder() {
	}

	public void link(ChainLink that) {
		this.value = ((ValueHolder) that).value;
	}
	
    public Object clone() {
        ValueHolder copy = new ValueHolder();
        copy.link(this);
        return copy;
    }
    
    /**
     * Compares by identity. An argument of another type throws ClassCastException.
     */
    public boolean sameValue(Object obj) {
        return value == ((ValueHolder) obj).value;
    }
    
    public void copyTo(Object dest) {
        ((ValueHolder) dest).link(this);
    }
    
    public void setFrom(Object src) {
        link((ValueHolder) src);
    }

    public Copyable newInstance() {
        return new ValueHolder();
    }
    
	public ChainLink getNext() {
		ValueHolder next = new ValueHolder();
		next.link(this);
		return next;
	}
	
	

    /** The saved state is this value (UndoTarget): capture reads it from value (setFrom). */
    public void capture(Object value) {
        setFrom(value);
    }

    /** Writes this value into value (copyTo). */
    public void apply(Object value) {
        copyTo(value);
    }

    /** Whether value holds this value already (sameValue). */
    public boolean matches(Object value) {
        return sameValue(value);
    }

    /** A new value of this kind to capture another state in (newInstance). */
    public UndoTarget copy() {
        return newInstance();
    }
}
