package app.construction;

/**
 * How a {@link TextKey} compares characters: exactly, or after mapping each character through
 * {@link #mapChar}.
 */
public interface KeySettings {

    /**
     * @return true if characters are compared as they are, without mapping.
     */
    boolean isExact();

    /**
     * @return the character that c stands for when keys are compared.
     */
    char mapChar(char c);
}
