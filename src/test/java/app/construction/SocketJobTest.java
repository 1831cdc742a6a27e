/*
 * Runs the program against a local server to test sharing a construction. startSharing opens a
 * server socket on a free loopback port, sets cinderella.share.port to that port, starts the
 * applet and accepts its connection; the tests then exchange UTF-8 text lines with it. sync sends
 * "sync" and reads the construction the program sends back. runQueuedJobs waits until the jobs
 * queued on Document.notifier have run, so the tests can inspect the construction afterwards.
 */
package app.construction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import de.telnetec.CindyApplet;
import de.telnetec.TestApplet;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Sharing a construction over a socket: started with the setting cinderella.share.port, the
 * program connects to a server on this machine, applies the constructions, moves and messages the
 * server sends, answers "sync" with its construction, and sends the elements the user adds.
 */
public class SocketJobTest {

  private ServerSocket server;
  private Socket socket;
  private BufferedReader in;
  private PrintWriter out;
  private CindyApplet applet;

  @Before
  public void startSharing() throws Exception {
    // Port 0 picks any free port; backlog 1 and the loopback address are enough for the one
    // connection.
    server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
    // accept gives up after 10 s with an exception instead of waiting for good.
    server.setSoTimeout(10000);
    // Set before the applet starts, which is when it reads the port.
    System.setProperty("cinderella.share.port", "" + server.getLocalPort());
    final Hashtable p = new Hashtable();
    String[] params = {"polar=false", "doublebuffer=true", "snap=false", "mesh=false",
        "axes=false", "name=shared"};
    // Each "key=value" entry is split at its first '='.
    for (String s : params) {
      p.put(s.substring(0, s.indexOf('=')), s.substring(s.indexOf('=') + 1));
    }
    applet = TestApplet.start(p);
    // The connection the started program opens.
    socket = server.accept();
    // Reads on the socket also time out after 10 s.
    socket.setSoTimeout(10000);
    in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF8"));
    // autoflush is on, so each println reaches the program immediately.
    out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF8"), true);
  }

  @After
  public void stop() throws Exception {
    // Cleared so later tests don't try to connect.
    System.clearProperty("cinderella.share.port");
    socket.close();
    server.close();
    applet.window.dispose();
  }

  private void send(String... lines) {
    for (String line : lines) {
      out.println(line);
    }
  }

  /** Asks for the construction; the answer also shows that every line sent before was handled. */
  private String sync() throws Exception {
    send("sync");
    // The answer begins with a "construction" line.
    assertEquals("construction", in.readLine());
    StringBuffer body = new StringBuffer();
    // Lines up to "end construction" form the body, each ending in '\n'.
    for (String line; !(line = in.readLine()).equals("end construction"); ) {
      body.append(line).append('\n');
    }
    return body.toString();
  }

  private void runQueuedJobs() throws Exception {
    final CountDownLatch done = new CountDownLatch(1);
    // The job only releases the latch; its place in the queue is what the wait depends on.
    Document.notifier.addJob(new Job() {
      public void run() {
        done.countDown();
      }

      public void release() {
      }
    });
    // Waits up to 10 s.
    assertTrue("jobs done", done.await(10, TimeUnit.SECONDS));
  }

  private PGElement element(String name) {
    return applet.document.construction.lookup(name);
  }

  private Vec at(String name) {
    // The named element is expected to be a FlatElement.
    return ((FlatElement) element(name)).coordinates;
  }

  @Test
  public void theServerLoadsMovesAndReadsTheConstruction() throws Exception {
    // A greeting line, a three-element construction, the message "welcome" and a move of A given
    // as six numbers.
    send("Hi from the server",
        "construction",
        "(\"A\"):=FreePoint([1.0,2.0,1.0]);",
        "(\"B\"):=FreePoint([4.0,6.0,1.0]);",
        "(\"a\"):=Join(\"A\",\"B\");",
        "end construction",
        "mess", "welcome",
        "move", "A", "3.0", "0.0", "-2.0", "0.0", "1.0", "0.0");
    String before = sync();
    // Lets the jobs from the server's lines run before the construction is checked.
    runQueuedJobs();
    assertEquals(3, applet.document.construction.elements.size());
    // After the move, A is at (3,-2,1), the first, third and fifth of the six numbers.
    assertTrue(at("A").equalTo(new Vec(3, -2, 1)));
    // Line a still passes through A and B after A has moved.
    assertTrue("the line follows", at("A").isIncident(at("a")) && at("B").isIncident(at("a")));
    assertEquals("welcome", applet.document.messageLine.message);
    // The answer to sync holds the line from the loaded construction.
    assertTrue(before, before.contains("(\"a\"):=Join(\"A\",\"B\");"));

    // an unknown command is skipped; "append" keeps what is there
    send("what", "append", "(\"C\"):=FreePoint([0.0,5.0,1.0]);", "end");
    String after = sync();
    assertTrue(at("C").equalTo(new Vec(0, 5, 1)));
    // a still exists, so append added C without replacing anything.
    assertNotNull(element("a"));
    assertTrue(after, after.contains("(\"C\"):=FreePoint("));
  }

  @Test
  public void aPointTheUserAddsIsSentToTheServer() throws Exception {
    // Switches to the SingleAdd mode so that a click adds a point.
    AbstractMode mode = applet.document.parser.parseMode("modes.SingleAdd()", null);
    applet.document.defaultModeHolder.setFunction(mode);
    runQueuedJobs();
    // A press and release at (100,100), with the queued jobs run after each.
    for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
      applet.port.dispatchEvent(new MouseEvent(applet.port, id, System.currentTimeMillis(), 0,
          100, 100, id == MouseEvent.MOUSE_RELEASED ? 1 : 0, false, MouseEvent.BUTTON1));
      runQueuedJobs();
    }
    // The added point is the construction's last element.
    PGElement point = (PGElement) applet.document.construction.elements.lastElement();
    // The program announces the new element with "append".
    assertEquals("append", in.readLine());
    StringBuffer script = new StringBuffer();
    // Lines up to "end" are joined without separators.
    for (String line; !(line = in.readLine()).equals("end"); ) {
      script.append(line);
    }
    // The script defines a free point under the new element's name.
    assertTrue(script.toString(), script.toString().startsWith("(\"" + point.name + "\"):=FreePoint(["));
  }
}
