package app.construction;

import java.util.Observable;

/**
 * A named channel of a document. A mode channel holds the function (mode) that a kind of input
 * goes to, e.g. plain, shift or control mouse input; the message channel holds the status text.
 * Observers hear of every new function or message.
 */
public class Channel extends Observable {

    public String name;

    /** True for the channels that hold a mode. */
    public boolean holdsMode;

    /** The current function of the channel, or null. */
    public ControlFunction mode;

    public String message = "";

    public Channel(String name) {
        this(name, false);
    }

    public Channel(String name, boolean holdsMode) {
        this.name = name;
        this.holdsMode = holdsMode;
    }

    /**
     * Setting the function the channel already holds tells nobody.
     */
    public void setFunction(ControlFunction function) {
        if (function == mode)
            return;
        mode = function;
        setChanged();
        notifyObservers(function);
    }

    public ControlFunction getMode() {
        return mode;
    }

    public void setMessage(String message) {
        this.message = message;
        setChanged();
        notifyObservers(message);
    }

    public String toString() {
        return "Channel[" + name + "," + mode + "]";
    }

    /**
     * A control hands the channel its function: it becomes the channel's function (setFunction).
     */
    public void add(ControlFunction function) {
        setFunction(function);
    }
}
