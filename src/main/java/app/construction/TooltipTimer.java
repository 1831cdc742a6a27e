package app.construction;

/**
 * Background thread that opens the tooltip window after a delay and
 * closes it again after a timeout.
 */
public class TooltipTimer extends Thread {

    public boolean hoverPending = false;
    public boolean clickPending = false;
    public long hoverDeadline;      // time at which the window is opened
    public long clickDeadline;      // time at which the window is closed
    public long delay;

    public TooltipTimer() {
        delay = Settings.getInt("cinderella.tooltip.time");
    }
    
    public void run() {
        // An interrupt ends the loop and the thread without any output.
        try {
            while (true) {
                // Deadlines are checked every 300 ms, so the window opens or closes up to that
                // long after its deadline.
                sleep(300);
                boolean open = false, close = false;
                // The flags are taken under the lock, the window is handled outside it: closing
                // a window waits for the event thread, which may be waiting for this lock.
                synchronized (this) {
                if (hoverPending && System.currentTimeMillis() > hoverDeadline) 
                    if (delay != 0) {
                        open = true;
                        hoverPending = false;
                    }
                if (clickPending && System.currentTimeMillis() > clickDeadline) {
                    close = true;
                    clickPending = false;
                }
                }
                if (open)
                    PopupHost.openWindow();
                if (close)
                    PopupHost.closeWindow();
            }
        } catch (InterruptedException e) {
        }
    }     
    
    public synchronized void startHover() {
        hoverDeadline = System.currentTimeMillis() + delay;
        hoverPending = true;
        // A new hover cancels any pending close.
        clickPending = false;
    }

    public synchronized void startClick(double t) {
        // The close deadline scales the delay: with delay 1000 and t 2.5, the window closes after
        // 2500 ms.
        clickDeadline = System.currentTimeMillis() + (long)(delay* t);
        clickPending = true;
    }

    public synchronized void cancelHover() {
        hoverPending = false;
    }
}
