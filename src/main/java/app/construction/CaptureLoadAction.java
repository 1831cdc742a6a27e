/*
 * Lets the user pick a capture file, parses it into replay steps against a view, and opens a small
 * frame that plays those steps back. execute reads and parses the file, logs and returns if
 * opening or parsing fails, sets the audio player's base URL to the file, then hands a new
 * replayer to playCapture. playCapture builds the frame and its stop button. addPlaybackControls
 * adds play, pause and fast-forward buttons, pauses the replayer and then starts it on its own
 * thread. Play and fast-forward differ only in the maximum delay they set: 1500 versus 100.
 */
package app.construction;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.Vector;

public class CaptureLoadAction extends ActionItem {
    public Logger log3;

    public CaptureLoadAction() {
        log3 = Logger.getLogger("de.telnetec.actions.LoadCaptureFromFile");
    }

    /**
     * With no file chosen, execute returns at once and opens nothing.
     */
    public void execute(ViewPort canvas, boolean asMoving) {
        File file = CindyFiles.chooseLoadFile(".cap");
        if (file == null) return;
        Vector steps = null;
        // Each of the four failure kinds ends execute without opening a player; a missing file is
        // logged as an error, the others as warnings with their exception.
        try {
            steps = CaptureReplayer.parseCapture(canvas, CaptureReplayer.openCapture(file));
        } catch (FileNotFoundException e) {
            log3.error("couldn't open capture file");
            return;
        } catch (IOException e) {
            log3.warn("error reading file", e);
            return;
        } catch (IllegalArgumentException e) {
            log3.warn("error reading file", e);
            return;
        } catch (NoSuchElementException e) {
            log3.warn("error reading file", e);
            return;
        }
        if (file == null) return;
        String path = file.getAbsolutePath();
        String sign = path.substring(0, path.lastIndexOf('.'));
        // The sounds a capture names lie beside its file.
        try {
            // The base is the capture file's own URL; if it is malformed this is only logged, and
            // playback still starts.
            AudioPlayer.setBaseUrl(file.toURI().toURL());
        } catch (java.net.MalformedURLException e) {
            log3.warn("no base for the sounds", e);
        }
        // The replayer gets the parsed steps plus 10 and 1500; 1500 is the same maximum delay that
        // the play button restores.
        playCapture(new CaptureReplayer(host, canvas, steps, 10, 1500));
    }

    /**
     * The stop button both stops the replayer and hides the frame; the frame is packed to fit its
     * controls before it is placed at (100, 100) and shown.
     */
    public static void playCapture(final CaptureReplayer capture) {
        FrameHost player = Widgets.createFrame("play capture");
        addPlaybackControls((Container) player, capture);
        LabelledControl stop = Widgets.createButton("stop", "stop.png");
        player.addConstrained("c", stop);
        final FrameHost window = player;
        // Each anonymous listener copies the final capture and window into its own fields in an
        // instance initialiser.
        stop.addActionListener(new ActionListener() {
            private final CaptureReplayer replayer;
            private final FrameHost frame;
            {
                replayer = capture;
                frame = window;
            }

            public void actionPerformed(ActionEvent event) {
                replayer.stop();
                frame.setVisible(false);
            }
        });
        player.pack();
        player.setLocation(100, 100);
        player.setVisible(true);
    }

    /**
     * All three listeners hold the same replayer, so the buttons steer one shared playback.
     */
    public static void addPlaybackControls(Container container, final CaptureReplayer capture) {
        LabelledControl play = Widgets.createButton("play", "play.png");
        LabelledControl pause = Widgets.createButton("pause", "pause.png");
        LabelledControl fast = Widgets.createButton("ff");
        container.add("c", (Component) play);
        container.add("c", (Component) pause);
        container.add("c", (Component) fast);
        // The replayer is paused before its thread is started.
        capture.pause();
        play.addActionListener(new ActionListener() {
            private final CaptureReplayer replayer;
            {
                replayer = capture;
            }

            public void actionPerformed(ActionEvent e) {
                replayer.setMaxDelay(1500);
                replayer.resume();
            }
        });
        pause.addActionListener(new ActionListener() {
            private final CaptureReplayer replayer;
            {
                replayer = capture;
            }

            public void actionPerformed(ActionEvent e) {
                replayer.pause();
            }
        });
        fast.addActionListener(new ActionListener() {
            private final CaptureReplayer replayer;
            {
                replayer = capture;
            }

            public void actionPerformed(ActionEvent e) {
                replayer.setMaxDelay(100);
                replayer.resume();
            }
        });
        // The replayer runs as a Runnable on a new thread, so the button handlers only change its
        // delay and pause state from the event thread.
        new Thread(capture).start();
    }
}
