/*
 * Maps between screen pixels and homogeneous coordinates for a disk of radius scale around center.
 * dragTo sends a pixel inside the disk to 2/(r²+1) times its disk position and puts any pixel
 * outside onto the unit circle. applyDrag and toScreenPoint invert this, returning true only for
 * points inside the unit circle.
 */
package app.construction;

import de.telnetec.math.Vec;

import java.awt.Point;

public class PoincareMapping extends DragTool {
	public double scale = 150;
	public Point center = new Point(200,200);

	public void dragToPoint(Point p, Vec res) {
		dragTo(p.x, p.y, res);
	}

	public void dragTo(double x, double y, Vec res) {
		x = (x-center.x)/scale;
		y = (y-center.y)/scale;
		double r2 = x*x+y*y;
		double s;
		if (r2 < 1)
			s = 2/(r2+1);
		else
			s = 1/Math.sqrt(r2);
		res.assign(x*s,y*s,1);
	}


	public Vec tmpVec = new Vec();

	public boolean applyDrag(Vec v2, DoublePoint drawPoint) {
		tmpVec.assign(v2).normalize();
		double x = tmpVec.xr / tmpVec.zr;
		double y = tmpVec.yr / tmpVec.zr;
		double r2 = x*x+y*y;
		boolean res;
		if (r2 == 0) {
			drawPoint.setLocation(center.x, center.y);
			res = true;
		} else {
			double inv = 1/r2;
			res = inv > 1;

			if (res)
				inv = inv - Math.sqrt(inv*inv-inv);
			else
				inv = inv + Math.sqrt(-inv*inv+inv);
			drawPoint.setLocation(x*inv*scale+center.x, y*inv*scale+center.y);
		}
		return res;
	}

	public boolean toScreenPoint(double x, double y, double p, Point point) {
		if (p == 0)
			return false;
		x /= p;
		y /= p;
		double r2 = x*x+y*y;
		boolean res = false;
		if (r2 == 0) {
			point.move(center.x, center.y);
			res = true;
		} else {
			double inv = 1/r2;
			res = inv > 1;

			if (res)
				inv = inv - Math.sqrt(inv*inv-inv);
			else
				inv = inv + Math.sqrt(-inv*inv+inv);
			point.x = (int)(x*inv*scale+center.x);
			point.y = (int)(y*inv*scale+center.y);
		}
		return res;
	}
}
