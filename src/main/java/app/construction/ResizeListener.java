/*
 * Handles mouse and key input on a text view. A press picks a drag mode from where it lands, and
 * drags then resize a column or move the scroll position. The press records start coordinates and
 * scroll values that mouseDragged reads, so a drag depends on an earlier press. A click is passed
 * on as a move to the document's default mode unless the last press was in the scrollbar. Escape
 * makes that mode re-enter and clear its handler.
 */
package app.construction;

import de.telnetec.math.Vec;
import de.telnetec.ports.TextPort;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public class ResizeListener implements MouseKeyListener {

   public Document context;

   public Vec position = new Vec();

   public boolean active = false;

   public Point origin = new Point(0, 0);

   public int startX, startY, scrollStart, startOffset, startSize, dragMode;

   public ResizeListener(Document context) {
      this.context = context;
   }

   public void mouseClicked(MouseEvent e) {

      // Modes 5 to 7 mean the preceding press was on the scrollbar, and mousePressed has already
      // scrolled for it.
      if (dragMode == 5 || dragMode == 6 || dragMode == 7) {
         return;
      }

      ViewPort canvas = (ViewPort) e.getSource();

      DragTool persp = canvas.persistence;
      persp.dragToPoint(e.getPoint(), position);

      AbstractMode mode = (AbstractMode) context.defaultModeHolder.mode;

      // On a polar canvas the mode only receives the click if it supports multi-select.
      if (!canvas.isPolar() || mode.supportsMultiSelect()) {
         mode.mouseMoved(e, position, (ViewPort) e.getSource());
      }
   }


   public void mouseEntered(MouseEvent e) {
   }

   public void mouseExited(MouseEvent e) {
   }

   public void mousePressed(MouseEvent e) {
      TextPort comp = (TextPort) e.getSource();
      startX = e.getX();
      startY = e.getY();
      startOffset = comp.horizontalScroll;
      scrollStart = comp.scrollTop;
      dragMode = 0;
      // The rightmost 10 pixels are the scrollbar: a press on the thumb gives mode 5, above it 7,
      // below it 6.
      if (startX > comp.getWidth() - 10 && startX < comp.getWidth() && startY > comp.thumbTop && startY < comp.thumbBottom) {
         dragMode = 5;
      }
           if (startX > comp.getWidth() - 10 && startX < comp.getWidth() && startY < comp.thumbTop) {
                 dragMode = 7;
                           }
           if (startX > comp.getWidth() - 10 && startX < comp.getWidth() && startY > comp.thumbBottom) {
                       dragMode = 6;
                                 }

      // Within 3 pixels of a column boundary a column drag overrides the scrollbar modes; the
      // algorithm column is checked last, so it wins when both boundaries are close.
      if (startX < comp.coordColumn + 3 && startX > comp.coordColumn - 3) {
         dragMode = 4;
      }
      if (startX < comp.algorithmColumn + 3 && startX > comp.algorithmColumn - 3) {
         dragMode = 3;
      }
      // The starting width is saved so each drag adds the pointer's horizontal offset to it.
      switch (dragMode) {
         case 2:
            startSize = comp.leftMargin;
            break;
         case 3:
            startSize = comp.labelWidth;
            break;
         case 4:
            startSize = comp.algorithmWidth;
            break;
      }

      //click in scrollbar?
      if (dragMode == 5 ||dragMode == 6 ||dragMode == 7) {
         // A press on the scrollbar scrolls at once instead of waiting for a drag.
         mouseDragged(e);
      }
   }

   public void keyPressed(KeyEvent e) {
   }

   public void keyReleased(KeyEvent e) {
      if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
         ((AbstractMode)context.defaultModeHolder.mode).onEnter();

         ((AbstractMode)context.defaultModeHolder.mode).clearHandler();
      }
   }

   public void keyTyped(KeyEvent e) {
   }

   public void mouseDragged(MouseEvent e) {
      TextPort comp = (TextPort) e.getSource();
      switch (dragMode) {
         case 2:
            // Width follows the pointer's horizontal offset from the press, with a floor of 5; for
            // example start 80, press at x 200 and drag to x 150 gives 30.
            int w = startSize + (e.getX() - startX);
            comp.leftMargin = w < 5 ? 5 : w;
            break;
         case 3:
            int w2 = startSize + (e.getX() - startX);
            comp.labelWidth = w2 < 5 ? 5 : w2;
            break;
         case 4:
            int w3 = startSize + (e.getX() - startX);
            comp.algorithmWidth = w3 < 5 ? 5 : w3;
            break;
         case 5:
            // The vertical offset divided by scrollRatio moves scrollTop the other way. The result
            // is clamped below so the content bottom stays at height - 4, and capped above at
            // headerHeight. Example: scrollStart 0, drag 30 down, ratio 0.5 gives -60.
            int s = scrollStart - (int) ((e.getY() - startY) / comp.scrollRatio);
            if (s + comp.contentHeight < comp.getHeight() - 4) {
               s = comp.getHeight() - 4 - comp.contentHeight;
            }
            comp.scrollTop = s > comp.headerHeight ? comp.headerHeight : s;
            break;
                case 6:
                            // Pages by one thumb length scaled by scrollRatio, measured from the
                            // scroll at press time, so repeated events land on the same position
                            // instead of adding up.
                            int s1 = scrollStart - (int) (( -comp.thumbTop + comp.thumbBottom) / comp.scrollRatio);
                            if (s1 + comp.contentHeight < comp.getHeight() - 4) {
                                s1 = comp.getHeight() - 4 - comp.contentHeight;
                                    }
                             comp.scrollTop = s1 > comp.headerHeight ? comp.headerHeight : s1;
                             break;
                case 7:
                        // Mirrors mode 6: thumbTop - thumbBottom is negative, so s2 rises and is
                        // then capped at headerHeight.
                        int s2 = scrollStart - (int) (( comp.thumbTop - comp.thumbBottom) / comp.scrollRatio);
                        if (s2 + comp.contentHeight < comp.getHeight() - 4) {
                            s2 = comp.getHeight() - 4 - comp.contentHeight;
                                 }
                         comp.scrollTop = s2 > comp.headerHeight ? comp.headerHeight : s2;
                         break;
      }

      // Repaints after every drag event, including those whose mode changed nothing.
      Document.notifier.requestRepaintOf(comp);
   }

   public void mouseMoved(MouseEvent e) {
   }

   public void mouseReleased(MouseEvent e) {
   }
}
