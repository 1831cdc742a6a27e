package app.construction;

import de.telnetec.math.Vec;

import java.awt.MenuItem;

/**
 * Base for interaction modes. Every event hook is an empty default, and the capability queries
 * return false until a subclass overrides them.
 */
public abstract class AbstractMode extends ControlFunction {

    private static final Logger modeLogger = Logger
            .getLogger("de.telnetec.modes.Mode");

    /**
     * The host document under the names the modes read it by (the modes, the graph actions and
     * the multi-add modes each use one of them). setHost sets them all together with host.
     */
    public Document document, scene, view, context;

    public void setHost(Document host) {
        boolean newHost = document != host;
        super.setHost(host);
        document = host;
        scene = host;
        view = host;
        context = host;
        if (newHost) {
            setDocument(host);
        }
    }

    /**
     * Called by setHost when the mode is bound to another document: modes that set up helpers for
     * the document override this (or setScene) and call super. It calls setScene.
     */
    public void setDocument(Document doc) {
        setScene(doc);
    }

    /**
     * See setDocument; does nothing here.
     */
    public void setScene(Document doc) {
    }

    public void clearHandler() {
        // With no host or handler there is nothing to clear, so the call is silently ignored.
        if (host == null || host.handler == null) {
            return;
        }
        host.handler.set(0, null);
    }

    public void onEnter() {
    }

    public void mousePressed(java.awt.event.MouseEvent ev, Vec mc,
            ViewPort vp) {
    }

    public void mouseReleased(java.awt.event.MouseEvent ev, Vec mc,
            ViewPort vp) {
    }

    public void mouseClicked(java.awt.event.MouseEvent ev, Vec mc,
            ViewPort vp) {
    }

    public void mouseDragged(java.awt.event.MouseEvent ev, Vec mc,
            ViewPort vp) {
    }

    public void mouseMoved(java.awt.event.MouseEvent ev, Vec mc,
            ViewPort vp) {
    }

    public void keyPressed(java.awt.event.KeyEvent ev) {
    }

    public void keyReleased(java.awt.event.KeyEvent ev) {
    }

    public void keyTyped(java.awt.event.KeyEvent ev) {
    }

    public void applyLabel(Document d) {
        d.setStatus((Localizer.getMessage(getClassName())));
    }

    /**
     * Builds the mode's toolbar button from localized name, icon and tooltip keyed by class name.
     * With neither name nor icon, a default button is used and a warning is logged.
     */
    public PaintTarget getArgumentValue() {
        LabelledControl b;
        String name = Localizer.getName(getClassName());
        String iconPath = Localizer.getIconPath(getClassName());
        if (iconPath == null && name == null) {
            modeLogger.warn((new StringBuffer())
                    .append("not internationalized: ").append(
                            getClassName()).toString());
            b = Widgets.create(host.frame, this);
        } else {
            b = Widgets.createButton(host.frame, this, name, iconPath);
        }
        String tooltip = Localizer.getTooltip(getClassName());
        if (tooltip != null) {
            b.setToolTipText(tooltip);
        } else {
            modeLogger.warn(new StringBuffer()
                    .append("not internationalized tooltip: ").append(
                            getClassName()).toString());
        }
        // The label "NONE" means the mode gets no button, so null is returned even though the
        // button was already created.
        if (b.getLabel() != null && b.getLabel().equals("NONE")) {
            return null;
        }

        return b;
    }

    public MenuItem createMenuItem(String title, ModeChangeGuard m,
            ViewPort viewport) {
        return new StateMenuItem(title, m, this);
    }

    public boolean supportsMultiSelect() {
        return false;
    }

    public boolean supportsDrag() {
        return false;
    }

    public boolean supportsKeyboard() {
        return false;
    }
}
