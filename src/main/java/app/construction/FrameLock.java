package app.construction;

import java.awt.Frame;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Serializes painting into the screen graphics of one frame: a port locks its frame before it
 * takes the graphics and unlocks it when done, so no two threads draw into the same frame at
 * once. The same thread may lock a frame again. A null frame is not locked.
 */
public final class FrameLock {

    private static final HashMap locks = new HashMap();

    private FrameLock() {
    }

    private static synchronized ReentrantLock lockOf(Frame frame) {
        ReentrantLock lock = (ReentrantLock) locks.get(frame);
        if (lock == null) {
            lock = new ReentrantLock();
            locks.put(frame, lock);
        }
        return lock;
    }

    public static void lock(Frame frame) {
        if (frame != null) {
            lockOf(frame).lock();
        }
    }

    /**
     * Releases one lock the current thread holds on the frame; without one it does nothing.
     */
    public static void unlock(Frame frame) {
        if (frame != null) {
            ReentrantLock lock = lockOf(frame);
            if (lock.isHeldByCurrentThread()) {
                lock.unlock();
            }
        }
    }
}
