/*
 * Binds a Swing text field in both directions to a number: an observer rewrites the text whenever
 * the variable changes, and Enter parses the text back into it. Handlers added with addCallback
 * are also told, on Enter and on focus loss, through a Value that reads the live text.
 */
package app.construction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JTextField;

/**
 * A text field that can be bound to a ObservableNumber or an ObservableValue. It shows "./." while the
 * variable holds its no-value marker.
 */
public class NumberField extends JTextField implements TextInput {
 /**
  * Raw list of Handler objects, notified in the order they were added.
  */
 private ArrayList handlers = new ArrayList();

 /**
  * Shared by every field through getDecimalFormat; three fixed decimals, so 2.5 shows as "2.500".
  */
 private static final NumberFormat decimalFormat
  = new DecimalFormat("0.000");
 private static final NumberFormat integerFormat
  = new DecimalFormat("0");
  
 /**
  * Reads getText at call time, so handlers always see the text as it is when they run.
  */
 private Value textSource = new Value() {
    public String asString() {
                return NumberField.this.getText();
    }
};


  public NumberField(int columns) {
    super(columns);
    
    setFont(Fonts.textFont);
  }
  
  public NumberField(String text, int columns) {
    this(columns);
    setText(text);
  }


  public NumberField(final ObservableNumber variable, int columns) {
    this(columns);
    variable.addObserver(new Observer() {
      public void update(Observable observable, Object object) {
        ObservableNumber v = (ObservableNumber)observable;
        // NaN serves as the no-value marker for ObservableNumber.
        if (!Double.isNaN(v.getValue()))
            setText(getDecimalFormat().format(v.getValue()));
        else
        setText("./.");
      }
    });


    addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          // Text that does not parse, such as "./." or "abc", is ignored: the variable keeps its
          // value and the text stays as typed.
          double value = Double.parseDouble(getText());
          variable.setValue(value);
        } catch (NumberFormatException exc) {
        }
      }    
    });


    // Apart from the no-value marker, this first text comes from string concatenation, not from
    // the format. The format applies from the first change notification on.
    setText(Double.isNaN(variable.getValue()) ? "./." : variable.getValue()+"");
  }

  public NumberField(final ObservableValue variable, int columns) {
    this(columns);
    variable.addObserver(new Observer() {
      public void update(Observable observable, Object object) {
        ObservableValue v = (ObservableValue)observable;
        // Integer.MIN_VALUE serves as the no-value marker for ObservableValue.
        if (v.getValue()!=Integer.MIN_VALUE)
            setText(getIntegerFormat().format(v.getValue()));
        else
            setText("./.");
      }
    });


    addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          // parseInt rejects decimals, so "2.5" leaves the variable unchanged.
          int value = Integer.parseInt(getText());
          variable.setValue(value);
        } catch (NumberFormatException exc) {
        }
      }    
    });


    // For an int, concatenation and the "0" format agree, so 7 shows as "7" both now and after
    // later changes.
    setText(variable.getValue()==Integer.MIN_VALUE ? "./." : variable.getValue()+"");
  }


  /**
   * The two listeners are attached only with the first handler, so a single pair serves every
   * later handler; pressing Enter and then leaving the field calls each handler twice.
   */
  public void addCallback(Handler handler) {
    handlers.add(handler);
    if(handlers.size()==1) {
      addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          notifyCallbacks(NumberField.this);
        }
      });
      addFocusListener(new FocusAdapter() {
        public void focusLost(FocusEvent event) {
          notifyCallbacks(NumberField.this);
        }
      });
    }
  }


  /**
   * A non-null argument must be a String, or the cast throws ClassCastException; either branch
   * leaves the field editable.
   */
  public void setValue(Object o) {
    if(o == null) {
      setText("");
      setEditable(true);
    } else {
      setText((String)o);
      setEditable(true);
    }
  }


  private void notifyCallbacks() {
    for(int i = 0; i < handlers.size(); i++)
      ((Handler)handlers.get(i)).handle(textSource);
  }


  public static NumberFormat getDecimalFormat() {
    return NumberField.decimalFormat;
  }

  public static NumberFormat getIntegerFormat() {
    return NumberField.integerFormat;
  }
  
  
  /**
   * Static entry point used by the anonymous listeners to reach the private notify method.
   */
  public static void notifyCallbacks(NumberField field) {
    field.notifyCallbacks();
  }  
    
}
