/*
 * Treats a stroke whose hit list is small and whose center lies near its mean as a click that
 * edits the selection. getScore bids 200 only while the detector is active and the last stroke
 * passes both checks; a failed check deactivates it until setAnalyzer runs again. activate then
 * takes one of two paths. A quick repeat click on the last singly hit element goes to the AddText
 * mode. Any other click fills the document's point builder at the click position and runs element
 * actions, or clears or toggles the selection. Three integer tuning fields are read and saved by
 * attribute id.
 */
package app.construction;

import de.telnetec.modes.AddText;

import de.telnetec.math.Vec;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.Vector;

public class ClickDetector extends StrokeAnalyzer {

    private static final Logger LOG = Logger.getLogger("de.telnetec.strokes.analyzer.SelectA");

    /**
     * Maximum number of elements, that are analyzed 
     */
    public int maxAnalyzedItems = 250;

    /**
     * Maximum allowed distance
     */
    public int maxDistance = 10;

    /**
     * Milliseconds within which a second click inside the element held in lastElement is sent to
     * the text mode instead of changing the selection.
     */
    public int timeout = 1000;

    /**
     * Element from the last click that hit exactly one element. A click on nothing sets it to
     * null, while clicks with several hits or a performed action leave it unchanged.
     */
    private ElementView lastElement = null;

    /**
     * Wall-clock time of the last activate that reached the selection step; the AddText path
     * returns before this is updated.
     */
    private long lastTime;

    /**
     * Set by setAnalyzer and cleared by the first failed check in getScore, so a rejected stroke
     * keeps scoring 0 until a new analyzer is set.
     */
    private boolean active;

    public static Attribute2 ANALYZED_ITEMS_ATTRIBUTE = new OffsetShape(10, 0, 1, 148, 100, 1000);

    public static Attribute2 MAX_DISTANCE_ATTRIBUTE = new OffsetShape(10, 0, 2, 149, 2, 25);

    public static Attribute2 TIMEOUT_ATTRIBUTE = new OffsetShape(10, 0, 3, 150, 250, 2000);

    /**
     * Built once when the class loads from the registry entries plus the three tuning attributes,
     * and shared by every instance through getAttributes.
     */
    public static Vector ANALYZERS = new Vector();
    static {
        ANALYZERS.addAll(registry);
        ANALYZERS.add(ANALYZED_ITEMS_ATTRIBUTE);
        ANALYZERS.add(MAX_DISTANCE_ATTRIBUTE);
        ANALYZERS.add(TIMEOUT_ATTRIBUTE);
    }

    public Vector getAttributes() {
        return ANALYZERS;
    }

    /**
     * Ids 148, 149 and 150 map to the three tuning fields; any other id is passed to the
     * superclass.
     */
    public Object read(Attribute2 a, AttributeReader formatter) throws UnsupportedAttributeException {
        switch (a.getId()) {
            case 148 :
                return new Integer(maxAnalyzedItems);
            case 149 :
                return new Integer(maxDistance);
            case 150 :
                return new Integer(timeout);
            default :
                return super.read(a, formatter);
        }
    }

    /**
     * Stores the parsed int without any range check here; other ids are passed to the superclass.
     */
    public void save(Attribute2 a, Value parser) throws IllegalValueException, UnsupportedAttributeException {
        switch (a.getId()) {
            case 148 :
                maxAnalyzedItems = parser.asInt();
                break;
            case 149 :
                maxDistance = parser.asInt();
                break;
            case 150 :
                timeout = parser.asInt();
                break;
            default :
                super.save(a, parser);
                break;
        }
    }

    public AttributeInfo[] getChildren() {
        return ATTRIBUTE_TYPES;
    }

    public void setAnalyzer(StrokeSequence a) {
        super.setAnalyzer(a);
        active = true;
    }

    public int getScore() {
        if (!active)
            return 0;

        // Both checks below use the analyzer's last stroke, so setAnalyzer must have run before
        // getScore.
        Hit hitlist = analyzer.lastStroke();

        if (hitlist.size() > maxAnalyzedItems) {
            active = false;
            return 0;
        }

        // Squared distances avoid a square root. With maxDistance 10, center and mean 8 px apart
        // give 64 <= 100 and the stroke scores 200; 11 px apart gives 121 > 100, so the detector
        // goes inactive.
        if (hitlist.getCenter().distanceSq(hitlist.getMean()) > maxDistance * maxDistance) {
            active = false;
            return 0;
        }

        return 200;
    }

    /**
     * Draws a 2 by 2 black dot centred in the w by h box at (i, j).
     */
    public void paintHot(Graphics g, int i, int j, int w, int h) {
        g.setColor(Color.black);
        g.fillOval(i + w / 2 - 1, j + h / 2 - 1, 2, 2);
    }

    /**
     * Reused scratch vector that receives the world position of a repeat click before it goes to
     * the text mode.
     */
    private Vec tmpVec = new Vec();

    public void activate(Document doc, ViewPort vi) {
        // Click position taken from the statistics of the last stroke.
        CenterTracker.Stats stats = CenterTracker.statsOf(analyzer.lastStroke());
        if (lastElement != null) {
            boolean lastHot = lastElement.hitTest(stats.x, stats.y);
            long currentTime = System.currentTimeMillis();
            boolean timeOk = (currentTime - lastTime) < timeout;
            if (LOG.isDebugEnabled()) {
                LOG.debug((Object)("lastHot = " + lastHot + "; timeOk = " + timeOk + "; time = " + currentTime + "; lastTime = " + lastTime));
            }
            // A click inside the remembered element within timeout ms of the last one, for example
            // 600 ms apart with timeout 1000, goes to the text mode. The selection is then
            // flushed, with no notification and no time update.
            if (lastHot && timeOk) {
                vi.persistence.dragTo((double) stats.x, (double) stats.y, tmpVec);

                sendClickToAddText(doc, vi, stats.x, stats.y, tmpVec);
                return;
            }
        }
        // The document's shared point builder is refilled by placeObject with the elements under
        // the click.
        PointBuilder hitlist = doc.pointBuilder;
        vi.placeObject(hitlist, stats.x, stats.y);
        if (LOG.isDebugEnabled()) {
            LOG.debug((Object)("hotlist.size() = " + hitlist.size()));
        }

        if (hitlist.performActions()) { // performed action
            LOG.debug((Object)"performed action by PortElement, so that's it...");
        } else if (hitlist.size() == 0) { // deselect everything
            LOG.debug((Object)"resetting selection, lastElem");
            lastElement = null;
            doc.construction.flushSelection();
        } else if (hitlist.size() == 1) {
            // The single hit is remembered so a quick repeat click on it can reach the text mode.
            lastElement = vi.getGraphicFor2(hitlist.getAt(0));
            if (LOG.isDebugEnabled()) {
                LOG.debug((Object)("lastElem set to " + lastElement.getElement().toString()));
            }
            doc.construction.toggleSelection(hitlist);
        } else { // toggle selection
            LOG.debug((Object)"toggleSelect()");
            doc.construction.toggleSelection(hitlist);
        }

        // Listeners are notified and the time recorded on every path except the text-mode one.
        Document.notifier.fire(doc);
        lastTime = System.currentTimeMillis();
    }

    /**
     * Temporarily enables the text mode, clears its handler and feeds it a synthetic mouse-moved
     * event at (x, y). It then restores the previous enabled flag and flushes the selection.
     */
    public static void sendClickToAddText(Document doc, ViewPort vi, int x, int y, Vec point) {
        LOG.debug((Object)"sending click to AddText");
        AddText addTextMode = (AddText) doc.parser.parseMode("modes.AddText()", null);
        boolean wasEnabled = addTextMode.isEnabled();
        addTextMode.setEnabled(true);
        addTextMode.clearHandler();
        // The event has the viewport as source, id 0, zero modifiers and a click count of 1.
        addTextMode.mouseMoved(new MouseEvent(vi, 0, System.currentTimeMillis(), 0, x, y, 1, false), point, vi);
        LOG.debug((Object)"sent click, am back");
        addTextMode.setEnabled(wasEnabled);
        doc.construction.flushSelection();
    }

    public NamedListener[] getTools() {
        return MODES;
    }

    private static final NamedListener[] MODES = new NamedListener[] { new CenterTracker() };

    public long getLastTime() {
        return lastTime;
    }

    /**
     * Empty, so getChildren reports no child attribute types.
     */
    private static final AttributeInfo[] ATTRIBUTE_TYPES = new AttributeInfo[] {
    };

    public String getName2() {
        return "SelectA";
    }

    public int getPriority() {
        return 125;
    }

    /**
     * The longest pause in milliseconds between the detector's last click and a press that may
     * still count as a click (see PointDragHandler); the timeout by default.
     */
    public int maxGap = timeout;

    /** The longest press in milliseconds that still counts as a click. */
    public int maxDuration = 250;

    /** The time of the last click the detector handled (getLastTime). */
    public long getTime() {
        return getLastTime();
    }

    /**
     * A click at (x, y) of the port vi, as the selection part of activate handles it: an element
     * there that acts on clicks does so; otherwise the elements there toggle their selection, and
     * a click on nothing clears it. point is the click in world coordinates.
     */
    public static void dispatch(Document doc, ViewPort vi, int x, int y, Vec point) {
        // Same selection handling as activate, but being static it touches neither lastElement nor
        // lastTime, so it never prepares the repeat-click path.
        PointBuilder hitlist = doc.pointBuilder;
        vi.placeObject(hitlist, x, y);
        if (!hitlist.performActions()) {
            if (hitlist.size() == 0) {
                doc.construction.flushSelection();
            } else {
                doc.construction.toggleSelection(hitlist);
            }
        }
        Document.notifier.fire(doc);
    }
}
