package app.construction;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;

/**
 * The two ends of a line based connection over a socket: in reads the lines that come in, out
 * sends lines (each println goes out at once).
 */
public class SocketConnection {

    public BufferedReader in;
    public PrintWriter out;

    public SocketConnection(Socket socket) throws IOException {
        in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF8"));
        out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF8"), true);
    }
}
