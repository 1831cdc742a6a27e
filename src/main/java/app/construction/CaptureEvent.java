package app.construction;

import de.telnetec.math.Vec;

import java.awt.Component;
import java.awt.event.MouseEvent;

/**
 * One step of a capture (.cap file): a mouse event in a mode ("pressed", "released", "clicked",
 * "dragged", "moved") with the point it meant, or the start ("sound") or end ("soundstop") of a
 * sound. delay is the time since the step before, timeMillis the time since the first step.
 */
public class CaptureEvent {

    public String type;
    public String modeName;
    public String portName;
    public MouseEvent mouseEvent;
    public Vec position;
    public long delay;
    public long timeMillis;
    private String soundFile;

    /**
     * A "sound" step playing the file.
     */
    public CaptureEvent(String soundFile) {
        this.type = "sound";
        this.soundFile = soundFile;
    }

    /**
     * A mouse step on the source component at (x, y), in the mode and port of those names, for the
     * point (xr + i xi, yr + i yi, zr + i zi).
     */
    public CaptureEvent(Component source, int id, int modifiers, int x, int y, int clickCount,
            boolean popupTrigger, String type, String modeName, String portName,
            double xr, double xi, double yr, double yi, double zr, double zi) {
        this.type = type;
        this.modeName = modeName;
        this.portName = portName;
        this.mouseEvent = new MouseEvent(source, id, System.currentTimeMillis(), modifiers, x, y,
                clickCount, popupTrigger);
        this.position = new Vec(xr, xi, yr, yi, zr, zi);
    }

    public String getSoundFile() {
        return soundFile;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public void setTime(long timeMillis) {
        this.timeMillis = timeMillis;
    }
}
