/*
 * Draws a button-style box around the caption of the element's LogicButton: raised while not
 * pressed, sunken and darker while pressed. buildShape takes the origin from bounds and measures
 * the caption width. paint copies that origin into anchorX/anchorY, and hitTest uses those, so
 * hitTest depends on a prior paint. hitTestFlag tests against bounds and the font metrics instead.
 */
package app.construction;

import de.telnetec.algorithms.LogicButton;
import de.telnetec.geometry.PGElement;

import java.awt.Graphics2D;
import java.awt.Point;

public class TextLabel extends DockableView {
  public Point position=new Point();

  public int textWidth = 0;
  public int layoutVersion = 0;
  public int anchorX=0, anchorY=0, screenX=0, screenY=0;

  public TextLabel(PGElement element, ViewPort canvas) {
    super(element, canvas);
  }

  /**
   * Caches the screen origin and caption width before the superclass builds the shape.
   */
  public void buildShape() {
    screenX=(int)bounds.getX();
    screenY=(int)bounds.getY();
    textWidth=Fonts.metrics.stringWidth(((LogicButton)element.construction).caption.label);
    super.buildShape();
  }

  /**
   * Reports the caption pixel width measured in buildShape or paint.
   */
  public int computeHeight() {
    return textWidth;
  }


  public ColorTable getFontContext() {
    return canvas.thirdCamera;
  }


  public void paint(Graphics2D g) {
    getStyle();

    TextElement element=((LogicButton)this.element.construction).caption;

    // remember where the box is drawn, hitTest uses it
    anchorX=screenX;
    anchorY=screenY;
    textWidth=Fonts.metrics.stringWidth(((LogicButton)this.element.construction).caption.label);

    if (!((LogicButton)this.element.construction).state.pressed) {
	    g.setColor(getFillColor());
	    // The box runs from 5 px left of the text to 5 px past it, and from 16 px above the
	    // baseline to 5 px below it; for example, a textWidth of 40 gives a 50 by 21 rectangle.
	    g.fillRect(screenX-5, screenY-16, textWidth+5+5, 20+1);
	    g.draw3DRect(screenX-5, screenY-16, textWidth+5+5, 20+1, true);
	    g.draw3DRect(screenX-6, screenY-17, textWidth+5+5+2, 20+3, true);
    } else {
	    g.setColor(getFillColor().darker());
	    g.fillRect(screenX-5, screenY-16, textWidth+5+5, 20+1);
	    g.draw3DRect(screenX-5, screenY-16, textWidth+5+5, 20+1, false);
	    g.draw3DRect(screenX-6, screenY-17, textWidth+5+5+2, 20+3, false);
    }
    g.setColor(isMarked()?
			  getBackgroundColor():
			  canvas.viewSet.getBlackColor());
    g.drawRect(screenX-5-2, screenY-16-2, textWidth+5+5+4, 20+1+4);

    g.setFont(Fonts.labelFont);
    g.setColor(canvas.viewSet.getBlackColor());
    g.drawString(element.label, screenX, screenY);
    g.setFont(Fonts.defaultFont);
  }

  public boolean hitTestFlag(int x, int y, boolean __) {       
    
    return Math.abs(x-bounds.getX())<Math.abs(textWidth+3)
        && (x-bounds.getX())*textWidth>=0.0
        && (y-bounds.getY()-3)<Fonts.descent
        && (bounds.getY()-y-3<Fonts.ascent);
  }

  public boolean isHit(int x, int y) {
    return hitTestFlag(x, y, true);
  }
  
  public boolean hitTest(int x, int y) {
    // Converts the point into coordinates of the outer frame drawn at screenX-7, screenY-18, which
    // is textWidth+14 by 25; points on the edges count as misses.
    int hx=x-anchorX+5+2;
    int hy=y-anchorY+16+2;
    return hx>0 && hx<textWidth+5+5+4 && hy>0 && hy<20+1+4;
  }

  public int getZOrder() {
    return 3;
  }

}
