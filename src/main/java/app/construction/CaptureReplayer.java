/*
 * Replays a recorded session of mouse and sound events on a viewport. openCapture checks the
 * header line, reading the data as plain text or gzip. parseCapture then applies the stored
 * viewport settings and turns each event line into a CaptureEvent with its delay and its offset
 * from the first event. run, meant for its own thread, waits each delay, switches the scene to the
 * event's mode and queues a matching job on the scene notifier. The cursor and clock overlays and
 * the timing counters are static, so they are shared by every replayer, and applyPortSettings must
 * create the overlays before run shows them.
 */
package app.construction;

import de.telnetec.ports.EuclideanPort;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

public class CaptureReplayer implements Runnable {
  private static final Logger log = Logger.getLogger("de.telnetec.actions.CaptureRunner");
  private Document scene;
  private ViewPort canvas;
  private Vector events;
  private int minDelay;
  private int maxDelay;
  /**
   * Set by a "sound" event and cleared by "soundstop"; while it is true, pause is ignored and
   * recorded delays are used unclamped.
   */
  private boolean soundPlaying = false;
  /**
   * Volatile because pause, resume and stop are called from other threads while run reads these
   * flags.
   */
  private volatile boolean paused = false;
  private volatile boolean stopped = false;
  /**
   * Monitor on which run waits while paused; resume and stop notify it to wake the replay thread.
   */
  private Object lock = new Object();
  
  /**
   * A CaptureReplayer performs the actual 'playing of the movie'.
   * Use it to show captured user interaction.
   */
  public CaptureReplayer(Document scene, ViewPort canvas, Vector events, int minDelay, int maxDelay) {
    this.scene = scene;
    this.canvas = canvas;
    this.events = events;
    this.minDelay = minDelay;
    this.maxDelay = maxDelay;
  }
  
  /**
   *  pauses the replay-thread
   */
  public void pause() {
    // Takes effect only when run reaches the next event; a delay already being waited out still
    // completes.
    this.paused = true;
  }
  
  /**
   * resumes the replay-thread
   */
  public void resume() {
    this.paused = false;
    synchronized(lock) {
      // The woken thread rechecks paused in its loop, so a notify sent when nothing waits is
      // harmless.
      lock.notify();
    }
  }
  
  public void stop() {
    stopped = true;
    // Overlays are removed at once, but run notices the flag only after its current delay ends.
    refreshOverlays();
    synchronized(lock) {
      lock.notify();
    }
  }
    
  private void refreshOverlays() {
    // The cursor stays null until applyPortSettings creates it.
    if(cursor != null) {
      canvas.removeLayer(cursor);
      canvas.repaint();
    }
    if(showClock) {
      canvas.removeLayer(clock);
      canvas.repaint();
    }    
  }
  
  /**
   * run()s through all the events...
   */
  public void run() {
    Iterator i = events.iterator();
    while(i.hasNext()) {
      if(stopped) return;
      synchronized(lock) {
        // A loop rather than a single wait, so the thread waits again if it wakes while still
        // paused.
        while(paused && !soundPlaying && !stopped) {
          try {
            lock.wait();
          }catch(InterruptedException ex) {
            // ignore
          }
        }
      }
      if(stopped) return;
      
      CaptureEvent ev = (CaptureEvent) i.next();
      
        // With minDelay 20 and maxDelay 2000, a recorded 5 ms becomes 20 ms and 5000 ms becomes
        // 2000 ms; negative recorded delays also rise to minDelay.
        long waitTime = ev.delay;
        if(!soundPlaying) {
          if(waitTime < minDelay)
            waitTime = minDelay;
          if(waitTime > maxDelay)
            waitTime = maxDelay;
        }
        long wakeTime = System.currentTimeMillis()+waitTime;
        // The remaining time is recomputed on each pass, so an interrupted sleep still lasts until
        // wakeTime.
        while(wakeTime > System.currentTimeMillis()) {
          try {
            long sleepTime = wakeTime-System.currentTimeMillis();
            if(log.isDebugEnabled()) {
              log.debug("sleeping for "+sleepTime+" millis.");
            }
            if(sleepTime > 0) {
              Thread.sleep(sleepTime);
            }
          }catch(InterruptedException ex) {
            //ignore
          }
        }
      
      // A replay stopped while it waited takes no further step, so the overlays stay off.
      if(stopped) break;
  
      log.debug(ev.type);
      // Sound events only start or stop playback; they set no mode and draw no overlay.
      if(ev.type.equals("sound")) {
        AudioPlayer.playSound(ev.getSoundFile());
        soundPlaying = true;
        continue;
      } else if(ev.type.equals("soundstop")) {
        soundPlaying = false;
        continue;
      }
      // The mode is looked up by name for each event; an unknown name is logged and the event
      // skipped.
      AbstractMode mode = (AbstractMode) scene.parser.parseMode(ev.modeName, null);
      if(mode == null) {
        log.error("could not get mode: "+ev.modeName+"; continuing with next event.");
        continue;
      }
      // The default mode is replaced only when it differs from the current one.
      if(scene.defaultModeHolder.getMode() != mode)
        scene.defaultModeHolder.setFunction(mode);
      
      if(showCursor) {
        cursor.moveTo(ev.mouseEvent.getX(), ev.mouseEvent.getY());
        canvas.addLayer(cursor);
      }
      if(showClock) {
        // For timeMillis 3725000: hours 1, minutes 62-60=2, seconds 3725-62*60=5, showing 1:02:05.
        long hours = ev.timeMillis / 3600000;
        long minutes = ev.timeMillis / 60000 - hours*60;
        long seconds = ev.timeMillis / 1000 - (ev.timeMillis / 60000)*60;
        clock.setTime(hours, minutes, seconds);
        canvas.addLayer(clock);
      }
      
      AbstractMode amode = (AbstractMode) mode;
      
      // Any other event type queues no job, but the notifier still fires below.
      if(ev.type.equals("pressed")) {
        scene.notifier.addJob(PooledEventHandler.create(amode, ev.mouseEvent, ev.position, canvas));
      } else if(ev.type.equals("released")) {
        scene.notifier.addJob(DragCommand.obtain(amode, ev.mouseEvent, ev.position, canvas));
      } else if(ev.type.equals("clicked")) {
        scene.notifier.addJob(MouseDragAction.obtain(amode, ev.mouseEvent, ev.position, canvas));        
      } else if(ev.type.equals("dragged")) {
        scene.notifier.addJob(DraggedAction.obtain(amode, ev.mouseEvent, ev.position, canvas));
      } else if(ev.type.equals("moved")) {
        scene.notifier.addJob(PooledMouseTool.obtain(amode, ev.mouseEvent, ev.position, canvas));
      }
      scene.notifier.fire(scene);
    }
    log.debug("replay done.");
    // After the last event the overlays are removed and the scene fired once more.
    this.refreshOverlays();    
    scene.notifier.fire(scene);
  }
  
  /**
   * Parses a capture, creating a vector of Events from it.
   */
  public static Vector parseCapture(ViewPort canvas, BufferedReader r) throws IOException {
    Vector events = new Vector();
    String line;
    // A null reader, as openCapture returns for empty input, yields no events.
    if(r == null)
      return events;

    // Layout expected: "//Port", one settings line, "//Capture", then event lines until "//Script"
    // or end of input.
    line = (String) r.readLine();
    if(!"//Port".equals(line)) {
      throw new IllegalArgumentException("no port definition found in input file. "+line);
    }
    line = (String) r.readLine();
    applyPortSettings(line, canvas);

    line = (String) r.readLine();
    if(!"//Capture".equals(line)) {
      throw new IllegalArgumentException("no port definition found in input file. "+line);
    }

    // now it gets REALLY ugly:
    line = (String) r.readLine();
    long previousTime = -1;
    long thisDelay;
    while(line != null && !line.equals("//Script")) {
      CaptureEvent event;	    
      // Each line holds name=value tokens split by ";" in a fixed order; a missing token throws
      // NoSuchElementException, and a wrongly named one throws IllegalArgumentException from
      // extractValue.
      StringTokenizer st = new StringTokenizer(line, ";", false);

      String eventType = extractValue("type", st.nextToken());
      if(eventType.equals("sound")) {
        String filename = extractValue("filename", st.nextToken());
        // currentTime and startTime are static, so parsing two captures at once would mix their
        // timings.
        currentTime = parseLong("when", st.nextToken());
        thisDelay = 0;
        event = new CaptureEvent(filename);
      } else if(eventType.equals("soundstop")) {
        currentTime = parseLong("when", st.nextToken());
        thisDelay = 0;
        event = new CaptureEvent(null);
        event.type = "soundstop";
      } else {        
        String modeName = extractValue("mode", st.nextToken());
        String portName = extractValue("port", st.nextToken());
        int x = parseInt("x", st.nextToken());
        int y = parseInt("y", st.nextToken());
        int clickCount = parseInt("clickcount", st.nextToken());
        boolean popupTrigger;
        String popupss = extractValue("popuptrigger", st.nextToken());
        // Only the exact text "true" sets the popup flag.
        if(popupss.equals("true")) {
          popupTrigger = true;
        } else {
          popupTrigger = false;
        }
        int modifiers = parseInt("modifiers", st.nextToken());
        currentTime = parseLong("when", st.nextToken());
        int id = parseInt("id", st.nextToken());
        double xr = parseDouble("xr", st.nextToken());
        double xi = parseDouble("xi", st.nextToken());
        double yr = parseDouble("yr", st.nextToken());
        double yi = parseDouble("yi", st.nextToken());
        double zr = parseDouble("zr", st.nextToken());
        double zi = parseDouble("zi", st.nextToken());
  
        event = new CaptureEvent(canvas, id, modifiers, x, y, clickCount, popupTrigger, eventType, modeName, portName, xr, xi, yr, yi, zr, zi);
      }
      	    			
      // For "when" values 1000, 1300 and 1250, delays come out as 0, 300 and -50, and times as 0,
      // 300 and 250.
      if(previousTime == -1) {
        startTime = currentTime;
        previousTime = currentTime;
        thisDelay = 0;
      } else {
        thisDelay = currentTime - previousTime;
        previousTime = currentTime;
      }
      event.setDelay(thisDelay);
      event.setTime(currentTime-startTime);
      events.add(event);

      line = (String) r.readLine();        
    }
    return events;
  }
  
  private static void applyPortSettings(String line, ViewPort canvas) {
    // The port type is checked before any setting is changed.
    if(!(canvas instanceof EuclideanPort)) {
      throw new IllegalArgumentException("can only work on Euclidean Ports, sorry");
    }
    EuclideanPort port = (EuclideanPort) canvas;
    // Overlays are recreated on every parse, and only if they are enabled at that moment.
    if(showCursor) {
      cursor = new CursorHint();
    }    
    if(showClock) {
      clock = new ClockDisplay();
    }
    // Fields must appear in the order width, height, mesh, axes, snap, scale, originx, originy,
    // deltaFactor.
    StringTokenizer st = new StringTokenizer(line, ";");
    //Width
    int width = parseInt("width", st.nextToken());
    //Height
    int height = parseInt("height", st.nextToken());
    //Mesh Visible
    port.mesh.setValue(parseBoolean("mesh", st.nextToken()));
    //Axes Visible
    port.axes.setValue(parseBoolean("axes", st.nextToken()));
    //Snap Visible
    port.snap.setValue(parseBoolean("snap", st.nextToken()));
    //Scale
    port.coordinateSystem.scale = parseDouble("scale", st.nextToken());
    //OriginX
    port.coordinateSystem.origin.x = parseInt("originx", st.nextToken());
    //OriginY
    port.coordinateSystem.origin.y = parseInt("originy", st.nextToken());
    //DeltaFactor
    port.setPrecision(parseInt("deltaFactor", st.nextToken()));
    
    // The size is applied after the coordinate settings, and the port is then told of the change.
    port.setMinimumSize(width, height);
    port.onPortSizeChanged();
  }

  private static double parseDouble(String s, String token) {
    // Malformed numbers throw NumberFormatException from valueOf.
    return Double.valueOf(extractValue(s, token)).doubleValue();
  }
  
  private static long parseLong(String s, String token) {
    return Long.valueOf(extractValue(s, token)).longValue();
  }
  
  private static int parseInt(String s, String token) {
    return Integer.valueOf(extractValue(s, token)).intValue();
  }
  
  private static boolean parseBoolean(String s, String token) {
    // Boolean.valueOf gives true only for "true" in any case; any other text gives false.
    return Boolean.valueOf(extractValue(s, token)).booleanValue();
  }
  
  private static String extractValue(String name, String token) {
    // For token "x=12" and name "x" this returns "12"; a token without "=" makes substring throw
    // StringIndexOutOfBoundsException.
    int i = token.indexOf("=");
    if(!token.substring(0, i).equals(name)) {
      throw new IllegalArgumentException("found "+token.substring(0, i)+", not "+name);
    }
    String val = token.substring(i+1, token.length());
    return val;
  }
  
  public static BufferedReader openCapture(File file) throws IOException {
    BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));

    // The first line is checked as plain text; if it is not the header, the file is read again
    // through gzip.
    String line = reader.readLine();
    if(line == null)
      return null;
    if(!line.equals("//CindyCapture")) {
      reader.close();
      // A new stream is needed because the first reader has already consumed bytes; non-gzip data
      // makes GZIPInputStream throw an IOException.
      reader = new BufferedReader(new InputStreamReader(new GZIPInputStream(new FileInputStream(file))));
      line = reader.readLine();
      if(line == null)
        return null;			              			              
      if(!line.equals("//CindyCapture")) {
        throw new IllegalArgumentException("wrong file format");
      }
    }
    // The reader is returned placed just after the header line, as parseCapture expects.
    return reader;
  }
  
  public static BufferedReader openCapture(URL url) throws IOException {
    BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));

    String line = reader.readLine();
    if(line == null)
      return null;
    if(!line.equals("//CindyCapture")) {
      reader.close();
      // The URL is opened a second time for the gzip attempt.
      reader = new BufferedReader(new InputStreamReader(new GZIPInputStream(url.openStream())));
      line = reader.readLine();
      if(line == null)
        return null;			              			              
      if(!line.equals("//CindyCapture")) {
        throw new IllegalArgumentException("wrong file format");
      }
    }
    return reader;
  }

  public void setMaxDelay(int max) {
    // run reads maxDelay anew for each event, so a change applies from the next delay on.
    maxDelay = max;
  }
  
  /**
   * These overlay and timing fields are static and shared by every replayer.
   */
  private static boolean showCursor = true;
  private static CursorHint cursor;
  
  private static long currentTime;
  private static ClockDisplay clock;
  private static boolean showClock = true;
  
  private static long startTime;
  
  public void hideClock(boolean on) {
    // hideClock(true) hides the clock; since the clock is created only while showClock is true,
    // enabling it after parsing leaves it null.
    showClock = !on;
  }
  
}
