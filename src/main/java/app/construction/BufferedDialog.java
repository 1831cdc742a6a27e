/*
 * AWT dialog that paints its children into an off-screen image and then copies that image to the
 * screen. ensureBuffer compares the current size with a cached one and rebuilds the image and its
 * graphics when they differ; paint then clears the image to light gray, paints the children into
 * it and draws it. With double buffering off, the screen graphics itself is kept as the buffer
 * graphics. When SystemInfo.macOsX is set the buffer is bypassed and a graph paper background is
 * drawn directly. update goes straight to paint, so AWT does not clear the screen first.
 */
package app.construction;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Window;

public class BufferedDialog extends Dialog implements BoundedComponent
{
    private String title = null;
    private Frame owner;
    /**this is true if the dialog has its own buffer to avoid flickering*/
    private boolean doubleBuffer;
    /**used for double buffering*/
    public Graphics bufferGraphics;
    //  Used to check if the size has changed
    private Dimension lastSize;

    /**used for double buffering*/
    public Image buffer;
    /**width of the dialog*/
    public int currentWidth;
    /**height of the dialog*/
    public int currentHeight;

    public void setLayoutManager(LayoutManager manager)
    {
         setLayout(manager);
    }

    public BufferedDialog(Frame owner, String title)
    {
        this(owner);
        // Double buffering follows the setting and is off whenever SystemInfo.macOsX is set; a
        // dialog built only through the one-argument constructor keeps it false.
        doubleBuffer =
            Settings.getBoolean("cinderella.double-buffer", true)
                && !SystemInfo.macOsX;

        setLayout(new EasyLayout());
        this.title = title;
        this.addComponentListener(BoundsTracker.getInstance());
    }

    public int getWidth()
    {
        return currentWidth;
    }

    public int getHeight()
    {
        return currentHeight;
    }

    /**
     * Width and height are recorded before the real resize, so getWidth and getHeight answer from
     * these fields.
     */
    public void setSize(Dimension d)
    {
        currentWidth = d.width;
        currentHeight = d.height;
        super.setSize(d);
    }

    //  Force a refresh of the buffer
    public void refreshBuffer()
    {
        recreateBuffer();
    }

    private void recreateBuffer()
    {

        // Old graphics and image are released before a new image of the current size is made.
        lastSize = getSize();
    if (lastSize == null)
        return;
    currentWidth = lastSize.width;
    currentHeight = lastSize.height;

    // A zero or negative size keeps the old buffer.
    if (currentWidth > 0 && currentHeight > 0)
    {
      if (doubleBuffer)
      {
        try
        {
          if (bufferGraphics != null)
            bufferGraphics.dispose();

          if (buffer != null)
            buffer.flush();

          buffer = createImage(lastSize.width, lastSize.height);
          bufferGraphics = buffer.getGraphics();
        }
        catch (Exception e)
        {
          buffer = null;
          bufferGraphics = null;
        }
      }
      else
      {
        buffer = null;
        bufferGraphics = null;
      }
    }
    }

    private Dimension cachedSize = new Dimension();

    private Dimension currentSize;

    public boolean ensureBuffer(Graphics g)
    {
        //  See if the size has changed
            currentSize = getSize();
            // cachedSize starts at 0x0, so the first call with a non-empty size builds the buffer.
            if ((currentSize != null) && !currentSize.equals(cachedSize))
        {
            refreshBuffer();
            //  Save the new size of the window
            cachedSize.setSize(currentSize);
        }
            // Without double buffering the given screen graphics is used directly and kept in
            // bufferGraphics.
            if (bufferGraphics == null && !doubleBuffer)
                bufferGraphics = g;
        return (bufferGraphics != null);
    }

    public void paint(Graphics g)
    {   

        if (SystemInfo.macOsX) {
            if (isShowing())
            {
                SystemInfo.drawGraphPaper(g, getWidth(), getHeight());
                super.paint(g);
            }
        }
        else
        {
            //  Prevent major boo-boos
            if (!ensureBuffer(g))
            {
                return;
            }
            bufferGraphics.setColor(Color.lightGray);
            bufferGraphics.fillRect(0, 0, getSize().width, getSize().height);
 
            super.paint(bufferGraphics);
            if (buffer != null)
            {
                g.drawImage(buffer, 0, 0, this);
            }
            else
            {
                // With no image, the kept graphics is dropped so the next paint takes the new
                // screen graphics.
                bufferGraphics = null;
            }
        }
    }


    public void update(Graphics g)
    {
        paint(g);
    }


    public String getDialogTitle()
    {
        return title;
    }

    public void addPanel(PaintTarget component)
    {
        this.add((Component)component);
    }

    public void addConstrained(String name, PaintTarget component)
    {
        this.add(name, (Component)component);
    }

    public BufferedDialog(Frame app)
    {
        super(app);
        this.owner = app;
    }

    public Frame getOwner()
    {
        return owner;

    }

    /**
     * The dialog itself, as the window it is.
     */
    public Window getWindow()
    {
        return this;
    }

}
