/*
 * Base widget holding an integer state and a parent host. Painting, refreshing, click handling and
 * hit testing do nothing or return false until overridden.
 */
package app.construction;

import java.awt.Graphics;

public class Widget {

  public int state = 0;
  public WidgetHost parent;

  public void paint(Graphics g) {
  }

  public int getState() {
    return state;
  }

  public void setParent(WidgetHost host) {
    parent = host;
  }

  public void setState(int state) {
    this.state = state;
  }

  public boolean handleClick(int xp, int yp) {
    return false;
  }

  public void refresh() {
  }

  public boolean isHit(int x, int y) {
    return false;
  }

}
