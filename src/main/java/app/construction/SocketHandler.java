/*
 * Runs a thread that reads line-based commands from a socket connection and applies them to a
 * construction handler. run reads lines until end of stream or an IO error and passes each one to
 * dispatchCommand, which picks a branch by prefix. move reads a label and six coordinates. cons
 * and appe read XML lines up to an end marker, then load or append them. sync and fsync write the
 * construction back between marker lines, and mess shows the next line. Every command is ignored
 * while the handler's status is blocked.
 */
package app.construction;

import de.telnetec.math.Vec;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

public class SocketHandler extends Thread {

    private static final Logger log = Logger.getLogger("de.telnetec.comm.CindySocketHandler");
    public SocketConnection connection;
    public ConstructionHandler constructionSink;

    public SocketHandler(String name, SocketConnection connection,
                         ConstructionHandler sink) {
        super(name);
        this.connection = connection;
        this.constructionSink = sink;
    }

    public void run() {
        if (null == connection)
            return;
        // The non-null start value lets the loop begin; readLine returning null at end of stream
        // ends it.
        String command = "";
        while (null != command) {
            dispatchCommand(command, connection);
            try {
                command = connection.in.readLine();
            } catch (IOException e) {
                // Setting null ends the loop once the input has been closed.
                command = null;
                try {
                    connection.in.close();
                } catch (IOException f) {
                    log.debug("Cannot close Connection", f);
                }
                log.debug("Connection closed", e);
            }
        }
    }

    private void dispatchCommand(String command, SocketConnection connection) {
        // A blocked handler drops the command without reading any of the lines that follow it.
        if (constructionSink.getStatus().blocked) {
            return;
        }
        BufferedReader in = connection.in;

        // Matching is by prefix, so any line that starts with these letters counts; for example
        // "moveTo" acts as move.
        if (command.startsWith("move")) {
            applyMove(in);
        } else if (command.startsWith("cons") || command.startsWith("appe")) {
            // cons and appe share the reading loop; only the final call differs.
            boolean append = command.startsWith("appe");
            String temp = "";
            StringBuffer xml = new StringBuffer();
            Throwable t = null;
            log.debug("receiving construction");
            // Lines are joined without separators, so the XML must not rely on line breaks.
            // Reading stops at a line starting with "end", or at null from end of stream or a read
            // error.
            while (null != (temp = readLineLogged(in)) && !temp.startsWith("end")) {
                xml.append(temp);
            }
            if (append) {
                constructionSink.appendConstruction(new StringReader(xml.toString()));
            } else {
                constructionSink.loadConstruction(new StringReader(xml.toString()));
            }
        } else if (command.startsWith("sync")) {
            connection.out.println("construction");
            constructionSink.writeConstruction(connection.out);
            connection.out.println("end construction");
        } else if (command.startsWith("fsync")) {
            connection.out.println("construction");
            constructionSink.writeConstruction(connection.out);
            connection.out.println("end construction");
        } else if (command.startsWith("Hi")) {
            log.info("received Hi from server:");
            log.info(command);
        } else if (command.startsWith("mess")) {
            String message = readLineLogged(in);
            constructionSink.showMessage(message);
        } else {
            log.warn("unknown command on socket:");
            log.warn(command);
        }
    }

    /**
     * Expects seven lines: the label, then the real and imaginary parts of x, y and z. A missing
     * line makes new Double(null) throw NullPointerException, and an unparsable number throws
     * NumberFormatException; both are logged and the move is skipped.
     */
    private void applyMove(BufferedReader in) {
        log.debug("move");

        try {
            String name = in.readLine();
            double xRe = (new Double(in.readLine())).doubleValue();
            double xIm = (new Double(in.readLine())).doubleValue();
            double yRe = (new Double(in.readLine())).doubleValue();
            double yIm = (new Double(in.readLine())).doubleValue();
            double zRe = (new Double(in.readLine())).doubleValue();
            double zIm = (new Double(in.readLine())).doubleValue();
            constructionSink.moveByLabel(name, new Vec(xRe, xIm, yRe, yIm, zRe, zIm));
        } catch (IOException e) {
            log.error("malformed command on socket", e);
        } catch (NumberFormatException f) {
            log.error("cannot addScriptAndParse coordinates", f);
        } catch (NullPointerException n) {
            log.error("malformed command on socket", n);
        }
    }

    /**
     * Returns null after logging a read error, so callers treat it the same as end of stream.
     */
    private String readLineLogged(BufferedReader in) {
        String line = null;
        try {
            line = in.readLine();
            log.debug(line);
        } catch (IOException t) {
            log.error("construction does not end", t);
        }
        return line;
    }
}
