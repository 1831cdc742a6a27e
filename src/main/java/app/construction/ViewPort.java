/*
 * An abstract AWT container that shows a construction. It holds element views in a display list,
 * paints them through an optional back buffer, and manages a background image, overlay widgets,
 * layers and the docking of movable elements. Painting goes through paintTo, which first calls
 * prepareBuffer, so a size change reallocates the buffer, refits the background and lays out the
 * overlays before anything is drawn. As an AttributeInfo the port exposes its size, background
 * scale mode, transparency and background source through read and save, and values are applied by
 * name via AttributeLoader. Subclasses supply the renderer and the view controller.
 */
package app.construction;

import com.sun.jimi.core.Jimi;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.DrawMode;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

public abstract class ViewPort extends Container implements AttributeInfo {
    private static final Logger LOG = Logger
            .getLogger("de.telnetec.ports.ViewPort");

    /**
     * Drawn in list order: their backgrounds before the elements, their foregrounds after the
     * display list's front or back pass. addLayer keeps each layer at most once.
     */
    public ArrayList layers = new ArrayList();

    /**
     * In setView, decides whether fill or line colours become the primary camera; save also writes
     * it as the Polar flag.
     */
    private boolean polar;

    public boolean dirty = false;

    /**
     * Mix factor the colour scheme gets while showAll is on, read through getZoomFactor;
     * defaultScale is used when showAll is off.
     */
    private static double ZOOM_FACTOR = 0.2;

    public static double defaultScale = 0.0;

    /**
     * The current set of elements that are being cared for by this port
     */
    public DisplayList displayList = new DisplayList();
    public ElementList elements = new ElementList();

    public double zoomStep = 0.3;

    public ColorScheme viewSet;

    /**
     * Colour tables taken from viewSet in setView; primary and secondary swap roles when the port
     * is polar.
     */
    public ColorTable primaryCamera;
    public ColorTable secondaryCamera;
    public ColorTable thirdCamera;
    public ColorTable fourthCamera;

    /**
     * mode for background image, an index into SCALE_MODE_NAMES
     */
    public int scaleMode = 1;
    /**
     * Transparency passed to fitImage; it is read and saved as attribute 165, declared with the
     * range 0.0 to 1.0.
     */
    public float backgroundAlpha = 0.5f;
    
    /**
     * The source image fitted to the port size; updateBackground rebuilds it, and it is null while
     * there is no image or the size is zero.
     */
    public BufferedImage backgroundBuffer = null;

    // size bookkeeping
    public Dimension preferredSize;

    /**
     * Size seen by the last prepareBuffer call. It starts as 0 x 0, so the first paint of a port
     * that has a size always runs onPortSizeChanged.
     */
    private Dimension lastSize = new Dimension();

    private Dimension currentSize;

    /**
     * Kept in step with each setSize and setBounds call and overwritten from getSize in
     * allocateBuffer; getWidth and getHeight return these fields, not the component's size.
     */
    public int width;
    public int height;

    /**
     * Set by setMinimumSize. Only when both are positive do they replace preferredSize in
     * getMinimumSize and getPreferredSize.
     */
    private int minWidth;
    private int minHeight;

    /**
     * Incremented by each paintElements call and wrapped at 3000000.
     */
    public int frameCount = 0;
    public int step = 1;

    /**
     * Set by the showAll observer: -1 and -1 while showAll is on, 0 and 1 when it is off.
     */
    public int mode = 0;
    /**
     * Toggling it sets mode, step and the colour mix factor, then invalidates the views and
     * revalidates the component.
     */
    public ObservableFlag showAll = new ObservableFlag("showAll", false);

    /**
     * When false, paintTo draws straight into the graphics handed to prepareBuffer instead of into
     * a back image.
     */
    private boolean doubleBuffered;

    /**
     * Target of every paint pass. With double buffering it belongs to the back image. Without it,
     * it is the caller's graphics for one paintTo only, because paintTo sets it back to null
     * afterwards.
     */
    public Graphics2D bufferGraphics; // graphics of the back buffer
    private Dimension sizeCache;

    public Image bufferImage;

    // describes what objects to 'draw'
    public DrawMode drawMode;

    /**
     * The background has one source at a time: setFileSource and setUrlSource each clear the other
     * field.
     */
    private URL backgroundUrl;

    private File backgroundFile;
    /**
     * The unscaled background image; backgroundLabel names it for ImageCache.preload.
     */
    private Image sourceImage;
    private String backgroundLabel;

    /**
     * Reader that readAttribute passes to read; setCursorHandler takes it from the document.
     */
    public AttributeReader cursorHandler;

    /**
     * Used with screen points and a work vector in the drag methods, and with the loader and
     * writer in load and save. The constructor sets it to the handle of the last docking strategy.
     */
    public DragTool persistence;

    private Vector dockingStrategies;

    /**
     * Built while this class's fields are initialised, which happens before a subclass's own
     * fields are set, so createRenderer cannot rely on them.
     */
    public Renderer renderer = createRenderer();

    /**
     * Maps each element to its view. Because of it, addElement adds at most one view per element,
     * and removeElement, dock and removeFromDisplay can find that view again.
     */
    private HashMap elementGraphics = new HashMap();

    /**
     * The last constructor argument is the id that read and save switch on: 47 size, 164 scale
     * mode by name, 165 transparency, 166 background file, 168 background URL, 167 scale mode
     * index.
     */
    public static final Attribute2 SIZE_ATTRIBUTE = new SceneNode(
            6, 0, 1, 47);

    /**
     * Localizer keys. Their index is scaleMode, which is also passed to fitImage.
     */
    private static final String[] SCALE_MODE_NAMES = { "scalemode.scale",
            "scalemode.center", "scalemode.tile", "scalemode.keepaspect",
            "scalemode.maxaspect" };

    public static final Attribute2 SCALE_MODE_ATTRIBUTE = new LabelListNode(
            6, 0, 10, 164, SCALE_MODE_NAMES);

    public static final Attribute2 SCALE_ATTRIBUTE = new DoubleAttribute(
            6, 0, 20, 165, 0.0, 1.0);

    public static final Attribute2 BG_FILE_ATTRIBUTE = new SceneNode(
            6, 0, 7, 166);

    public static final Attribute2 BG_URL_ATTRIBUTE = new SceneNode(
            6, 0, 7, 168);

    public static final Attribute2 SCALE_MODE_INDEX_ATTRIBUTE = new SceneNode(
            6, 0, 10, 167);

    /**
     * Returned by getAttributes, so applyAttribute, writeAttributes and readAttribute only see
     * size, scale mode by name and transparency. The background source and mode index are listed
     * only in exportedAttributes, yet save still accepts them by id.
     */
    public static Vector defaultAttributes = new Vector();
    public static Vector exportedAttributes;

    public ListenerList listeners = new ListenerList();

    /**
     * One dock button per movable element, so addDockButton adds no second one and
     * removeFromDisplay can discard it.
     */
    private HashMap dockButtons = new HashMap();
    static {
        defaultAttributes.add(SIZE_ATTRIBUTE);
        defaultAttributes.add(SCALE_MODE_ATTRIBUTE);
        defaultAttributes.add(SCALE_ATTRIBUTE);

        exportedAttributes = new Vector();
        exportedAttributes.add(BG_FILE_ATTRIBUTE);
        exportedAttributes.add(SCALE_ATTRIBUTE);
        exportedAttributes.add(SCALE_MODE_INDEX_ATTRIBUTE);
        exportedAttributes.add(BG_URL_ATTRIBUTE);
    }

    public Vector getAttributes() {
        return defaultAttributes;
    }

    public void setAttribute(Complex p, ElementItem v) {
        // The real part is truncated to an attribute id whose name is then matched. For example,
        // re 165.7 becomes id 165, the transparency attribute.
        ElementItem att = new ElementItem(AttributeNames.getName((int) p
                .re));
        AttributeLoader.applyAttribute(this, att, v);
    }

    public void setAttribute(ElementItem att, ElementItem val) {
        AttributeLoader.applyAttribute(this, att, val);
    }

    /**
     * Each id yields text or a number. Size is "w x h" built from doubles, e.g. "630.0 x 350.0".
     * Scale mode is the translated name, and transparency is a Double. The file path or URL is
     * returned only while an image is loaded, otherwise an empty string. The mode index is
     * returned as text.
     */
    public Object read(Attribute2 att, AttributeReader co)
            throws UnsupportedAttributeException {
        switch (att.getId()) {
        case 47:
            return getSize().getWidth() + " x " + getSize().getHeight();
        case 164:
            return Localizer.translate(SCALE_MODE_NAMES[scaleMode]);
        case 165:
            return new Double(backgroundAlpha);
        case 166:
            if (backgroundFile != null && this.sourceImage != null)
                return backgroundFile.getAbsolutePath();
            else
                return "";
        case 168:
            if (backgroundUrl != null && this.sourceImage != null)
                return backgroundUrl;
            else
                return "";
        case 167:
            return scaleMode + "";
        default:
            throw new UnsupportedAttributeException(this, att, null);
        }
    }

    public void save(Attribute2 att, Value v)
            throws IllegalValueException, UnsupportedAttributeException {
        switch (att.getId()) {
        case 166: {

            // Empty text only forgets the file source; the loaded image and backgroundBuffer stay.
            if (v.asString().equals("")) {
                backgroundFile = null;
                break;
            }

            backgroundUrl = null;
            File f = new File(v.asString());
            if (f.exists()) {
                loadImageFile(f);
            } else {
                // A missing path is retried as its bare name, relative to the working directory: a
                // missing "/a/b/pic.png" is tried as "pic.png". If that is missing as well,
                // nothing is loaded.
                f = new File(f.getName());
                if (f.exists()) {
                    loadImageFile(f);
                }
            }
        }
            break;
        case 164: {
            String s = v.asString();
            // Only text equal to one of the translated mode names changes the mode and refits the
            // background; any other text is ignored without an error.
            for (int i = 0; i < SCALE_MODE_NAMES.length; i++)
                if (Localizer.translate(SCALE_MODE_NAMES[i]).equals(s)) {
                    scaleMode = i;
                    updateBackground();
                    break;
                }
        }
            break;
        case 165:
            backgroundAlpha = (float) v.asDouble();
            updateBackground();
            break;
        case 167:
            // Sets the index without calling updateBackground, unlike 164 and 165.
            scaleMode = v.asInt();
            break;
        case 168:
            if (v.asString().equals("")) {
                backgroundUrl = null;
                break;
            }

            backgroundFile = null;
            // Load failures, including a malformed URL, are only logged. When the URL parses but
            // loading fails, backgroundUrl keeps the new URL.
            try {
                backgroundUrl = new URL(v.asString());
                loadImage(backgroundUrl);
            } catch (Exception e) {
                LOG.warn("setting bgimgurl", e);
            }
            break;
        default:
            throw new UnsupportedAttributeException(this, att, v);
        }
    }

    public void addChild(InspectorListener l) {
        listeners.addListener(l);
    }

    public void removeChild(InspectorListener l) {
        listeners.removeListener(l);
    }

    public AttributeInfo[] getChildren() {
        return AttributeInfo.EMPTY_NODES;
    }

    public abstract Renderer createRenderer();

    private FrameHost container;

    public void setFrame(FrameHost f) {
        container = f;
    }

    /**
     * Double buffering follows the cinderella.double-buffer setting, default on, and is off
     * whenever SystemInfo.java13Apple is set. The preferred size is 630 x 350 capped by the
     * screen, with 16 pixels of height kept free: an 800 x 600 screen gives 630 x 350, a 600 x 300
     * screen gives 600 x 284.
     */
    public ViewPort() {

        doubleBuffered = Settings.getBoolean("cinderella.double-buffer", true)
                && !SystemInfo.java13Apple;

        LOG.info(doubleBuffered ? "db is on" : "db is off");

        showAll.addObserver(new Observer() {
            private final ViewPort port = ViewPort.this;

            public void update(Observable x, Object ig) {
                if (port.showAll.getValue()) {
                    port.mode = -1;
                    port.step = -1;
                    // viewSet is dereferenced here, so setView must have run before showAll is
                    // toggled.
                    port.viewSet.setMixFactor(ViewPort.getZoomFactor());
                    port.refreshElements();
                    port.validate();
                } else {
                    port.mode = 0;
                    port.step = 1;
                    port.viewSet.setMixFactor(ViewPort.defaultScale);
                    port.refreshElements();
                    port.validate();
                }
            }
        });
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        preferredSize = new Dimension(Math.min(630, screenSize.width), Math
                .min(350, screenSize.height - 16));

        // Each strategy's handle replaces the previous one, so with the default list persistence
        // ends up as DefaultDockTool's handle. This call also creates the strategy list that
        // addDockingStrategy relies on.
        for (Tool t : (Vector<Tool>) getDockingStrategies()) {
            setPersistence(t.createHandle(this));
        }
    }

    /**
     * Takes width and height from the component, then replaces the back image with one of that
     * size, disposing the old graphics and flushing the old image first. For a zero size nothing
     * is allocated and the old buffer stays. If allocation fails, both fields are left null, and
     * paintTo then draws nothing while double buffering is on.
     */
    private void allocateBuffer() {
        sizeCache = getSize();
        if (sizeCache == null) {
            LOG.error("no size available, aborted");
            return;
        }

        width = sizeCache.width;
        height = sizeCache.height;

        if (!doubleBuffered) {
            LOG.debug("double-buffering is off");
        } else {
            LOG.debug("double-buffering is on");
        }
        if (width > 0 && height > 0) {
            if (doubleBuffered) {
                LOG.info("allocating double buffer");
                try {
                    if (bufferGraphics != null) {
                        bufferGraphics.dispose();
                    }
                    if (bufferImage != null)
                        bufferImage.flush();
                    bufferImage = createImage(sizeCache.width, sizeCache.height);
                    bufferGraphics = (Graphics2D) bufferImage.getGraphics();
                    setupGraphics(bufferGraphics);
                    LOG.info("created successfully");
                } catch (Exception e) {
                    bufferImage = null;
                    bufferGraphics = null;
                    LOG.info("cannot allocate double buffer ", e);
                }
            } else {
                bufferImage = null;
                bufferGraphics = null;
            }
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setSize(Dimension d) {
        width = d.width;
        height = d.height;
        super.setSize(d);
    }

    public void setBounds(int x, int y, int w, int h) {
        width = w;
        height = h;
        super.setBounds(x, y, w, h);
    }

    /**
     * The title is the translated "cindy", then ": name" when there is a document name, then the
     * window suffix.
     */
    public String getTitle(String docuName, ApplicationWindow ap) {
        String modified = "";
        if (docuName == null) {
            return Localizer.translate("cindy") + getWindowSuffix() + modified;
        } else {
            return Localizer.translate("cindy") + ": " + docuName
                    + getWindowSuffix() + modified;
        }

    }

    public String getWindowSuffix() {
        // Empty while tracing; otherwise a space and the translation of the key
        // "<portname>.windowtitle", e.g. "ViewPort.windowtitle".
        return AppFlags.tracing ? "" : " "
                + Localizer.translate(getPortName() + ".windowtitle");
    }

    /**
     * Skips AWT's clearing of the background and goes straight to paint, which only queues a
     * repaint.
     */
    public void update(Graphics g) {
        paint(g);
    }

    /**
     * setview tells the port its colour scheme, the current draw mode and the
     * painter to use
     */

    public void setView(ColorScheme vs, DrawMode d, GeometryState si,
            GeometryBackend pp) {
        // Must run before painting: paintScene reads drawMode, updateBackground and the showAll
        // observer read viewSet, and paintDecorations uses painter.
        drawMode = d;
        viewSet = vs;
        primaryCamera = polar ? viewSet.fillColors : viewSet.lineColors;
        secondaryCamera = polar ? viewSet.lineColors : viewSet.fillColors;
        thirdCamera = viewSet.pointColors;
        fourthCamera = viewSet.textColors;
        this.painter = pp;
    }

    /**
     * A single listener receives the port's mouse, motion and key events and is returned to the
     * caller.
     */
    public MouseKeyListener createInputListener(Document doc) {
        ToolMouseListener tml = ToolMouseListener.forView(doc);
        addMouseListener(tml);
        addMouseMotionListener(tml);
        addKeyListener(tml);

        return tml;
    }

    public void resetElements() {
        elements.repositionAll();
    }

    public void clearElements() {
        displayList.resetAll();
    }

    public void refreshElements() {
        displayList.invalidate();
    }

    /**
     * Brings the port up to date after its size or the construction changed; here the views are
     * rebuilt. Ports with more state (corners, scroll position) extend this.
     */
    public void refresh() {
        refreshElements();
    }

    /**
     * Zooms by factor zoom around the screen point (x, y). Ports whose mapping has no zoom ignore
     * it.
     */
    public void zoomAt(int x, int y, double zoom) {
    }

    public void onBeforePaint(Graphics g) {
    }

    public void onAfterPaint(Graphics g) {
    }

    /**
     * The buffer and width/height are reset first, because updateBackground fits the image to them
     * and layoutOverlays measures from the right and bottom edges. Listeners are told of the new
     * size last.
     */
    public void onPortSizeChanged() {
        LOG.debug("size of port has changed");
        allocateBuffer();
        updateBackground();
        layoutOverlays();
        listeners.fireUpdate();
    }

    private void updateBackground() {
        backgroundBuffer = null;
        // When an image is present, viewSet supplies the background colour, so setView must have
        // run.
        if (width > 0 && height > 0 && sourceImage != null) {
            backgroundBuffer = GraphicsUtil.fitImage(sourceImage,  width,  height,  scaleMode,  viewSet.getBackground(), backgroundAlpha);
        }
    }

    /**
     * Returns whether there is a target to draw into, and runs onPortSizeChanged on the first call
     * and after each resize.
     */
    public boolean prepareBuffer(Graphics fallback) {
        currentSize = getSize();
        if (currentSize != null) {
            if (!currentSize.equals(lastSize)) {
                onPortSizeChanged();
                lastSize.setSize(currentSize);
            }
        }
        // Only when no target is held. Because paintTo clears it after each unbuffered paint, the
        // caller's current graphics are taken every time.
        if (bufferGraphics == null && !doubleBuffered) {
            bufferGraphics = (Graphics2D) fallback;
            setupGraphics(bufferGraphics);
        }

        return bufferGraphics != null;
    }

    public void setupGraphics(Graphics fallback) {
        fallback.setFont(Fonts.defaultFont);
    }

    /**
     * Paints only elements that are traced, enabled and whose fade step is below their trace
     * length. With a trace length of 5, fade steps 0 to 4 are shown.
     */
    public void paintElements(Graphics2D g) {
        frameCount++;
        frameCount %= 3000000;
        for (int i = 0; i < elements.size(); i++) {
            ElementView dabs = elements.get(i);
            if (dabs.element.isTraced()
                    && dabs.fadeStep < dabs.element.getTraceLength()) {
                if (dabs.enabled) {
                    dabs.paint(g);
                }
            }
        }

    }

    // advances the fade step of all elements

    public void updateElements() {
        for (int i = 0; i < elements.size(); i++) {
            elements.get(i).advanceFade();
        }
    }

    // paints the port directly onto its screen graphics
    public void repaintNow() {

        long start = System.currentTimeMillis();

        // The frame is locked around the drawing only when java13Apple is set. getGraphics returns
        // null while the component is not displayable, and then nothing is drawn.
        Frame aFrame = getFrame();
        if (SystemInfo.java13Apple) {
            FrameLock.lock(aFrame);
        }
        Graphics g = getGraphics();
        if (g != null) {
            paintTo(g);
            long end = System.currentTimeMillis();
            double rt = 1000.0 / (end - start + 1);

            g.dispose();
        }
        if (SystemInfo.java13Apple) {
            FrameLock.unlock(aFrame);
        }
    }

    /**
     * Draws nothing itself: it asks Document.notifier to repaint this port, so AWT paint and
     * update requests go through that path.
     */
    public void paint(Graphics fallback) {
        Document.notifier.requestRepaintOf(this);
    }

    /**
     * Order: background, scene, overlays, then the back image is copied to the target. Without a
     * back image, bufferGraphics was the target itself, and it is cleared so a disposed graphics
     * is not reused.
     */
    public void paintTo(Graphics fallback) {
        if (!prepareBuffer(fallback)) {
            return; // no buffer available, aborted.
        }
        paintBackground(bufferGraphics);
        paintScene(bufferGraphics);

        paintOverlays(bufferGraphics);
        if (bufferImage != null) {
            fallback.drawImage(bufferImage, 0, 0, this);
        } else {
            bufferGraphics = null;
        }

    }

    /**
     * Order: layer backgrounds, the traced elements, the display list body, decorations, then the
     * front or back pass, layer foregrounds and the overlay pass. processRemovals runs right after
     * the traced elements are painted.
     */
    public void paintScene(Graphics2D bufferGraphics) {

        displayList.prepare();
        displayList.sort();

        for (int i = 0; i < layers.size(); i++) {
            ((Layer) layers.get(i)).drawBackground(bufferGraphics, this);
        }
        onBeforePaint(bufferGraphics);

        paintElements(bufferGraphics);
        elements.processRemovals();

        displayList.paintBody(bufferGraphics);

        if (SystemInfo.java13Apple) {
            // Only when java13Apple is set, the clip is reset to the whole port before the next
            // passes.
            bufferGraphics.setClip(0, 0, width, height);
        }

        paintDecorations(bufferGraphics);
        // drawMode 0 and 2 paint the front, 1 paints the back, and any other value paints neither.
        switch (drawMode.value) {
        case 0:
            displayList.paintFront(bufferGraphics);
            break;
        case 1:
            displayList.paintBack(bufferGraphics);
            break;
        case 2:
            displayList.paintFront(bufferGraphics);
            break;
        }

        for (int i = 0; i < layers.size(); i++)
            ((Layer) layers.get(i)).draw(bufferGraphics, this);
        if (SystemInfo.java13Apple) {
            bufferGraphics.setClip(0, 0, width, height);
        }
        displayList.paintOverlay(bufferGraphics);
        onAfterPaint(bufferGraphics);
    }

    public void paintBackground(Graphics bufferGraphics) {
    }

    /**
     * Both size getters return the same preferredSize object, which holds the minimum size once
     * setMinimumSize has set both values.
     */
    public Dimension getMinimumSize() {
        applyMinimumSize();
        return preferredSize;
    }

    private void applyMinimumSize() {
        if (minWidth > 0 && minHeight > 0) {
            preferredSize.width = minWidth;
            preferredSize.height = minHeight;
        }
    }

    public Dimension getPreferredSize() {
        applyMinimumSize();
        return preferredSize;
    }

    public abstract ElementVisitor createController();

    public final ElementView getGraphicFor(PGElement e) {
        // Each view gets a newly created controller.
        return e.createRenderer(createController());
    }

    public void setPolar(Boolean v) {
        setPolarMode(v.booleanValue());
    }

    public void setPolarMode(boolean t) {
        polar = t;
    }

    public boolean isPolar() {
        return polar;
    }

    public void removeElement(PGElement elem) {
        // afterUpdate is called on the view before it leaves the display list.
        ElementView org = (ElementView) elementGraphics.remove(elem);
        if (org != null) {
            org.afterUpdate();
            displayList.remove(org);
        }

    }

    public void addElement(PGElement elem) {
        if (elementGraphics.containsKey(elem))
            return;
        ElementView org = getGraphicFor(elem);
        // A null view is not recorded, so the element is tried again on its next add.
        if (org != null) {
            org.afterUpdate();
            displayList.add(org);
            elementGraphics.put(elem, org);
        }

    }

    /**
     * Associate a new dockbutton for e with this port.
     */

    public void addDockButton(PGElement e, Document doc) {
        // one button an element, however often the element is put into the port again
        if (dockButtons.containsKey(e))
            return;
        // Only movable elements get a button. Its handle is attached to the document's tool and
        // takes that tool as its docking strategy before the shape is built and the button is
        // shown.
        if (e.isMovable()) {
            LOG.info("" + e + " needsPortButton");
            DockButton db = new DockButton(e, this);
            Tools.forDocument(doc).attach(db.getHandle());
            db.getHandle().setDockingStrategy(Tools.forDocument(doc));
            db.buildShape();
            displayList.add(db);
            dockButtons.put(e, db);
        }
    }

    public void clearAll() {
        elements.clear();
        displayList.clear();

    }

    public void dock(AbstractDockablePG p, ElementView def, int x, int y,
            Vec pos, Kernel cm) {
        // If the element's current strategy refuses it through canAttach, that strategy handles
        // the event through onEvent and no other strategy is tried. Otherwise the strategies are
        // tried in list order, and the first whose handleEvent returns true becomes the element's
        // strategy. If none accepts, only a warning is logged. def must be a DockableView, because
        // it is cast and its canvas is read.
        Tool current = p.getDockingStrategy();
        if (current != null) {
            if (!current.canAttach(p)) {
                current.onEvent(p, (DockableView) def, x, y, pos, cm, def.canvas);
                return;
            }
        }

        for (int i = 0; i < getDockingStrategies().size(); i++) {
            Tool dts = (Tool) getDockingStrategies().elementAt(i);
            if (dts.handleEvent(p, (DockableView) def, x, y, pos, cm,
                    def.canvas)) {
                p.setDockingStrategy(dts);
                return;
            }
        }
        LOG.warn("no docking strategy suceeded for " + p + " in " + this);

    }

    public void dock(AbstractDockablePG p, int x, int y, Vec pos,
            Kernel cm) {
        // Uses the element's registered view, so the element must have been added through
        // addElement.
        dock(p, (DockableView) elementGraphics.get(p), x, y, pos, cm);

    }

    public Vector getDockingStrategies() {
        // Built on first use with three tools in priority order. addDockingStrategy inserts the
        // document's tool at the front, so it is tried first.
        if (dockingStrategies == null) {
            dockingStrategies = new Vector(4);
            dockingStrategies.addElement(DragTool2.getInstance());
            dockingStrategies.addElement(ToolPlacement.getInstance());
            dockingStrategies.addElement(DefaultDockTool.getInstance());
        }
        return dockingStrategies;
    }

    public void addDockingStrategy(Document doc) {
        dockingStrategies.add(0, Tools.forDocument(doc));
    }

    public void load(DragHandler l) {
        // Polar is on only for the exact text "true". A missing doublebuffer key keeps the current
        // setting, and java13Apple still forces it off.
        setPolarMode(("true".equals(l.getValue("polar"))));
        doubleBuffered = ((l.getValue("doublebuffer") == null ? doubleBuffered
                : l.getValue("doublebuffer").equals("true")) && !SystemInfo.java13Apple);

        String bgfname = l.getValue("backgroundFile");

        // A background file name is resolved against the loader's base URL and takes precedence
        // over backgroundURL.
        if (bgfname != null) {
            try {
                loadImage(new URL(l.getBase(), bgfname));
            } catch (Exception e) {
                e.printStackTrace(System.err);
            }
        } else {
            String bgurl = l.getValue("backgroundURL");
            if (bgurl != null) {
                loadUrl(bgurl);
            }
        }

        Dimension ed = l.getDimension();
        // The current size is kept, and the stored dimension becomes the minimum and hence
        // preferred size; the frame is repacked when a host is set.
        setSize(width, height);
        setMinimumSize(ed.width, ed.height);
        persistence.onBegin(l);

        // Each overlay's exported attributes are looked up by name among the same stored values
        // and saved into its control. Missing names are skipped, and bad values are only reported.
        for (int i = 0; i < overlayList.size(); i++) {
            Overlay2 ov = (Overlay2) overlayList.get(i);
            MouseInteractive c = (MouseInteractive) overlayControls
                    .get(ov);
            Vector exported = c.getAttributes();

            StringAdapter dhv = new StringAdapter();
            for (int j = 0; j < exported.size(); j++) {
                Attribute2 ad = (Attribute2) exported.elementAt(j);
                String s = AttributeNames.getName(ad);
                String v = l.getValue(s);
                if (v != null) {
                    try {
                        dhv.setValue(v);
                        c.save(ad, dhv);
                    } catch (IllegalValueException iv) {
                        LOG.warn("Illegal Value for control parameter", iv);
                        System.err.println("Illegal value " + v
                                + " for attribute " + s);
                    } catch (UnsupportedAttributeException ue) {
                        LOG.warn("Programming error -- unknown att exported",
                                ue);
                    }
                }
            }

        }
    }

    /**
     * Writes the header, the polar flag and the cached width and height, then lets persistence add
     * its own part.
     */
    public void save(CindyWriter writer) {
        writer.writeHeader(null, this);

        writer.writeFlag("Polar", polar);
        writer.writeInt("PortWidth", getWidth());
        writer.writeInt("PortHeight", getHeight());
        persistence.onEnd(writer);
    }

    public void setPortWidth(Complex c) {
        // The real part is truncated, e.g. 640.7 gives 640. The new size also becomes the minimum
        // size, which repacks the frame.
        setSize((int) c.re, height);
        setMinimumSize(width, height);

    }

    public void setPortHeight(Complex c) {
        int h = (int) c.re;
        setSize(width, h);
        setMinimumSize(width, height);
    }

    // USER CONTROLS
    // ***********************************
    public PopupMenu createPopupMenu(Document doc) {
        final PopupMenu menu = new PopupMenu();
        PopupBuilder.populate(menu, getToolbarItems(doc), doc.popupTitle,
                this);
        return menu;
    }

    public String getPortName() {
        return "ViewPort";
    }

    public ControlFunction[] getToolbarItems(Document doc) {
        // Null when cinderella.toolbar.enabled is off. Otherwise the document parses the per-port
        // setting "cinderella.<portname>.toolbar", e.g. "cinderella.ViewPort.toolbar".
        String name;
        if (Settings.getBoolean("cinderella.toolbar.enabled")) {
            name = Settings.getProperty("cinderella." + getPortName() + ".toolbar");
            return doc.parser.parse(name);

        } else
            return null;
    }

    /**
     * The values also serve as the preferred size (see applyMinimumSize), and pack lets the frame
     * take it up.
     */
    public void setMinimumSize(int w, int h) {
        this.minWidth = w;
        this.minHeight = h;
        if (container != null) {
            container.pack();
        }

    }

    public void setSize(int w, int h) {
        width = w;
        height = h;
        super.setSize(w, h);
    }

    public Frame getFrame() {
        // Null when no host was set; a host that is not a Frame fails the cast.
        return (Frame) container;
    }

    public Image getBackgroundImage() {
        return backgroundBuffer;
    }

    // kann von extern gesetzt werden,
    public void setBackgroundImage(Image img) {
        // Stored unscaled; updateBackground fits it to the current size.
        this.sourceImage = img;
        updateBackground();
    }

    // MANIPULATION
    // -----------------------------------------------------------------------------------------

    public void moveElement(PGElement element, int x, int y) {
        displayList.moveElement(element, x, y);
    }

    public void dragObject(PointBuilder n, int x, int y) {
        persistence.dragTo((double) x, (double) y, n.getWorkVec());

        n.clearAll();
        displayList.placePoint(n, x, y);
        persistence.dragTo(x, y, n.getWorkVec());
    }

    public void placeObject(PointBuilder n, int x, int y) {
        persistence.dragTo((double) x, (double) y, n.getWorkVec());
        n.clearAll();
        displayList.placePoint(n, x, y);
        persistence.dragTo(x, y, n.getWorkVec());
    }

    public void snapObject(PointBuilder n, int x, int y) {
        // Clears the builder first, then places it like moveObjectTo.
        n.clearAll();
        moveObjectTo(n, x, y);

    }

    public void moveObjectTo(PointBuilder n, int x, int y) {
        persistence.dragTo((double) x, (double) y, n.getWorkVec());
        displayList.placePoint(n, x, y);
    }

    public void moveElements(ElementList od, int x, int y) {
        displayList.moveElements(od, x, y);
    }

    public void addLayer(Layer l) {
        if (l != null && !layers.contains(l)) {
            layers.add(l);
        }

    }

    public void removeLayer(Layer l) {
        layers.remove(l);
    }

    public ColorTable getPrimaryCamera() {
        return viewSet.fillColors;
    }

    /**
     * A malformed URL and any other load failure each show a translated error dialog instead of
     * throwing.
     */
    public boolean loadUrl(String urlString) {
        boolean result = true;
        URL localURL = null;

        try {
            localURL = new URL(urlString);
            LOG.info(localURL);
            loadImage(localURL);
        } catch (MalformedURLException localMalformedURLException) {
            ErrorHandler.showMessage(Localizer.translate("malformedURLTitle"),
                    Localizer.translate("malformedURLMsg"), true);
        } catch (Exception localException) {
            ErrorHandler.showMessage(Localizer.translate(
                    CindyFiles.expandUrlMacros("urlNotloadedTitle", localURL)),
                    Localizer.translate(CindyFiles.expandUrlMacros(
                            "could not load $URL Msg", localURL)), true);
        }
        return result;
    }

    /**
     * In a sandbox the AWT toolkit loads the image; otherwise Jimi decodes it. setImage runs
     * before the URL is recorded, so if it fails the previous source fields stay.
     */
    private void loadImage(URL url) throws Exception {
        Image img;
        if (Settings.isSandboxed()) {
            img = Toolkit.getDefaultToolkit().getImage(url);
        } else {
            img = Jimi.getImage(url);
        }
        setImage(img);
        setUrlSource(url);

    }

    private void setFileSource(File f) {
        backgroundLabel = "File: " + f.toString();
        this.backgroundFile = f;
        this.backgroundUrl = null;
    }

    private void setUrlSource(URL u) {
        backgroundLabel = u.toExternalForm();
        this.backgroundUrl = u;
        this.backgroundFile = null;
    }

    public boolean loadImageFile(File f) {
        boolean result = true;
        // The stream is closed even when decoding fails. The file is recorded as the source only
        // after the image was set, and a missing file shows a different dialog from other
        // failures.
        try {
            FileInputStream localBufferedInputStream = new FileInputStream(f);
            try {
                BufferedInputStream bin = new BufferedInputStream(
                        localBufferedInputStream);
                Image img = Jimi.getImage(bin);
                setImage(img);
            } finally {
                localBufferedInputStream.close();
            }
            setFileSource(f);
            result = false;
        } catch (FileNotFoundException localFileNotFoundException) {
            ErrorHandler.showMessage(
                    CindyFiles.expandFileMacros("imageNotFoundTitle", f),
                    CindyFiles.expandFileMacros("imageNotFoundMsg", f), true);
        } catch (Exception ex) {
            ex.printStackTrace(System.err);
            ErrorHandler.showMessage(
                    Localizer.translate(CindyFiles.expandFileMacros(
                            "imageNotLoadedTitle", f)),
                    Localizer.translate(CindyFiles.expandFileMacros(
                            "imageNotLoadedMsg", f)), true);
        }
        return result;

    }

    private void setImage(Image img) throws Exception {
        ImageCache.preload(img, backgroundLabel);
        // getWidth and getHeight return -1 while the size is not yet known, so the minimum size
        // changes only for a known size. An 800 x 600 image makes the port's minimum 800 x 600.
        int w = img.getWidth(null);
        int h = img.getHeight(null);
        if (w > 0 && h > 0) {
            setMinimumSize(w, h);
        }
        setBackgroundImage(img);
    }

    /**
     * Overlays are painted and hit-tested in list order. The two maps hold each overlay's widget
     * and screen position and are filled together in addOverlay.
     */
    private HashMap overlayControls = new HashMap();
    private ArrayList overlayList = new ArrayList();
    private HashMap overlayPositions = new HashMap();

    public void clearOverlays() {
        overlayControls.clear();
        overlayList.clear();
    }

    /**
     * Cached painter that paintDecorations rebuilds only when it is absent or does not match the
     * current backend.
     */
    private Painter2 paintPass = null;

    /** Overlay handling */

    public void setCursorHandler(Document doc) {
        cursorHandler = doc.cursorHandler;
    }

    public void addOverlay(Overlay2 ct) {
        // The widget is created once per add. Its position is computed now and recomputed by
        // layoutOverlays after each resize.
        MouseInteractive widget = ct.createView();
        Point pos = new Point();
        layoutOverlay(ct, widget, pos);
        overlayList.add(ct);
        overlayPositions.put(ct, pos);
        overlayControls.put(ct, widget);
    }

    public void layoutOverlays() {
        for (int i = 0; i < overlayList.size(); i++) {
            Overlay2 ori = (Overlay2) overlayList.get(i);
            MouseInteractive cori = (MouseInteractive) overlayControls
                    .get(ori);
            Point poriPos = (Point) overlayPositions.get(ori);
            layoutOverlay(ori, cori, poriPos);
        }
    }

    private void layoutOverlay(Overlay2 ori,
            MouseInteractive cori, Point poriPos) {
        // The priority picks the corner the offset is measured from: 0 top left, 1 bottom left, 2
        // top right, 3 bottom right, using the widget's preferred size. On a 630-wide port, offset
        // x 10 and a 100-wide widget at priority 2 give x 520. Other values throw. The point
        // passed in is updated in place, so the stored position changes with it.
        Point worldPos = ori.getPosition();
        int pos = ori.getPriority();
        switch (pos) {
        case 0:
            poriPos.setLocation(worldPos);
            break;
        case 1:
            poriPos.setLocation(
                    worldPos.x,
                    getHeight() - worldPos.y
                            - cori.getComponent().getPreferredSize().getHeight());
            break;
        case 2:
            poriPos.setLocation(getWidth()
                    - worldPos.x
                    - cori.getComponent().getPreferredSize().getWidth(),
                    worldPos.y);
            break;
        case 3:
            poriPos.setLocation(getWidth()
                    - worldPos.x
                    - cori.getComponent().getPreferredSize().getWidth(),
                    getHeight() - worldPos.y - cori.getComponent()
                            .getPreferredSize().getHeight());
            break;
        default:
            throw new IllegalArgumentException("position not supported");
        }
    }

    public void removeOverlay(Overlay2 ct) {
        if (overlayControls.get(ct) != null) {
            overlayList.remove(ct);
            overlayControls.remove(ct);
            overlayPositions.remove(ct);
        } else {
            LOG.error("removing unknown overlaycontrol");
        }
    }

    public void paintOverlays(Graphics g) {
        for (int i = 0; i < overlayList.size(); i++) {
            Overlay2 ori = (Overlay2) overlayList.get(i);
            MouseInteractive cori = (MouseInteractive) overlayControls
                    .get(ori);
            Point poriPos = (Point) overlayPositions.get(ori);
            // The origin is moved to the widget's position and back again, so each widget paints
            // in its own coordinates and later passes are not shifted.
            g.setColor(Color.black);
            g.translate((int) poriPos.getX(), (int) poriPos.getY());
            cori.getComponent().paint(g);
            g.setColor(Color.black);
            g.translate(-(int) poriPos.getX(), -(int) poriPos.getY());
        }
    }

    private Overlay2 findOverlayAt(MouseEvent e) {
        // The first overlay in list order whose position and preferred size contain the point
        // wins.
        Rectangle r = new Rectangle();
        for (int i = 0; i < overlayList.size(); i++) {
            Overlay2 ori = (Overlay2) overlayList.get(i);
            MouseInteractive cori = (MouseInteractive) overlayControls
                    .get(ori);
            Point poriPos = (Point) overlayPositions.get(ori);
            r.setFrame(poriPos, cori.getComponent().getPreferredSize());
            if (r.contains(e.getX(), e.getY())) {
                return ori;
            }
        }
        return null;
    }

    private Overlay2 activeOverlay;

    public boolean mousePressedOverlay(MouseEvent e) {
        // An overlay still active from an earlier press is released first. That release shifts the
        // event into the old overlay's coordinates, so the shift is undone before the new hit
        // test. With the old overlay at (520, 10), an event at (530, 20) is released at (10, 10)
        // and restored to (530, 20).
        if (activeOverlay != null) {
            Point oldPos = (Point) overlayPositions.get(activeOverlay);
            mouseReleasedOverlay(e);
            e.translatePoint((int) oldPos.getX(), (int) oldPos.getY());
        }
        activeOverlay = findOverlayAt(e);
        if (activeOverlay == null)
            return false;
        Point poriPos = (Point) overlayPositions.get(activeOverlay);
        // The press reaches the widget in its own coordinates, and true tells the caller the event
        // was taken.
        e.translatePoint((int) (-poriPos.getX()), (int) (-poriPos.getY()));
        ((MouseInteractive) overlayControls.get(activeOverlay)).getMouseListener().mousePressed(e);
        return true;
    }

    public boolean mouseReleasedOverlay(MouseEvent e) {
        if (activeOverlay == null)
            return false;
        Point poriPos = (Point) overlayPositions.get(activeOverlay);
        // The event stays shifted into the overlay's coordinates after this call.
        e.translatePoint((int) (-poriPos.getX()), (int) (-poriPos.getY()));
        ((MouseInteractive) overlayControls.get(activeOverlay)).getMouseListener().mouseReleased(e);
        activeOverlay = null;
        return true;
    }

    public boolean mouseDraggedOverlay(MouseEvent e) {
        if (activeOverlay == null)
            return false;
        // Drags go to the overlay that took the press, even when the pointer has left it.
        Point poriPos = (Point) overlayPositions.get(activeOverlay);
        e.translatePoint((int) (-poriPos.getX()), (int) (-poriPos.getY()));
        ((MouseInteractive) overlayControls.get(activeOverlay))
                .getMouseMotionListener().mouseDragged(e);
        return true;
    }

    private GeometryBackend painter;

    public void paintDecorations(Graphics2D g) {
        // painter comes from setView, so setView must have run. The renderer's centre is reset to
        // the origin before each draw.
        if (paintPass == null || !paintPass.matchesLayer(painter)) {
            paintPass = painter.buildPainter(renderer, paintPass);
        }

        renderer.setCenter(Vec.ORIGIN);
        paintPass.draw(g);
    }

    // LAYOUTING
    // ------------------------------------------------------
    public FrameHost getContainer() {
        return container;
    }

    public static double getZoomFactor() {
        return ZOOM_FACTOR;
    }

    public void setPersistence(DragTool persistence) {
        this.persistence = persistence;
    }

    public final Toolbar createPortTools(Document doc, String name) {
        ControlFunction[] item;
        if (Settings.getBoolean("cinderella.toolbar.enabled")) {
            item = doc.parser.parse(Settings
                    .getProperty("cinderella." + getPortName() + ".toolbar"));
        } else
            item = null;
        // The document's tool list, where it has one, is what the toolbar shows (CindyApplet).
        if (doc.outputAlgorithms != null)
            item = doc.outputAlgorithms;
        Toolbar portTools = MenuBuilder.buildMenu(item, name + ".porttools");
        // A null or empty toolbar is returned without the extra buttons.
        if (portTools==null || portTools.getComponentCount()==0) {
        	return portTools;
        }
        
        // The subclass hook runs first; then the showAll toggle (not while tracing), a separator
        // and one button per geometry model are added.
        onPortToolsCreated(portTools, doc);

        if (!AppFlags.tracing) {
            LOG.info("adding ShowAll Button...");

            portTools.add(Widgets.create(showAll));

            LOG.info("done");
        }
        portTools.addSeparator();
        portTools.add(Widgets.create(doc.construction.geometry,
                AbstractGeometry.euclideanModel));

        portTools.add(Widgets.create(doc.construction.geometry,
                AbstractGeometry.hyperbolicModel));

        portTools.add(Widgets.create(doc.construction.geometry,
                AbstractGeometry.ellipticModel));
        
        return portTools;
    }

    public void onPortToolsCreated(Toolbar portTools, Document doc) {

    }

    public void dockToDefault(PGElement root) {
        // Docks at screen point (10, 10) with DefaultDockTool directly, without going through the
        // strategy list, and makes that tool the element's strategy. root must be an
        // AbstractDockablePG.
        Vec w = new Vec();
        persistence.dragTo(10.0, 10.0, w);
        DefaultDockTool.getInstance().handleEvent((AbstractDockablePG) root,
                null, 10, 10, w, null, this);
        ((AbstractDockablePG) root).setDockingStrategy(DefaultDockTool.getInstance());
    }

    public Renderer getRenderer() {
        return renderer;
    }

    public void removeFromDisplay(PGElement root) {
        // Unlike removeElement, discards the view without calling afterUpdate; a movable element's
        // dock button is removed too.
        ElementView dis = (ElementView) elementGraphics.get(root);
        if (dis != null) {
            displayList.discard(dis);
            elementGraphics.remove(root);
        }

        if (root.isMovable()) {
            dis = (ElementView) dockButtons.get(root);

            if (dis != null) {
                displayList.discard(dis);
                dockButtons.remove(root);
            }
        }
    }

    /** Hittest interface */

    public ElementView findGraphic(Class clazz, int x, int y, boolean strictly) {
        return displayList.findInstanceAt(clazz, x, y, strictly);
    }

    public ElementView getGraphicAt(int x, int y) {
    	return displayList.findTopAt(x, y);
    }
    
    public ElementView getGraphicNear(int x, int y) {
        return displayList.findDraggableAt(x, y);
    }

    
    public ElementView getGraphic(ElementFilter filter, int x, int y) {
        return displayList.findFilteredAt(filter, x, y);
    }

    public void addGraphics(Collection vec, ElementFilter filter, int x, int y) {
        displayList.collectMatches(vec, filter, x, y);
    }

    public ElementView getGraphicFor2(PGElement elem) {
        // Returns the registered view without creating one, unlike getGraphicFor.
        return (ElementView) elementGraphics.get(elem);
    }

    public void clearDisplay() {
        // The same first two steps as paintScene; nothing is removed.
        displayList.prepare();
        displayList.sort();
        
    }

    public void addGraphics(Collection vec, int x, int y) {
        addGraphics(vec, ElementFilter.ALL, x, y);
    }

    /**
     * Adds the elements whose graphics are at (x, y) to hits, topmost first.
     */
    public void addGraphics(ElementSet hits, int x, int y) {
        ArrayList views = new ArrayList();
        addGraphics(views, x, y);
        for (int i = 0; i < views.size(); i++) {
            hits.add(((ElementView) views.get(i)).element);
        }
    }

    /**
     * Collects the elements under (x, y) in the builder, which is emptied first (dragObject).
     */
    public void addHits(PointBuilder hits, int x, int y) {
        dragObject(hits, x, y);
    }

    /**
     * Places a dockable element, such as a new text, at (x, y) of this port: it is docked there
     * (dock) with pos as the point in world coordinates.
     */
    public void placeObject(AbstractDockablePG p, int x, int y, Vec pos, Kernel cm) {
        dock(p, x, y, pos, cm);
    }

    /**
     * Makes the elements under (x, y) the whole selection, so a tool picks what the mouse is over.
     */
    public void moveElements(SelectionSet selection, int x, int y) {
        ElementSet hits = new ElementSet();
        addGraphics(hits, x, y);
        selection.reset();
        selection.setSelectionFrom(hits);
    }

    /**
     * The value this port has for the attribute of the given name, as text, or null when the port
     * has no attribute of that name.
     */
    public String readAttribute(String name) {
        // Only names among getAttributes can match. The result goes through String.valueOf, so a
        // transparency of 0.5 comes back as "0.5".
        for (int i = 0; i < getAttributes().size(); i++) {
            Attribute2 att = (Attribute2) getAttributes().elementAt(i);
            if (name.equals(AttributeNames.getName(att))) {
                try {
                    return String.valueOf(read(att, cursorHandler));
                } catch (UnsupportedAttributeException e) {
                    return null;
                }
            }
        }
        return null;
    }
}
