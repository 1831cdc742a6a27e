package app.construction;

/**
 * Thrown where a value can't be read or converted as asked, for example text that is not a
 * number where a number is wanted.
 */
public class IllegalValueException extends Exception {

    public IllegalValueException(String message) {
        super(message);
    }
}
