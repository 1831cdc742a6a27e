package app.construction;

/**
 * A rotation about a centre by an angle in radians, as MoveAround turns its point.
 */
public class Rotation {

    public double angle;

    public Rotation(double angle) {
        this.angle = angle;
    }

    public void setAngle(double angle) {
        this.angle = angle;
    }
}
