package app.construction;

/**
 * A construction step whose outputs may count as free even though it is not a movable point;
 * it decides this itself (see PGElement.isFree).
 */
public interface FreeableAlgorithm {

    public boolean isFree();
}
