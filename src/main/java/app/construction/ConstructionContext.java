/*
 * Callbacks a construction uses to read points, reach the canvas and style, and add widgets.
 */
package app.construction;

public interface ConstructionContext extends WidgetHost {
    DoublePoint getPoint(int i);
    
    int getCount();
    ViewPort getCanvas();

    boolean isLiteralRendering();

    Attribute getStyle();
    
    void addElement( Widget e );

}
