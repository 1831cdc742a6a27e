package app.construction;

import java.awt.Color;

/**
 * The appearance of an element: colours, sizes, visibility, label and pinning, the drawing plane
 * and the fill. Elements keep one as PGElement.appearance; views may draw with a copy.
 *
 * The first eight values are what a .cdy file gives to setAppearance, in the order of toString
 * (colour index, point size, line size, clipping, overlap, visibility, labeled, pinned). The
 * further values are written by PGElement.writeAppearance with their own calls. Visibility and fill
 * visibility run from 0 (invisible) to 10 (opaque).
 */
public class Attribute implements Copyable {

    /** Palette index of the colour; -1 when the colour is given by an AWT colour. */
    public int colorIndex;
    public int pointSize;
    public int lineSize;
    /** 0: whole line, 1: clipped, 2: clipped to the defining points. */
    public int clipping;
    /** How far segments reach beyond their end points, in percent. */
    public int overlap;
    /** 0 to 10; also the opacity, see getAlpha. */
    public int visibility;
    public boolean labeled;
    public boolean pinned;
    /** The drawing plane (layer); 32 is the usual one. */
    public int plane;

    /** Palette index of the fill colour; -1 when the fill is given by an AWT colour. */
    public int fillColorIndex;
    /** 0 to 10: the opacity of the fill, 0 for no fill. */
    public int fillVisibility;

    public boolean render;
    public boolean renderLoci;

    /** 0 draws lines solid; other values draw them dashed. */
    public int lineStyle;
    public int pointStyle;
    public int displayMode;
    public boolean filled;
    public boolean needsUpdate;

    private Color awtColor;
    private Color awtColorFill;
    private boolean visibilityCoupled;
    private boolean pointBorder = true;
    private boolean lineBorder;
    private boolean overlay;
    private boolean hidden;
    private boolean active = true;
    private int color2;
    private int flags;
    private int scribbleProgress;

    public Attribute() {
    }

    public Attribute(Attribute a) {
        copyFrom(a);
    }

    /**
     * The values in the order of toString, plus the plane.
     */
    public Attribute(int colorIndex, int pointSize, int lineSize, int clipping, int overlap,
            int visibility, boolean labeled, boolean pinned, int plane) {
        this.colorIndex = colorIndex;
        this.pointSize = pointSize;
        this.lineSize = lineSize;
        this.clipping = clipping;
        this.overlap = overlap;
        this.visibility = visibility;
        this.labeled = labeled;
        this.pinned = pinned;
        this.plane = plane;
    }

    /** The state of the scribble an element is drawn with: its progress (setScribbleProgress). */
    public void setState(int progress) {
        setScribbleProgress(progress);
    }

    /** Takes over all the values of the style a (copyFrom), as an element takes a style. */
    public void setAppearanceObject(Attribute a) {
        copyFrom(a);
    }

    public void copyFrom(Attribute a) {
        colorIndex = a.colorIndex;
        pointSize = a.pointSize;
        lineSize = a.lineSize;
        clipping = a.clipping;
        overlap = a.overlap;
        visibility = a.visibility;
        labeled = a.labeled;
        pinned = a.pinned;
        plane = a.plane;
        fillColorIndex = a.fillColorIndex;
        fillVisibility = a.fillVisibility;
        render = a.render;
        renderLoci = a.renderLoci;
        lineStyle = a.lineStyle;
        pointStyle = a.pointStyle;
        displayMode = a.displayMode;
        filled = a.filled;
        needsUpdate = a.needsUpdate;
        awtColor = a.awtColor;
        awtColorFill = a.awtColorFill;
        visibilityCoupled = a.visibilityCoupled;
        pointBorder = a.pointBorder;
        lineBorder = a.lineBorder;
        overlay = a.overlay;
        hidden = a.hidden;
        active = a.active;
        color2 = a.color2;
        flags = a.flags;
        scribbleProgress = a.scribbleProgress;
    }

    // colours

    public int getColorIndex() {
        return colorIndex;
    }

    /** A palette colour replaces an AWT colour set before. */
    public void setColorIndex(int i) {
        colorIndex = i;
        if (i >= 0)
            awtColor = null;
    }

    /** Null while the palette colour is used. */
    public Color getAWTColor() {
        return awtColor;
    }

    /** Sets the colour index to -1, so this colour is used. */
    public void setAWTColor(Color c) {
        awtColor = c;
        colorIndex = -1;
    }

    public int getColorFill() {
        return fillColorIndex;
    }

    public void setColorFill(int i) {
        fillColorIndex = i;
        if (i >= 0)
            awtColorFill = null;
    }

    public Color getAWTColorFill() {
        return awtColorFill;
    }

    public void setAWTColorFill(Color c) {
        awtColorFill = c;
        fillColorIndex = -1;
    }

    public int getColor2() {
        return color2;
    }

    public void setColor2(int i) {
        color2 = i;
    }

    // sizes

    public int getPointSize() {
        return pointSize;
    }

    public void setPointSize(int i) {
        pointSize = i;
    }

    /** The size the element is drawn at: its point size (setPointSize). */
    public void setSize(int i) {
        setPointSize(i);
    }

    public int getLineSize() {
        return lineSize;
    }

    public void setLineSize(int i) {
        lineSize = i;
    }

    public void setClipping(int i) {
        clipping = i;
    }

    public void setOverlap(int i) {
        overlap = i;
    }

    /** Clipping as a switch: on is 1 (clipped), off is 0 (whole line). */
    public boolean isClipped() {
        return clipping > 0;
    }

    public void setClipped(boolean b) {
        clipping = b ? 1 : 0;
    }

    public void setPointStyle(int i) {
        pointStyle = i;
    }

    public void setLineStyle(int i) {
        lineStyle = i;
    }

    public boolean isDashed() {
        return lineStyle > 0;
    }

    public void setDashed(boolean b) {
        lineStyle = b ? 1 : 0;
    }

    // visibility

    public int getVisibility() {
        return visibility;
    }

    public void setVisibility(int i) {
        visibility = i;
    }

    /** The opacity, visibility / 10. */
    public double getAlpha() {
        return visibility / 10.0;
    }

    /** Sets the visibility to the nearest tenth of alpha, kept within 0 to 10. */
    public void setAlpha(double alpha) {
        visibility = (int) Math.round(alpha * 10);
        if (visibility < 0)
            visibility = 0;
        if (visibility > 10)
            visibility = 10;
    }

    public int getFillVisibility() {
        return fillVisibility;
    }

    public void setFillVisibility(int i) {
        fillVisibility = i;
    }

    /** The opacity of the fill, fill visibility / 10. */
    public double getFillAlpha() {
        return fillVisibility / 10.0;
    }

    /** Whether visibility and fill visibility are set together (PGElement keeps them equal). */
    public boolean isVisibilityCoupled() {
        return visibilityCoupled;
    }

    public void setVisibilityCoupled(boolean b) {
        visibilityCoupled = b;
    }

    public void setHidden(boolean b) {
        hidden = b;
    }

    public boolean isHidden() {
        return hidden;
    }

    // label, pinning, plane, borders

    public void setLabeled(boolean b) {
        labeled = b;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean b) {
        pinned = b;
    }

    public int getPlane() {
        return plane;
    }

    public void setPlane(int i) {
        plane = i;
    }

    public boolean hasPointBorder() {
        return pointBorder;
    }

    public void setPointBorder(boolean b) {
        pointBorder = b;
    }

    public boolean hasLineBorder() {
        return lineBorder;
    }

    public void setLineBorder(boolean b) {
        lineBorder = b;
    }

    public boolean hasOverlay() {
        return overlay;
    }

    // state

    public void setActive(boolean b) {
        active = b;
    }

    /** Sets bit i of the flags. */
    public void setFlag(int i) {
        flags |= 1 << i;
    }

    public void clearFlag(int i) {
        flags &= ~(1 << i);
    }

    /** Steps of the scribble animation still to show. */
    public void setScribbleProgress(int steps) {
        scribbleProgress = steps;
    }

    // copying, as ArrowStyle does

    public boolean isSameAs(Object o) {
        Attribute a = (Attribute) o;
        return colorIndex == a.colorIndex && pointSize == a.pointSize && lineSize == a.lineSize
                && clipping == a.clipping && overlap == a.overlap && visibility == a.visibility
                && labeled == a.labeled && pinned == a.pinned && plane == a.plane
                && fillColorIndex == a.fillColorIndex && fillVisibility == a.fillVisibility
                && render == a.render && renderLoci == a.renderLoci && lineStyle == a.lineStyle
                && pointStyle == a.pointStyle && visibilityCoupled == a.visibilityCoupled
                && pointBorder == a.pointBorder && lineBorder == a.lineBorder
                && color2 == a.color2 && hidden == a.hidden && active == a.active
                && overlay == a.overlay && flags == a.flags && filled == a.filled
                && displayMode == a.displayMode
                && (awtColor == null ? a.awtColor == null : awtColor.equals(a.awtColor))
                && (awtColorFill == null ? a.awtColorFill == null : awtColorFill.equals(a.awtColorFill));
    }

    public void copyTo(Object o) {
        ((Attribute) o).copyFrom(this);
    }

    public void assignFrom(Object o) {
        copyFrom((Attribute) o);
    }

    public Copyable duplicate() {
        return new Attribute(this);
    }

    /**
     * The arguments of setAppearance in a .cdy file, for example "(0,3,1,0,0,10,true,false)".
     */
    public String toString() {
        return "(" + colorIndex + "," + pointSize + "," + lineSize + "," + clipping + ","
                + overlap + "," + visibility + "," + labeled + "," + pinned + ")";
    }

    /** The saved state is this value (UndoTarget): capture reads it from value (assignFrom). */
    public void capture(Object value) {
        assignFrom(value);
    }

    /** Writes this value into value (copyTo). */
    public void apply(Object value) {
        copyTo(value);
    }

    /** Whether value holds this value already (isSameAs). */
    public boolean matches(Object value) {
        return isSameAs(value);
    }

    /** A new value of this kind to capture another state in (duplicate). */
    public UndoTarget copy() {
        return duplicate();
    }
}
