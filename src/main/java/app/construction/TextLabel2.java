/*
 * A pooled render node that draws a string at a position through the renderer's drawText2D. create
 * takes an instance from the shared pool and sets its position and text, and onReset returns it to
 * the pool. getNext makes a pooled copy, and setNext copies another label's position and text into
 * this one.
 */
package app.construction;

import java.awt.Graphics2D;

public class TextLabel2 extends RenderNode {
    private double x;
    private double y;
    private String text;

    public int getLevel()
    {
        return 33;
    }

    /**
     * Pool shared by all labels, given a provider that makes new TextLabel2 instances.
     */
    private static Pool factory = new Pool(new ContentProvider() {
        public RenderNode getContent() {
            return new TextLabel2();
        }
    });

    public void onReset()
    {
        factory.release(this);
    }

    public static TextLabel2 create(double x, double y, String text) {
        // The acquired instance may keep an earlier position and text, which the next two calls
        // overwrite.
        TextLabel2 label = (TextLabel2)factory.acquire();
        label.setPosition(x, y);
        label.setText(text);
        return label;
    }

    public void setPosition(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public void setText(String attributeText) {
        this.text = attributeText;
    }

    public void draw(Graphics2D g2, Renderer cam, Bitmap buffer) {
        cam.drawText2D(this.x, this.y, this.text, g2);
    }

    public RenderNode getNext() {
        return create(this.x, this.y, this.text);
    }

    public void setNext(RenderNode next) {
        // next must be a TextLabel2, otherwise the cast throws ClassCastException.
        this.x = ((TextLabel2)next).x;
        this.y = ((TextLabel2)next).y;
        this.text = ((TextLabel2)next).text;
    }
}
