/*
 * Draws a one-column table for a list of values inside a frame given by the left argument.
 * getResultType resolves the frame and reads the labelled modifiers into fields. It then builds
 * the transform from a segment or triangle and paints the background, entries and grid on the
 * geometry backend between beginDrawing and finishDrawing. sizeChanged, beginDrawing and drawEntry
 * do nothing in this class, so each numeric entry is handed to drawEntry without being drawn here.
 */
package de.telnetec.geometry.formula;

import app.construction.BooleanValue;
import app.construction.CindyScriptCompiler;
import app.construction.Element;
import app.construction.Matrix2;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

public class OpTableLikeDrawing extends Binary {
    public OpTableLikeDrawing(CindyScriptCompiler theCompiler) {
        super(theCompiler);
    }

    /**
     * These six components are filled from the frame, and drawBackground passes them to
     * setTransform.
     */
    public Vec transform = new Vec();
    /**
     * finishDrawing reads this flag to decide on one extra restoreState, and readModifiers resets
     * it to false.
     */
    public boolean needsEnd;

    public boolean heightSet = false;
    /**
     * Cell size in backend units, with width per column and height per row. heightSet records
     * whether a height modifier was given in the latest call.
     */
    public int width = 200, height = 20, depth = 3;
    public double offsetx = 0, offsety = 0;
    public int gap = 1;
    public boolean transposed = false;
    public boolean showBorder = true;
    /**
     * The back and backalpha modifiers change the background color and alpha. lineColor is set on
     * the backend before the entries and grid are drawn.
     */
    public Vec backColor = new Vec(1.0,1.0,1.0);
    public Vec lineColor = new Vec(0.8,0.0,0.0);
    public double backAlpha = 0.5;
    public boolean showBack = true;

    public Element getResultType() {
        // The result is null in every path; the operator is evaluated for its drawing.
        if ((left == null) || (right==null)) return null;
        Element trafo = resolve(left);
        Element vector = right.getResultType();
        // vectorOf must yield a list, so a non-list right argument stops here.
        Matrix2 vec = vectorOf(vector);
        if (vec == null) return null;
        if ((trafo==null) || (trafo.getKind()!=14) || (vector==null)) return null;
        // Nothing is drawn while the kernel is disabled.
        if (!kernel.enabled) return null;
        // Modifiers are re-read on each call. showBack, heightSet and the offsets are reset first,
        // but width, height, border and colors keep their last set values.
        readModifiers();
        // A segment frame gives x and y with y negated, and the third pair is fixed at (1,0). A
        // triangle frame supplies all three pairs, again with y negated. Any other list is
        // rejected.
        if (((Matrix2)trafo).isSegment()) {
          Vec2 m = ((Matrix2)trafo).toVec2();
          transform.assign(m.xr,m.xi,-m.yr,-m.yi,1,0);
        } else
        if (((Matrix2)trafo).isTriangle()) {
          Vec m = ((Matrix2)trafo).toVec();
          transform.assign(m.xr,m.xi,-m.yr,-m.yi,m.zr,m.zi);
        } else return null;
        // one row per entry, a single column
        int h = vec.size();
        // For example, 4 entries at width 200 and height 20 give a 200 by 80 table area.
        int w = 1;
          
        if (showBack) {
          drawBackground(h,w);
        }

        // The line color is set before the entries and the grid are drawn.
        kernel.getGeometryBackend().setColor(lineColor);
        beginDrawing();
        // sizeChanged receives the entry count before any entry reaches drawEntry.
        sizeChanged(vec.size());
        for (int i = 0 ; i < vec.size(); i++) {
          Element val1 = (Element)vec.get(i);
          // Entries that are null or not complex are skipped, and when transposed is set every
          // entry is skipped.
          if ((val1 == null) || (val1.getKind()!=2) || transposed) continue;
            drawEntry(i,(Complex)val1,w,h);
        }
        // The grid is drawn after the background, so its lines lie on top of the fill.
        if (showBorder) {
          drawGrid(h,w);
        }
        finishDrawing();

        return null;
    }

    public void sizeChanged(int len) {
    }

    public void beginDrawing() {
    }

    public void drawEntry(int i, Complex val, int w, int h) {
    }



    /**
     * When transposed, rows and columns swap before the lines are laid out.
     */
    private void drawGrid(int h,int w) {
        kernel.getGeometryBackend().saveState();
        if (transposed) {
          int ht = h;
          h=w;
          w=ht;
        }
        // h+1 horizontal and w+1 vertical lines bound h by w cells; with h 3 and w 1 that is four
        // horizontal and two vertical lines.
        for (int y = 0 ; y <= h; y++) {
          kernel.getGeometryBackend().drawLine(0,y * height,w * width,y * height);
        }
        for (int x = 0 ; x <= w; x++) {
          kernel.getGeometryBackend().drawLine(x*width,0,x * width,h * height);
        }
        // The outer border is redrawn one unit thicker. The saveState above and the restoreState
        // below keep the line width change local.
        kernel.getGeometryBackend().setLineWidth(kernel.getGeometryBackend().getLineWidth()+1);
        kernel.getGeometryBackend().drawLine(0,h * height,w * width,h * height);
        kernel.getGeometryBackend().drawLine(0,0,w * width,0);
        kernel.getGeometryBackend().drawLine(w * width,0,w*width,h * height);
        kernel.getGeometryBackend().drawLine(0,0,0,h * height);
        kernel.getGeometryBackend().restoreState();
    }
    /**
     * Fills w*width by h*height under the table transform at backAlpha, with the backend state
     * saved before and restored after.
     */
    private void drawBackground(int h, int w) {
        if (transposed) {
          int ht = h;
          h=w;
          w=ht;
        }
        if (showBack) {
          kernel.getGeometryBackend().saveState();
          kernel.getGeometryBackend().setAlpha(backAlpha);
          kernel.getGeometryBackend().setColor(backColor);
          kernel.getGeometryBackend().setTransform(transform);

          kernel.getGeometryBackend().fillRect(0,0,w * width,h * height);

          kernel.getGeometryBackend().restoreState();
        }
    }

    /**
     * Each modifier is matched by its label and by the kind of its evaluated slot, and a label
     * whose value has the wrong kind is ignored. width and height truncate the real part, so 25.9
     * gives 25.
     */
    public void readModifiers() {
        needsEnd = false;
        // Because showBack starts false here, a background is drawn only when a back or backalpha
        // modifier turns it on.
        showBack = false;
         heightSet = false;
         offsetx = 0;
         offsety = 0;
        for (int i=0; i<getValues().size();i++) {
            OpModifyer mod = (OpModifyer)getValues().get(i);
            String label = mod.getLabel();
            Element formula = mod.getSlot().getResultType();
            if (label.equals("width") && (formula!=null) && (formula.getKind() == 2)) {
                width = (int)((Complex)formula).re;
            }
            if (label.equals("height") && (formula!=null) && (formula.getKind() == 2)) {
                height = (int)((Complex)formula).re;
                heightSet = true;
            }
            if (label.equals("border") && (formula!=null) && (formula.getKind() == 1)) {
                showBorder = ((BooleanValue)formula).value;
            }
            if (label.equals("back") && (formula!=null) && (formula.getKind() == 1)) {
                showBack = ((BooleanValue)formula).value;
            }
            // A list given for back sets the color and also turns the background on.
            if (label.equals("back") && (formula!=null) && (formula.getKind() == 14)) {
                backColor.assignFrom((Matrix2)formula);
                showBack = true;
            }
            if (label.equals("backalpha") && (formula!=null) && (formula.getKind() == 2)) {
                backAlpha = ((Complex)formula).re;
                showBack = true;
            }
        }
    }


    /**
     * The extra restoreState happens only when needsEnd is set.
     */
    public void finishDrawing() {
        if (needsEnd) kernel.getGeometryBackend().restoreState();
    }
}
