package app.construction;

import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * Rules that keep flags consistent with each other, such as "snapping needs a visible mesh". The
 * rules are checked whenever the flag they belong to changes. A rule is a list of flag/value
 * pairs: when all flags but the last have their values, the last flag is set to its value.
 */
public class FlagRules implements Observer {

    private Vector rules = new Vector();

    public FlagRules(ObservableFlag owner) {
        owner.addObserver(this);
    }

    public void addRule(ObservableFlag a, boolean va, ObservableFlag b, boolean vb,
            ObservableFlag target, boolean value) {
        rules.add(new Object[] { new ObservableFlag[] { a, b }, new boolean[] { va, vb }, target,
                Boolean.valueOf(value) });
    }

    public void addRule(ObservableFlag a, boolean va, ObservableFlag b, boolean vb,
            ObservableFlag c, boolean vc, ObservableFlag target, boolean value) {
        rules.add(new Object[] { new ObservableFlag[] { a, b, c }, new boolean[] { va, vb, vc },
                target, Boolean.valueOf(value) });
    }

    public void update(Observable changed, Object arg) {
        for (int i = 0; i < rules.size(); i++) {
            Object[] rule = (Object[]) rules.get(i);
            ObservableFlag[] flags = (ObservableFlag[]) rule[0];
            boolean[] values = (boolean[]) rule[1];
            boolean holds = true;
            for (int k = 0; k < flags.length; k++) {
                holds &= flags[k].getValue() == values[k];
            }
            if (holds) {
                ((ObservableFlag) rule[2]).setValue(((Boolean) rule[3]).booleanValue());
            }
        }
    }
}
