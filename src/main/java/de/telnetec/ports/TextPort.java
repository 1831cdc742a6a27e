/*
 * Shows the construction's elements as a text table with label, algorithm and coordinate columns
 * under a fixed header, plus a vertical scrollbar on the right. Font metrics are read once in the
 * static block and fix the row height. paintTo lays out the column positions before each paint,
 * and onAfterPaint draws the header and scrollbar over the rows. scrollTop is the shared scroll
 * state: addElement and updateScroll pin it so the last row stays visible, resetScroll returns it
 * to the top, and drawScrollbar turns it into thumb bounds.
 */
package de.telnetec.ports;

import app.construction.ViewPort;
import app.construction.ElementVisitor;
import app.construction.DragPersistence;
import app.construction.Settings;
import app.construction.ElementPainter;
import app.construction.ResizeListener;
import app.construction.Document;
import app.construction.Renderer;
import app.construction.Localizer;
import app.construction.TextElementFactory;
import app.construction.MouseKeyListener;

import de.telnetec.geometry.PGElement;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;

public class TextPort extends ViewPort {

  /**
   * paintTo derives the column x positions from these widths; with the defaults, label starts at
   * 20, algorithm at 70, coordinates at 220, and the table ends at 1220.
   */
  public int leftMargin = 20;
  public int labelWidth = 50;
  public int algorithmWidth = 150;
  public int coordWidth = 1000;
  public int endColumn;
  public int labelColumn;
  public int algorithmColumn;
  public int coordColumn;
  public int horizontalScroll = 0;
  /**
   * Depends on the static font metrics, which the static block sets before any instance exists.
   */
  public int headerHeight = TextPort.ascent+TextPort.descent+10;
  /**
   * Top offset of the rows: equal to headerHeight at the top, and below it, even negative, once
   * the rows are scrolled up.
   */
  public int scrollTop = headerHeight;
  public double scrollRatio;
  public int thumbTop = 0;
  public int thumbBottom = 0;
  public int scrollDelta = 0;
  public int scrollSpan = 0;
  public int trackHeight = 0;
  public int contentHeight = 0;

  public static Font font;
  public static FontMetrics fontMetrics;
  public static int ascent;
  public static int descent;
  public static int lineHeight;
  public static int LINE_DIVISOR;
  public static int SCROLLBAR_WIDTH;
  public static int SCROLL_MARGIN;
  public static int MAX_LINES;


  public Renderer createRenderer() {
    return new ElementPainter(this);
  }
  
  static {
    font = Settings.getFont("cinderella.textview.font");
    fontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(TextPort.font);
    ascent = fontMetrics.getAscent();
    descent = fontMetrics.getDescent();
    // Row height is ascent + descent + 3, the same sum that drawScrollbar and updateScroll use for
    // content height.
    lineHeight = ascent+descent+3;
    LINE_DIVISOR = 15;
    SCROLLBAR_WIDTH = 10;
    SCROLL_MARGIN = 4;
    // Integer division: 741/15 gives 49.
    MAX_LINES = 741/LINE_DIVISOR;
  }

  public
  TextPort() {
    super();
    persistence = new DragPersistence();
    preferredSize = new Dimension(400,400);
    clearAll();
  }
  
  private ElementVisitor interaction = new TextElementFactory(this);

  public ElementVisitor createController() {
    return interaction;
  }

  public void onPortSizeChanged() {
    super.onPortSizeChanged();
    if (getWidth() > 0 && getHeight() > 0) {
      refresh();
    }
  }

  public void refresh() {
    displayList.invalidate();
  }


  public MouseKeyListener createInputListener(Document document) {
    // A single ResizeListener receives mouse, motion and key events and is also returned to the
    // caller.
    ResizeListener rl = new ResizeListener(document);
    addMouseListener(rl);
    addMouseMotionListener(rl);
    addKeyListener(rl);
    return rl;
  }

  
  public void drawScrollbar(Graphics g) {
    g.setColor(viewSet.blendBlackToBackground(0.3)); 
    g.fillRect(getWidth()-10,headerHeight,10,getHeight()-headerHeight-1);

    contentHeight=displayList.getLineCount()*(descent+ascent+3);
    trackHeight=getHeight()-headerHeight-1;
    // scrollDelta is how far the rows are scrolled, and scrollSpan is the bottom of the visible
    // window, both in content pixels.
    scrollDelta=headerHeight-scrollTop;
    scrollSpan=scrollDelta+trackHeight;

    // visible part of the content as fractions of its total height
    double visibleTop=(double)scrollDelta/(double)contentHeight;
    double visibleBottom=(double)scrollSpan/(double)contentHeight;
    
    scrollRatio=(double)trackHeight/(double)contentHeight;
    
    // Example: header 25, height 400 and 50 rows of 18 give content 900 and track 374; at the top
    // the thumb runs from 25 to 25 + (int)(374*374/900) = 180. Both ends are clamped to the track
    // area.
    thumbTop=Math.max(headerHeight,headerHeight+(int)(trackHeight*visibleTop));
    thumbBottom=Math.min(getHeight(),headerHeight+(int)(trackHeight*visibleBottom));

    int thumbHeight=thumbBottom-thumbTop;

    g.setColor(viewSet.blendBlackToBackground(0.9)); 
    g.fillRect(getWidth()-10,thumbTop,10,thumbHeight);

    g.setColor(viewSet.blendBlackToBackgroundSoft(0.3)); 
    g.drawRect(getWidth()-10,headerHeight,
	       10,getHeight()-headerHeight-1);
    g.drawRect(getWidth()-9,thumbTop,8,thumbHeight);
  }

  public void onAfterPaint(Graphics g) {
    g.setColor(viewSet.getBlackColor());
    Color textColor = viewSet.getBlackColor();
    Color backgroundColor = viewSet.getBackground();

    // The header text baseline sits 10 pixels above the header line, and this local leftMargin of
    // 5 shadows the field only inside this method.
    int topMargin=-10;
    int leftMargin = 5;

    g.setColor(backgroundColor);
    g.fillRect(0,0,getWidth(),headerHeight);

    // Each title cell is cleared before its text is drawn, and the cell is shifted by
    // horizontalScroll.
    g.fillRect(labelColumn+1+horizontalScroll,headerHeight+topMargin-ascent,
	       labelWidth-1,ascent+descent);    
    
    g.setColor(textColor);
    g.drawString(Localizer.translate("TextPortLabel"),
		  labelColumn+leftMargin+horizontalScroll,headerHeight+topMargin);

    g.setColor(backgroundColor);
    g.fillRect(algorithmColumn+1+horizontalScroll,headerHeight+topMargin-ascent,
	       algorithmWidth-1,ascent+descent);

    g.setColor(textColor);
    g.drawString(Localizer.translate("TextPortAlgorithm"),
		 algorithmColumn+leftMargin+horizontalScroll,headerHeight+topMargin);

    g.setColor(backgroundColor);
    g.fillRect(coordColumn+1+horizontalScroll,headerHeight+topMargin-ascent,
	       coordWidth-1,ascent+descent);

    g.setColor(textColor);
    g.drawString(Localizer.translate("TextPortCoord"),
		 coordColumn+leftMargin+horizontalScroll,headerHeight+topMargin);

    g.setColor(viewSet.blendBlackToBackgroundSoft(0.3)); 
    g.drawLine(0,headerHeight-2,getWidth(),headerHeight-2);
    g.drawLine(0,headerHeight,getWidth(),headerHeight);

    // The column dividers run the full height at the positions paintTo computed.
    g.drawLine(labelColumn,0,labelColumn,getHeight());
    g.drawLine(algorithmColumn,0,algorithmColumn,getHeight());
    g.drawLine(coordColumn,0,coordColumn,getHeight());
    // The scrollbar is drawn last, so it sits over the rows and the header lines.
    drawScrollbar(g);
  }

  public void setupGraphics(Graphics g) {
    g.setFont(font);
  }

  public void paintTo(Graphics g) {
    // Positions are recomputed on every paint, so changed widths take effect at the next repaint.
    labelColumn = leftMargin;
    algorithmColumn = labelColumn+labelWidth;
    coordColumn = algorithmColumn+algorithmWidth;
    endColumn = coordColumn+coordWidth;
    super.paintTo(g);
  }
  
  public void paintBackground(Graphics g) {
    g.setColor(viewSet.getBackground());
    g.fillRect(0,0,width,height);
  }

  public String getPortName() {
    return "TextPort";
  }

  public void updateScroll() {
    contentHeight=displayList.getLineCount()*(descent+ascent+3);
 
    // Example: height 400 and content 900 give 400 - 4 - 900 = -504, so the rows shift up until
    // the last one ends 4 pixels above the bottom; when the content fits, the result exceeds
    // headerHeight and scrollTop stays at the top.
    int newScrollTop=this.getHeight()-4-contentHeight;

    if (newScrollTop>headerHeight) {
      scrollTop=headerHeight;
    }
    else {
      scrollTop=newScrollTop;
    }
   }

    // reset scroll position
    public void resetScroll() {
      scrollTop=headerHeight;
    }

  public void removeElement(PGElement pe) 
  {
  }   

  public void addElement(PGElement pe) 
  {
    super.addElement(pe);
    // The scroll is recomputed after each addition, so the view follows the newest rows.
    updateScroll();
  }
}
