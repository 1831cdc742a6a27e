package app.construction;

/**
 * Characters could not be read from the input of a lexer.
 */
public class CharInputException extends CinderellaException {

    public CharInputException(String message) {
        super(message);
    }
}
