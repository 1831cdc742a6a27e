/*
 * Binds an ObservableNumber to generic values and uses NaN as its null. A null input stores NaN,
 * and the value view reports NaN as null.
 */
package app.construction;

public class DoubleValueBinding extends ObservableForwarder {

	private ObservableNumber target;

	public DoubleValueBinding(ObservableNumber v) {
		super(v);
		this.target = v;
	}

	public void setValue(Object o) {
		if (o == null) {
			target.setValue(Double.NaN);
		} else {
			target.setValue(((Number)o).doubleValue());
		}
	}

	private Value valueView = new Value() {

		public double asDouble() {
			return target.getValue();
		}

		public boolean isNull() {
			return Double.isNaN(target.getValue());
		}
	};

	public Value getCurrentState() {
		return valueView;
	}

}
