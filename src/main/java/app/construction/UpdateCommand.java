package app.construction;

import java.util.EventObject;

/**
 * A message for the workers of a kernel (see Kernel.notifyWorkers), such as the exercise console.
 * The type tells how to show it: 7 clears the console first, 6 puts the message into the
 * exercise's output format. The source is the kernel.
 */
public class UpdateCommand extends EventObject {

    private String message;
    private int type;

    public UpdateCommand(Object source, String message, int type) {
        super(source);
        this.message = message;
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public int getType() {
        return type;
    }
}
