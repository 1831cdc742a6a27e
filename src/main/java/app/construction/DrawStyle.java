/*
 * Holds mutable drawing settings for one element: five colors, opacity, line width, point size,
 * dash length and visibility. Each blendWith method combines one of these colors with a background
 * through ColorUtil.mixCached, using the style's opacity as the weight, so a single opacity
 * governs every color. copy returns an independent style; the Color objects it shares are
 * immutable.
 */
package app.construction;

import java.awt.Color;

/**
 * Style information: line width, color, etc.
 */
public class DrawStyle {
    private Color fillColor;
    private Color lineColor;
    private Color pointColor;
    private Color textColor = Color.black;
    private Color highlightColor = Color.black;
    private double opacity = 1.0;
    private double lineWidth;
    private double pointSize;
    private double dashLength;
    private boolean visible;

    /**
     * The defaults are blue fill, green line, white points, black text, width 3, size 12, dash 1,
     * full opacity and visible. Highlight keeps black from its field initializer.
     */
    public DrawStyle() {
        this.setFillColor(Color.blue);
        this.setLineColor(Color.green);
        this.setPointColor(Color.white);
        this.setTextColor(Color.black);
        this.setOpacity(1.0);
        this.setLineWidth(3);
        this.setPointSize(12);
        this.setDashLength(1.0);
        visible = true;
    }

    public void setDashLength(double dashLength) {
        this.dashLength = dashLength;
    }

    /**
     * Takes an int although the field and getter are double, so only whole sizes can be set here.
     */
    public void setPointSize(int pointSize) {
        this.pointSize = pointSize;
    }

    /**
     * Takes an int although the field and getter are double, so only whole widths can be set here.
     */
    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setOpacity(double opacity) {
        this.opacity = opacity;
    }

    public Color getFillColor() {
        return fillColor;
    }

    public void setFillColor(Color fillColor) {
        this.fillColor = fillColor;
    }

    public Color getLineColor() {
        return lineColor;
    }

    public void setLineColor(Color lineColor) {
        this.lineColor = lineColor;
    }

    public Color getPointColor() {
        return pointColor;
    }

    public void setPointColor(Color pointColor) {
        this.pointColor = pointColor;
    }

    public Color getTextColor() {
        return textColor;
    }

    public void setTextColor(Color textColor) {
        this.textColor = textColor;
    }

    /**
     * Assigns fields directly instead of using the int setters, so fractional widths and sizes
     * carry over unchanged.
     */
    public DrawStyle copy() {
        // The constructor's defaults are overwritten below.
        DrawStyle style = new DrawStyle();
        style.opacity = opacity;
        style.lineWidth = lineWidth;
        style.dashLength = dashLength;
        style.pointSize = pointSize;
        style.fillColor = fillColor;
        style.lineColor = lineColor;
        style.pointColor = pointColor;
        style.textColor = textColor;
        style.highlightColor = highlightColor;
        style.visible = visible;
        return style;
    }

    /**
     * Opacity is the weight. Without Java2D, 1.0 returns the line color's channels and 0 returns
     * blendTo's.
     */
    public Color blendWithLine(Color blendTo) {
        return ColorUtil.mixCached(getLineColor(), blendTo, getOpacity());
    }

    public Color blendWithText(Color blendTo) {
        return ColorUtil.mixCached(getTextColor(), blendTo, getOpacity());
    }

    public Color blendWithPoint(Color blendTo) {
        return ColorUtil.mixCached(getPointColor(), blendTo, getOpacity());
    }

    public Color blendWithFill(Color blendTo) {
        return ColorUtil.mixCached(getFillColor(), blendTo, getOpacity());
    }

    public Color blendWithHighlight(Color blendTo) {
        return ColorUtil.mixCached(getHighlightColor(), blendTo, getOpacity());
    }

    /**
     * Private, so opacity is visible to other classes only through its effect in the blend
     * methods.
     */
    private double getOpacity() {
        return opacity;
    }

    public void setHighlightColor(Color highlightColor) {
        this.highlightColor = highlightColor;
    }

    public Color getHighlightColor() {
        return highlightColor;
    }

    public double getPointSize() {
        return pointSize;
    }

    public double getLineWidth() {
        return lineWidth;
    }

    public double getDashLength() {
        return dashLength;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
