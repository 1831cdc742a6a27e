/*
 * An overlay that shows a stack of objects as a column of 15 px cells under a header cell holding
 * a pop icon; the subclass draws each entry through drawEntry. createView returns a view whose
 * single attribute, id 170, toggles expanded. Its painter draws the stack only when expanded and
 * sizes itself from the stack's width and height.
 */
package app.construction;

import de.telnetec.geometry.PGElement;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.util.Stack;
import java.util.Vector;

public abstract class StackWidget implements Overlay2 {

  /**
   * Its id, 170, is the one case handled by save and read in the view below.
   */
  public static final Attribute2 CONTROL_PROPERTY = new ValueNode(7, 0, 11,
      170);

  public MouseInteractive createView() {
    return new MouseInteractive() {
      private boolean expanded;

      private Vector stackItems = new Vector(1);

      // Both adapters override nothing, so the view ignores mouse input.
      private MouseListener clickListener = new MouseAdapter() {
      };

      private MouseMotionListener motionListener = new MouseMotionAdapter() {
      };

      private PlaceholderPanel painter = new PlaceholderPanel() {
        public void paint(Graphics g) {
          if (expanded)
            StackWidget.this.draw((Graphics2D) g);
        }

        public Dimension getPreferredSize() {
          return new Dimension(StackWidget.this.getStackWidth2(),
              StackWidget.this.getStackHeight());
        }
      };

      {
        stackItems.add(CONTROL_PROPERTY);
      }

      public Vector getAttributes() {
        return stackItems;
      }

      public void setAttribute(ElementItem t, ElementItem value) {
        AttributeLoader.applyAttribute(this, t, value);
      }

      public void save(Attribute2 t, Value value)
          throws IllegalValueException, UnsupportedAttributeException {
        switch (t.getId()) {
        case 170:
          expanded = value.asBoolean();
          break;
        default:
          throw new UnsupportedAttributeException(this, t, value);
        }
      }

      public Object read(Attribute2 t, AttributeReader retriever)
          throws UnsupportedAttributeException {
        switch (t.getId()) {
        case 170:
          return PGElement.toBoolean(expanded);
        default:
          throw new UnsupportedAttributeException(this, t, null);
        }
      }

      public AttributeInfo[] getChildren() {
        return AttributeInfo.EMPTY_NODES;
      }

      public void removeChild(InspectorListener r) {
      }

      public void addChild(InspectorListener r) {
      }

      public Displayable getComponent() {
        return painter;
      }

      public MouseListener getMouseListener() {
        return clickListener;
      }

      public MouseMotionListener getMouseMotionListener() {
        return motionListener;
      }
    };
  }

  /**
   * Index 0 is the bottom of the stack, and draw shows it lowest.
   */
  public Stack stack = new Stack();

  public Point getPosition() {
    return new Point(5,5);
  }

  public int getStackWidth() {
    return 0;
  }

  /**
   * Stacks sit in the top left corner of the port (see Overlay2).
   */
  public int getPriority() {
    return 0;
  }

  /**
   * One header cell plus one per entry, so three entries give 4 * 15 = 60 px.
   */
  public int getStackHeight() {
    return (stack.size() + 1) * 15;
  }

  public int getStackWidth2() {
    return 2 * 15;
  }

  public boolean isStackEmpty() {
    return stack.isEmpty();
  }

  public void clearStack() {
    stack.clear();
  }

  public void push(Object blob) {
    stack.push(blob);
  }

  /**
   * pop and peek throw EmptyStackException on an empty stack.
   */
  public Object pop() {
    return stack.pop();
  }

  public Object peek() {
    return stack.peek();
  }

  public void draw(Graphics2D g) {
    int top, left, right;
    left = 0;
    right = left + getStackWidth2();
    top = 0;
    int bottom = top + getStackHeight();
    g.setColor(Color.lightGray);
    // The grey body starts below the header at y = 15 and, with the extra pixel, reaches the
    // bottom line.
    g.fillRect(left, top + 15, right - left + 1, bottom - top - 15 + 1);
    g.setColor(Color.black);
    g.drawLine(left, top + 15, left, bottom);
    g.drawLine(right, top + 15, right, bottom);
    // Lines run from y = 15 down to the bottom; two entries give lines at 15, 30 and 45.
    for (int i = 1; i <= stack.size() + 1; ++i) {
      int x = top + i * 15;
      g.drawLine(left, x, right, x);
    }

    for (int i = 0; i < stack.size(); ++i) {
      // Entry i goes to y = (size - i) * 15, so the top of the stack sits right under the header.
      // With three entries, index 2 is at 15 and index 0 at 45. Each entry gets 11 px of space in
      // a 15 px row.
      int top0 = top + (stack.size() - i) * 15;
      drawEntry(g, stack.get(i), left, top0, Math.min(15, 15) - 4, 15);
    }

    drawPopIcon(g, left, top);
  }


  /**
   * Draws two arrows in the header at 40% and 60% of the width, which is 12 and 18 px for the 30
   * px stack. The left arrow points down and the right one up.
   */
  public void drawPopIcon(Graphics2D g, int left, int top) {
    int x = (int) (left + getStackWidth2() * .4);
    int y = top + 15 - 2;
    g.drawLine(x, top, x, y);
    g.drawLine(x, y, x - 4, y - 4);
    g.drawLine(x, y, x + 4, y - 4);
    x = (int) (left + getStackWidth2() * .6);
    g.drawLine(x, top, x, y);
    g.drawLine(x, top, x - 4, top + 4);
    g.drawLine(x, top, x + 4, top + 4);
  }

  public abstract void drawEntry(Graphics2D g, Object blob, int left,
      int top, int space, int high);
}
