package app.construction;

import de.telnetec.math.Vec;

import java.io.PrintWriter;
import java.io.Reader;

/**
 * What a SocketHandler drives with the commands it reads from its connection: a construction that
 * can be loaded, extended, written out and moved.
 */
public interface ConstructionHandler {

    /** While the status is blocked, incoming commands are dropped. */
    Status getStatus();

    /** Adds the construction read from in to the current one. */
    void appendConstruction(Reader in);

    /** Replaces the current construction by the one read from in. */
    void loadConstruction(Reader in);

    void writeConstruction(PrintWriter out);

    void showMessage(String message);

    /** Moves the element of that name to the position (on the job thread). */
    void moveByLabel(String name, Vec position);

    /**
     * The state of a ConstructionHandler as the socket sees it.
     */
    class Status {
        public boolean blocked;
    }
}
