package app.construction;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

/**
 * What a render node needs to be painted: the renderer it paints with and, for nodes that paint
 * an image (a color plot), that image with its place on the screen. The jobs that fill the image
 * step by step are cancelled when the image is released.
 */
public class Bitmap {

    /** Screen position of the image's top left corner. */
    public int x;
    public int y;

    private Renderer renderer;
    private RenderNode node;
    private BufferedImage image;
    private ArrayList jobs = new ArrayList(2);

    public void addRenderer(Renderer r) {
        renderer = r;
    }

    public void addNode(RenderNode n) {
        node = n;
    }

    /**
     * Paints the node with the renderer.
     */
    public void draw(Graphics2D g) {
        if (node != null) {
            node.draw(g, renderer, this);
        }
    }

    public void setOrigin(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Provides an empty image of the given size, at least one pixel. An image of the same size is
     * kept.
     */
    public void setSize(int width, int height) {
        width = Math.max(width, 1);
        height = Math.max(height, 1);
        if (image != null && image.getWidth() == width && image.getHeight() == height) {
            return;
        }
        release();
        if (renderer != null) {
            try {
                image = renderer.createImage(width, height);
            } catch (java.awt.HeadlessException e) {
                // no screen to make a compatible image for; a plain one follows
            }
        }
        if (image == null) {
            image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        }
    }

    public BufferedImage getImage() {
        return image;
    }

    /**
     * A job that draws into the image; it is cancelled on release.
     */
    public void addJob(Job job) {
        jobs.add(job);
    }

    /**
     * Cancels the jobs and frees the image.
     */
    public void release() {
        for (int i = 0; i < jobs.size(); i++) {
            ((Job) jobs.get(i)).cancel();
        }
        jobs.clear();
        if (image != null) {
            image.flush();
            image = null;
        }
    }

    /**
     * Releases the image and forgets node and renderer.
     */
    public void dispose() {
        release();
        node = null;
        renderer = null;
    }
}
