package app.construction;

/**
 * Implements Observer2 with no members of its own.
 */
public class EmptyHandler implements Observer2
{

}
