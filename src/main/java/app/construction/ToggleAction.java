/*
 * Undoable operation that holds an element with a current and a target in-macro state. inverse
 * swaps both flags in place when they differ and returns the same object, and canMerge reports
 * whether they differ.
 */
package app.construction;

import de.telnetec.geometry.PGElement;

public class ToggleAction extends UndoableOperation
{
    private PGElement element;
    private boolean state;
    private boolean target;

    @Override
    public boolean isUndoable()
    {
        element.setInMacroState(state);
        return true;
    }
    
    public ToggleAction(PGElement element, boolean state, boolean target) 
    {
        this.element = element;
        this.state = state;
        this.target = target;
    }
    
    @Override
    public boolean canMerge()
    {
        return this.state != this.target;
    }
    
    @Override
    public UndoableOperation inverse()
    {
        if (canMerge())
        {
            target = !target;
            state = !state;
        }
        return this;
    }

}
