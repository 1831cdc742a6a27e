package app.construction;

import de.telnetec.animations.Mass;

/**
 * Two masses joined by something that is drawn as a segment between their points, such as a
 * spring (see SnapshotBuffer.drawPair).
 */
public interface PointPair {

    Mass getFirst();

    Mass getSecond();
}
