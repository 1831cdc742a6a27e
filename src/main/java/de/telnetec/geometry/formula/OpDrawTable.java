/*
 * Draws a list of values as a table of text cells anchored at a point, and returns null on every
 * path. The left operand is the anchor point and the right operand is the data. If any data entry
 * has kind 14 (a list), the table is two-dimensional; otherwise it is a single column. prepare
 * resets per-call state and reads the modifiers depth, width, height, flip, border, back and
 * backalpha before any geometry is computed. drawGrid then uses the same transform, cell sizes and
 * flip flag to draw the frame under the text. Nothing is drawn unless kernel.enabled is set and
 * the point has kind 14.
 */
package de.telnetec.geometry.formula;

import app.construction.BooleanValue;
import app.construction.CindyScriptCompiler;
import app.construction.Matrix2;
import app.construction.Element;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

public class OpDrawTable extends OpDrawString
{
    public OpDrawTable(CindyScriptCompiler kernel0)
    {
        super(kernel0);
    }

    /**
     * Set by prepare only when a height modifier is given; otherwise getResultType derives the
     * cell height from the font size on each call.
     */
    public boolean heightSet = false;

    public Element getResultType()
    {
        if (left == null || right == null)
        {
            return null;
        }
        Element arg1 = resolve(left);
        Element arg2 = right.getResultType();

        Matrix2 vec = vectorOf(arg2);
        // depth starts from the data's shape here, and a depth modifier read later in prepare
        // overrides it.
        depth = 1;
        if (vec == null)
        {
            return null;
        }
        // any nested list makes the table two-dimensional
        for (int a = 0; a < vec.size(); a++)
        {
            if (((Element)vec.get(a)).getKind() == 14)
            {
                depth = 2;
            }
        }

        if (arg1 != null && arg1.getKind() == 14)
        {
            if (arg2 == null)
            {
            }
            else if (kernel.enabled)
            {
                prepare();
                if (!heightSet)
                {
                    // Example: font size 12 gives 1.6 * 12 = 19.2, truncated to a cell height of
                    // 19.
                    cellHeight = (int)(1.6 * kernel.getGeometryBackend().getFontSize());
                }

                // Padding is 30% of the cell height, truncated, so a height of 19 gives dx = dy =
                // 5.
                int dx = (int)(.3 * cellHeight);
                int dy = (int)(.3 * cellHeight);
                int anchorx = 0;

                // anchorx is the text x offset inside a cell. Align 0 pads dx from the left, 1
                // centres and 2 pads dx from the right, so width 100 with dx 5 gives 5, 50 or 95;
                // any other align value leaves 0.
                if (align == 0)
                {
                    anchorx = anchorx + dx;
                }
                else if (align == 1)
                {
                    anchorx = cellWidth / 2;
                }
                else if (align == 2)
                {
                    anchorx = cellWidth - dx;
                }
                int rows = 1;
                int cols = 1;

                if (depth == 1)
                {
                    // The point becomes a homogeneous transform with y negated. A point for which
                    // isSegment holds is read through toVec2 and gets a z of 1, while an
                    // isTriangle point is read through toVec and keeps its own z. Any other shape
                    // ends the style and draws nothing.
                    if (((Matrix2)arg1).isSegment())
                    {
                        Vec2 v0 = ((Matrix2)arg1).toVec2();
                        transform.assign(v0.xr, v0.xi, -v0.yr, -v0.yi,
                                               1, 0);
                    }
                    else if (((Matrix2)arg1).isTriangle())
                    {
                        Vec v0 = ((Matrix2)arg1).toVec();
                        transform.assign(v0.xr, v0.xi, -v0.yr, -v0.yi,
                                               v0.zr, v0.zi);
                    }
                    else
                    {
                        endStyle();
                        return null;
                    }
                    // One column only; when flip is set, drawGrid swaps rows and columns so the
                    // cells lie in a single row.
                    rows = vec.size();
                    if (showBorder)
                    {
                        drawGrid(rows, cols);
                    }
                    for (int k = 0; k < vec.size(); k++)
                    {
                        Element line = (Element)vec.get(k);
                        kernel.getGeometryBackend().setTransform(transform);
                        String s = line.describe();
                        // Flipped, item k moves right by k cell widths at the fixed height yOffset
                        // + dy.
                        if (flip)
                        {
                            kernel.getGeometryBackend().drawString
                            (s, xOffset + k * cellWidth + anchorx,
                             -(-yOffset - dy), align);
                        }
                        else
                        {
                            // Unflipped, item k is offset by (rows-1-k) cell heights from yOffset,
                            // so item 0 gets the largest offset. With 3 rows, items 0, 1 and 2 sit
                            // at 2, 1 and 0 cell heights plus dy.
                            kernel.getGeometryBackend().drawString
                            (s, xOffset + anchorx,
                             -(-yOffset - ((rows - 1 - k) * cellHeight) - dy),
                             align);
                        }
                    }
                }
                if (depth == 2)
                {
                    if (((Matrix2)arg1).isSegment())
                    {
                        Vec2 v0 = ((Matrix2)arg1).toVec2();
                        transform.assign(v0.xr, v0.xi, -v0.yr, -v0.yi,
                                               1, 0);
                    }
                    else if (((Matrix2)arg1).isTriangle())
                    {
                        Vec v0 = ((Matrix2)arg1).toVec();
                        transform.assign(v0.xr, v0.xi, -v0.yr, -v0.yi,
                                               v0.zr, v0.zi);
                    }
                    else
                    {
                        endStyle();
                        return null;
                    }
                    // cols becomes the longest row's length and is at least 1. Entries that
                    // vectorOf does not turn into a list add nothing here and are skipped when
                    // drawing.
                    rows = vec.size();
                    for (int k = 0; k < vec.size(); k++)
                    {
                        Matrix2 row = vectorOf((Element)vec.get(k));
                        if (row != null)
                        {
                            cols = Math.max(cols, row.size());
                        }
                    }
                    if (showBorder)
                    {
                        drawGrid(rows, cols);
                    }
                    for (int k = 0; k < vec.size(); k++)
                    {
                        Matrix2 row = vectorOf((Element)vec.get(k));
                        for (int c = 0; row != null && c < row.size(); c++)
                        {
                            Element line = (Element)row.get(c);
                            kernel.getGeometryBackend().setTransform(transform);
                            String s = line.describe();
                            if (flip)
                            {
                                // Flipped, the grid is transposed: row k moves right by k cell
                                // widths, and entry c is offset by (cols-c-1) cell heights.
                                kernel.getGeometryBackend().drawString
                                (s, xOffset + k * cellWidth + anchorx,
                                 -(-yOffset - ((cols - c - 1) * cellHeight) - dy),
                                 align);
                            }
                            else
                            {
                                // Unflipped, entry c of row k moves right by c cell widths and is
                                // offset by (rows-k-1) cell heights, so row 0 gets the largest
                                // offset.
                                kernel.getGeometryBackend().drawString(s,
                                                                     xOffset + c * cellWidth + anchorx,
                                                                     -(-yOffset - ((rows - k - 1) * cellHeight) - dy), align);
                            }
                        }
                    }
                }
                // endStyle runs on every path that called prepare, including the two early returns
                // for an unsupported point shape.
                endStyle();
            }
            else
            {
                return null;
            }
        }
        else
        {
            return null;
        }

        return null;
    }

    /**
     * Draws the optional background and the grid for a rows by cols table, swapping the counts
     * when flip is set so the grid matches the transposed text layout. The outer
     * saveState/restoreState keeps the line-width increase out of later drawing, and the nested
     * pair does the same for the background alpha, colour and transform.
     */
    private void drawGrid(int rows, int cols)
    {
        kernel.getGeometryBackend().saveState();
        if (flip)
        {
            int t = rows;
            rows = cols;
            cols = t;
        }
        if (showBack)
        {
            kernel.getGeometryBackend().saveState();
            kernel.getGeometryBackend().setAlpha(backAlpha);
            kernel.getGeometryBackend().setColor(backColor);
            kernel.getGeometryBackend().setTransform(transform);
            kernel.getGeometryBackend().fillRect
            (0.0, 0, cols * cellWidth, rows * cellHeight);
            kernel.getGeometryBackend().restoreState();
        }
        // There are rows+1 horizontal and cols+1 vertical lines, so a 2 by 3 table draws 3 and 4
        // lines.
        for (int r = 0; r <= rows; r++)
        {
            kernel.getGeometryBackend().drawLine
            (0, r * cellHeight, cols * cellWidth, r * cellHeight);
        }
        for (int c = 0; c <= cols; c++)
        {
            kernel.getGeometryBackend().drawLine
            (c * cellWidth, 0, c * cellWidth, rows * cellHeight);
        }

        // the outer frame is drawn one unit thicker
        kernel.getGeometryBackend().setLineWidth
        (kernel.getGeometryBackend().getLineWidth() + 1);

        kernel.getGeometryBackend().drawLine
        (0, rows * cellHeight, cols * cellWidth, rows * cellHeight);
        kernel.getGeometryBackend().drawLine(0, 0, cols * cellWidth, 0);

        kernel.getGeometryBackend().drawLine
        (cols * cellWidth, 0, cols * cellWidth, rows * cellHeight);
        kernel.getGeometryBackend().drawLine(0, 0, 0, rows * cellHeight);

        kernel.getGeometryBackend().restoreState();
    }

    /**
     * Used for every cell. cellWidth stays 100 unless a width modifier sets it, and prepare does
     * not reset it, so a width given once stays in effect for later evaluations of this node.
     */
    public int cellWidth = 100;
    public int cellHeight = 20;
    public double baseX = 0;
    public double baseY = 0;
    public int depth = 1;
    /**
     * flip and showBorder change only through modifiers and are not reset by prepare.
     */
    public boolean flip = false;
    public boolean showBorder = true;

    public void prepare()
    {
        // These are reset before the modifiers are read, so back and height apply only when given
        // in this call, and the showBack field default of true is replaced by false on every
        // evaluation.
        hasStyle = false;
        showBack = false;
        heightSet = false;
        baseX = 0;
        baseY = 0;
        super.readModifiers();
        for (int a = 0; a < getValues().size(); a++)
        {
            OpModifyer formula = (OpModifyer)getValues().get(a);
            String label = formula.getLabel();

            Element value = formula.getSlot().getResultType();
            if (label.equals("depth") && value != null && value.getKind() == 2)
            {
                // Truncated and clamped to 1..2: depth 5 gives 2, 0 gives 1 and 1.7 gives 1.
                depth = (int)((Complex)value).re;
                if (depth < 1)
                {
                    depth = 1;
                }
                if (depth > 2)
                {
                    depth = 2;
                }
            }
            if (label.equals("width") && value != null && value.getKind() == 2)
            {
                cellWidth = (int)((Complex)value).re;
            }
            if (label.equals("height") && value != null && value.getKind() == 2)
            {
                cellHeight = (int)((Complex)value).re;
                heightSet = true;
            }
            if (label.equals("flip") && value != null && value.getKind() == 1)
            {
                flip = (((BooleanValue)value).value);
            }
            if (label.equals("border") && value != null && value.getKind() == 1)
            {
                showBorder = (((BooleanValue)value).value);
            }
            if (label.equals("back") && value != null && value.getKind() == 1)
            {
                showBack = (((BooleanValue)value).value);
            }
            // back accepts either a boolean switch or a colour list. A list also turns the
            // background on, as does a backalpha value.
            if (label.equals("back") && value != null && value.getKind() == 14)
            {
                backColor.assignFrom((Matrix2)value);
                showBack = true;
            }
            if (label.equals("backalpha") && value != null && value.getKind() == 2)
            {
                backAlpha = ((Complex)value).re;
                showBack = true;
            }
        }
    }

    /**
     * All three components default to 1.0, and a back colour list is copied in with assignFrom.
     * backAlpha defaults to 0.5.
     */
    public Vec backColor = new Vec(1.0, 1.0, 1.0);
    public double backAlpha = .5;
    public boolean showBack = true;
}
