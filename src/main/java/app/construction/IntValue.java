package app.construction;

import java.io.Serializable;
import java.util.Observable;
import java.util.Observer;

/**
 * Mutable integer value.
 */
public class IntValue implements Serializable, ChainLink, Copyable, Observer 
{
    /**
       the current value
    */
    public int value;
  
    /**
     * The hash is the value itself, so it changes whenever the value is set.
     */
    public int hashCode()
    {
	    return value;
    }
    
    /**
       get the current value
    */
    public int getValue() 
    {
	    return value;
	}

    /**
	   create a new IntValue instance
    */
    public IntValue() 
    {
	    this.value = 0;
	}
  
    public IntValue( int v )
    {
      value = v;
    }
    
		public void link( ChainLink other )
		{
			// other must be an IntValue, else a ClassCastException. isSameValue, copyTo and
			// setFrom follow the same rule.
			this.value = ((IntValue)other).value;
		}
  
    public void setValue(int c) 
    {
	    value = c;
    }

    /**
    *  Clone as copy.
    */
    public Object clone() 
    {
	    // A new instance, not Object.clone, so Cloneable is not needed.
	    IntValue v = new IntValue(value);

        return v;
    }

    public boolean isSameValue(Object o)
    {
        IntValue new_name=(IntValue)o;
        return this.value == new_name.value;
    }

    public void copyTo(Object o)
    {
        IntValue new_name=(IntValue)o;
        new_name.value = this.value;
    }

    public void setFrom(Object o)
    {
        IntValue new_name=(IntValue)o;
        this.value = new_name.value;
    }

  public void update(Observable o, Object arg) {
    // Only ObservableValue sources update the value; other notifications are ignored.
    if (o instanceof ObservableValue)
      setValue(((ObservableValue)o).value);
  }
  
  public void setIntValue(int newValue) {
    value = newValue;
  }
  
  public Copyable createInstance()
  {
    return new IntValue();
  }
  
  public ChainLink getNext()
  {
    // Returns a fresh copy, not an existing successor.
    IntValue n = new IntValue();
    n.link(this);
		return n;
  }
  
  public String toString()
  {
    return ""+value;
  }

    /** The saved state is this value (UndoTarget): capture reads it from value (setFrom). */
    public void capture(Object value) {
        setFrom(value);
    }

    /** Writes this value into value (copyTo). */
    public void apply(Object value) {
        copyTo(value);
    }

    /** Whether value holds this value already (isSameValue). */
    public boolean matches(Object value) {
        return isSameValue(value);
    }

    /** A new value of this kind to capture another state in (createInstance). */
    public UndoTarget copy() {
        return createInstance();
    }
}
