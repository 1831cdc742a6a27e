/*
 * An AWT text field that can be bound to an observable double or int. A change of the variable
 * rewrites the text, and Enter parses the text back into the variable. Text that does not parse is
 * ignored, and "./." is shown for NaN or Integer.MIN_VALUE. Handlers added through addEditListener
 * are called on Enter and on focus loss.
 */
package app.construction;

import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class NumericTextField extends TextField implements TextInput {
	private final static Logger LOG = Logger.getLogger("cinderella.toolkit.TextFieldWrapper");
	/**
	 * Both formats are shared by all fields. The decimal one keeps a single place, so 3.14159
	 * shows as "3.1".
	 */
	private final static NumberFormat decimalFormat = new DecimalFormat("0.0");
	private final static NumberFormat integerFormat = new DecimalFormat("0");
	private ArrayList listeners = new ArrayList();

	/**
	 * Reads the text each time asString is called, so a handler sees the text as it is at call
	 * time.
	 */
	private Value valueSource = new Value() {
		public String asString() { return NumericTextField.this.getText(); }
	};

	public NumericTextField(int columns) {
		super(columns);
		setFont(Fonts.textFont);
	}

	public NumericTextField(final ObservableNumber variable, int columns) {
		this(columns);
		variable.addObserver(new Observer() {
			public void update(Observable o, Object arg) {
				ObservableNumber value = (ObservableNumber)o;
				if (!Double.isNaN(value.getValue()))
					setText(NumericTextField.getDecimalFormat().format(value.getValue()));
				else
					setText("./.");
			}
		});
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					double value = Double.parseDouble(getText());
					variable.setValue(value);
				} catch (NumberFormatException ex) {
				}
			}
		});
		// The first text comes from string concatenation rather than the format, so 3.14159 shows
		// in full until the variable changes.
		setText(""+variable.getValue());
	}


	public NumericTextField(final ObservableValue variable, int columns) {
		this(columns);
		variable.addObserver(new Observer() {
			public void update(Observable o, Object arg) {
				ObservableValue value = (ObservableValue)o;
				if (value.getValue() != Integer.MIN_VALUE)
					setText(NumericTextField.getIntegerFormat().format(value.getValue()));
				else
					setText("./.");
			}
		});
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					int value = Integer.parseInt(getText());
					variable.setValue(value);
				} catch (NumberFormatException ex) {
				}
			}
		});
		setText(""+variable.getValue());
	}

	public void addEditListener(Handler handler) {
		listeners.add(handler);
		// The AWT listeners are added only with the first handler, so each Enter or focus loss
		// calls every handler once.
		if (listeners.size() == 1) {
			addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					fireListeners(NumericTextField.this);
				}
			});
			addFocusListener(new FocusAdapter() {
				public void focusLost(FocusEvent e) {
					fireListeners(NumericTextField.this);
				}
			});
		}
	}

	/**
	 * The field is editable after either branch; a non-null value shows as its text.
	 */
	public void setValue(Object val) {
		if (val == null) {
			setText("");
			setEditable(true);
		} else {
			setText(String.valueOf(val));
			setEditable(true);
		}
	}

	private void notifyListeners() {
		for (int i = 0; i < listeners.size(); ++i) {
			((Handler)(listeners.get(i))).handle(valueSource);
		}
	}

	public static NumberFormat getDecimalFormat() {
		return decimalFormat;
	}

	public static NumberFormat getIntegerFormat() {
		return integerFormat;
	}
	public static void fireListeners(NumericTextField textField) {
		textField.notifyListeners();
	}
}
