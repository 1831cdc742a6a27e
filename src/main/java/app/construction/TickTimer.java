package app.construction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Timer;

/**
 * The clock of a document's Tick scripts (Document.timer): a javax.swing.Timer that calls its
 * TickListeners every period milliseconds. It runs only while it has listeners.
 */
public class TickTimer implements ActionListener {

    private Vector listeners = new Vector();

    private Timer timer;

    public TickTimer(int period) {
        timer = new Timer(period, this);
    }

    /** A listener added twice is called once. */
    public synchronized void addListener(TickListener listener) {
        if (!listeners.contains(listener))
            listeners.addElement(listener);
        if (!timer.isRunning())
            timer.start();
    }

    public synchronized void removeListener(TickListener listener) {
        listeners.removeElement(listener);
        if (listeners.isEmpty())
            timer.stop();
    }

    public void actionPerformed(ActionEvent e) {
        Object[] current;
        synchronized (this) {
            current = listeners.toArray();
        }
        for (int i = 0; i < current.length; i++) {
            ((TickListener) current[i]).actionPerformed(e);
        }
    }
}
