/*
 * Signals an algorithm error, built with or without a message text.
 */
package app.construction;

public class AlgorithmException extends CinderellaException
{
    
    public AlgorithmException()
    {
        super();
    }

    public AlgorithmException(String message)
    {
        super(message);
    }
}
