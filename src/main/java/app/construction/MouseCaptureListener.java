/*
 * Mouse listener that records each press, release, click and drag, and each move when enabled,
 * before passing the event to the superclass. Each record is one line holding the event type, the
 * mode signature, the port name, the raw event fields and the six components of mousePosition. The
 * line is logged at debug level and appended to captured. Because logging comes first, the line
 * shows mousePosition as it was before the superclass handled this event.
 */
package app.construction;

import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;
import java.util.Vector;

public class MouseCaptureListener extends ToolMouseListener {
    private static final Logger log4 = Logger.getLogger("mousecapture");

    /**
     * One string is appended for each logged event.
     */
    public Vector captured = new Vector();


    /**
     * Read once at construction from the setting cinderella.capture.moves, default false. It
     * decides whether moves are logged.
     */
    public boolean captureMoves = Settings.getBoolean("cinderella.capture.moves", false);

    public MouseCaptureListener(Document scene) {
        super(scene);
    }


    public void onPress(AbstractMode mode, MouseEvent eve, ViewPort port) {
        logEvent("pressed", mode, port, eve);
        super.onPress(mode, eve, port);
    }

    public void onRelease(AbstractMode mode, MouseEvent eve, ViewPort port) {
        logEvent("released", mode, port, eve);
        super.onRelease(mode, eve, port);
    }

    public void onClick(AbstractMode mode, MouseEvent eve, ViewPort port) {
        logEvent("clicked", mode, port, eve);
        super.onClick(mode, eve, port);
    }

    public void onDrag(AbstractMode mode, MouseEvent eve, ViewPort port) {
        logEvent("dragged", mode, port, eve);
        super.onDrag(mode, eve, port);
    }

    public void onMove(AbstractMode mode, MouseEvent eve, ViewPort port) {
        if (captureMoves) logEvent("moved", mode, port, eve);
        super.onMove(mode, eve, port);
    }

    /**
     * Produces one line such as "type=pressed;mode=…;port=…;x=10;y=20;clickcount=1;…;xr=…;xi=…".
     * The mouse fields come before the vector fields.
     */
    private void logEvent(String type, AbstractMode mode, ViewPort port, MouseEvent e) {
        StringBuffer buf = new StringBuffer();
        buf.append("type=");
        buf.append(type);
        buf.append(";mode=");
        buf.append(mode.getSignature());
        buf.append(";port=");
        buf.append(port.getName());
        buf.append(formatMouseEvent(e));
        buf.append(formatVector(mousePosition));
        String log = buf.toString();
        log4.debug(log);
        captured.add(log);
    }

    /**
     * Writes the real and imaginary parts of x, y and z, each field prefixed with ';', so the
     * result can follow any other segment directly.
     */
    public static String formatVector(Vec mousePosition) {
        StringBuffer buf = new StringBuffer();
        buf.append(";xr=");
        buf.append(mousePosition.xr);
        buf.append(";xi=");
        buf.append(mousePosition.xi);
        buf.append(";yr=");
        buf.append(mousePosition.yr);
        buf.append(";yi=");
        buf.append(mousePosition.yi);
        buf.append(";zr=");
        buf.append(mousePosition.zr);
        buf.append(";zi=");
        buf.append(mousePosition.zi);
        return buf.toString();
    }

    private static String formatMouseEvent(MouseEvent eve) {
        StringBuffer buf = new StringBuffer();
        buf.append(";x=");
        buf.append(eve.getX());
        buf.append(";y=");
        buf.append(eve.getY());
        buf.append(";clickcount=");
        buf.append(eve.getClickCount());
        buf.append(";popuptrigger=");
        buf.append(eve.isPopupTrigger());
        buf.append(";modifiers=");
        // getModifiers gives the older combined modifier mask, not the extended one.
        buf.append(eve.getModifiers());
        buf.append(";when=");
        buf.append(eve.getWhen());
        buf.append(";id=");
        buf.append(eve.getID());
        return buf.toString();
    }
}
