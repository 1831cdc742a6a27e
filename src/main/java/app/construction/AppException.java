package app.construction;

/**
 * An error of the program that it reports with a message of its own.
 */
public class AppException extends Exception {

    public AppException(String message) {
        super(message);
    }
}
