/*
 * An immutable pair of an int path and a message string, set once by the constructor and only read
 * afterwards.
 */
package tracking;

/**
 * A stats record held back until the stats service is connected: its path and its JSON message.
 */
public class LogEvent {

    private int path;
    private String message;

    public LogEvent(int path, String message) {
        this.path = path;
        this.message = message;
    }

    public int getPath() {
        return path;
    }

    public String getMessage() {
        return message;
    }
}
