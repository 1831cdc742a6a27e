package app.construction;

/**
 * The handler that does nothing with the values it gets; implements Observer2 too.
 */
public class EmptyHandler implements Observer2, Handler
{
    public void handle(Value checkValue) {
    }

}
