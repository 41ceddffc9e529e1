/*
 * A plain holder of a server's name and scheme, with a mutable checked flag that the list sets on
 * the entry in use.
 */
package server;

/**
 * One server of the change-server list: its name, its scheme, and whether it is the one in use.
 */
public class ServerItem {

    private String name;
    private String scheme;
    /**
     * Starts false, and nothing here clears the other entries when one is checked.
     */
    private boolean checked;

    public ServerItem(String name, String scheme) {
        this.name = name;
        this.scheme = scheme;
    }

    public String getName() {
        return name;
    }

    public String getScheme() {
        return scheme;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
