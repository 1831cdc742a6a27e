package app.construction;

/**
 * Sends script commands over a socket connection, one command per line, to the SocketHandler on
 * the other side (for example "append", the script of some elements, then "end").
 */
public class ScriptProtocol {

    public SocketConnection connection;

    public ScriptProtocol(SocketConnection connection) {
        this.connection = connection;
    }

    public void command(String command) {
        connection.out.println(command);
    }
}
