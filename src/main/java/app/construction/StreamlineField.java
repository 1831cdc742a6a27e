/*
 * Animates a field of short strokes on a Euclidean viewport. rebuildGrid keeps one particle per
 * grid cell, each with a jittered offset and an age from 0 to 49, and rebuilds the grid when the
 * viewport size, the cell size or the colors change. Each draw call is one frame: it samples the
 * field at every particle through the shape factory, draws a two-colored stroke, moves the
 * particle and raises its age. A particle restarts once its age reaches 50. The color tables vary
 * each color over a particle's life.
 */
package app.construction;

import de.telnetec.math.Vec;
import de.telnetec.ports.EuclideanPort;

import java.awt.Color;
import java.awt.Graphics;

public class StreamlineField {
	public double 			 xMin, xMax, yMin, yMax;
	public double[][] offsetX, offsetY;
    public Color[]    colorsA, colorsB;
    /**
     * Per-particle age, used as the index into colorsA and colorsB; draw keeps it below 50.
     */
    public int [][]   colorIndex;
    public int gridWidth, gridHeight;
    public boolean cacheValid = false;
    public double cachedStep;
    public int phase=0;
    public Color cachedColorA, cachedColorB; 
    private void rebuildGrid(ForceFieldStyle settings, double minX, double maxX, double minY, double maxY, ViewPort viewPort)
    {
    	// Any change in cell size, bounds or either color forces a full rebuild with new random
    	// offsets and ages.
    	if (settings.cellSize != this.cachedStep ||
        minX != xMin || maxX != xMax ||
        minY != yMin || maxY != yMax ||
    	!this.cachedColorA.equals(settings.colorA) ||
        !this.cachedColorB.equals(settings.colorB))
    		this.cacheValid = false;

    if (!this.cacheValid) {
    	this.cachedColorA = settings.colorA;
        this.cachedColorB = settings.colorB;
        this.cachedStep = settings.cellSize;
    	xMin = minX; xMax = maxX;
        yMin = minY; yMax = maxY;
        // Adds extra cells past the edges: a width of 400 with cell size 20 gives 20 + 3 = 23
        // columns.
        gridWidth  = (int)((xMax - xMin) / cachedStep) + 3;
        gridHeight = (int)((yMax - yMin) / cachedStep) + 3;
        offsetX = new double[gridWidth][gridHeight];
        offsetY = new double[gridWidth][gridHeight];
        colorIndex = new int [gridWidth][gridHeight];
        cacheValid = true;
        for (int i = 0; i < gridWidth; i++)
            for (int j = 0; j < gridHeight; j++) {
            	// Starting offsets lie between -0.5 times noise and 0.
            	offsetX[i][j] = settings.noise * (Math.random() * -0.5);
                offsetY[i][j] = settings.noise * (Math.random() * -0.5);
            	colorIndex[i][j] = (int)(Math.random() * 50.);
            }
        colorsA = new Color[55];
        colorsB = new Color[55];
        for (int k = 0; k < 50; k++) {
        	// The weight bump(k/50) passed to mixRgb grows from 0 at k=0 to 1 at k=25 and falls to
        	// 0.0784 at k=49, so the blend is symmetric over a particle's life.
        	colorsA[k] = ColorUtil.mixRgb(settings.colorA, viewPort.viewSet.background, bump(k / 50.0));
            colorsB[k] = ColorUtil.mixRgb(settings.colorB, viewPort.viewSet.background, bump(k / 50.0));
        }
        }
    }
	
	
    // Parabola that is 0 at 0 and 1 and peaks with 1 at 0.5.
    public double bump(double i) {
		return 4*i*(1 - i);
	}
    public void draw(ShapeFactory factory, Graphics graphics, ForceFieldStyle settings, ViewPort viewPort) {
        // Any other kind of viewport draws nothing.
        if (!(viewPort instanceof EuclideanPort))
            return;
        double minX = 0;
        double maxX = viewPort.getWidth();
        double minY = 0;
        double maxY = viewPort.getHeight();
        
        rebuildGrid(settings, minX, maxX, minY, maxY, viewPort);
        Vec v = new Vec();
        DoublePoint p;
    	factory.activate();
        for (int i = 0; i < gridWidth; i++) {
            for (int j = 0; j < gridHeight; j++) {
                // The pixel position is the cell origin plus the particle's drifting offset.
                int x = (int)(minX + (offsetX[i][j] + i * cachedStep));
                int y = (int)(minY + (offsetY[i][j] + j * cachedStep));
                viewPort.persistence.dragTo(x, y, v);
                p = factory.project(v);
                
                // The y component is negated before it is scaled.
                double dx = p.getX(), dy = -p.getY();
                dx *= settings.strength * 10;
                dy *= settings.strength * 10;
                double len = Math.sqrt(dx * dx + dy * dy);
                // Clamps the stroke length and keeps its direction: with maxLength 10, the vector
                // 30,40 of length 50 becomes 6,8.
                if (len > settings.maxLength) {
                    dx /= len; dy /= len;
                    dx *= settings.maxLength;
                    dy *= settings.maxLength;
                }

                graphics.setColor(colorsA[colorIndex[i][j]]);
                graphics.drawLine(x, y, x + (int)dx, y + (int)dy);
                graphics.setColor(colorsB[colorIndex[i][j]]);
                // The second color is drawn in the opposite direction from the same point, so the
                // stroke is centered on the particle.
                graphics.drawLine(x, y, x - (int)dx, y - (int)dy);
                colorIndex[i][j]++;
                // The particle moves along the field by damping times the drawn vector.
                offsetX[i][j] += dx * settings.damping;
                offsetY[i][j] += dy * settings.damping;

                if (colorIndex[i][j] >= 50) {
                    colorIndex[i][j] = 0;
                    // Aging out restarts the particle at age 0 with a fresh random offset in its
                    // own cell, and then applies twenty reverse steps with the same scaling and
                    // clamp.
                    offsetX[i][j] = settings.noise * (Math.random() * -0.5);
                    offsetY[i][j] = settings.noise * (Math.random() * -0.5);
                    
                    // Move the restarted particle backwards along the field.
                    for (int l = 0; l < 20; l++) {
                        x = (int)(minX + (offsetX[i][j] + i * cachedStep));
                        y = (int)(minY + (offsetY[i][j] + j * cachedStep));
                        viewPort.persistence.dragTo(x, y, v);
                        p = factory.project(v);
                        dx = p.getX(); dy = -p.getY();
                        dx *= settings.strength * 10;
                        dy *= settings.strength * 10;

                        len = Math.sqrt(dx * dx + dy * dy);
                        if (len > settings.maxLength) {
                            dx /= len; dy /= len;
                            dx *= settings.maxLength;
                            dy *= settings.maxLength;
                        }

                        offsetX[i][j] -= dx * settings.damping;
                        offsetY[i][j] -= dy * settings.damping;
                    }
                    
                }
            }
        }
        // Closes the activate call made before the loop, after every projection is done.
        factory.deactivate();
    }

}
