/*
 * Combines PaintTarget and Observable2 into one type and adds nothing.
 */
package app.construction;

public interface ViewComponent extends PaintTarget, Observable2
{

}
