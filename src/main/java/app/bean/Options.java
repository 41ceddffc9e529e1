/*
 * Model for one button of a share or action row; isEnabled decides which of the two icon ids
 * applies, and setEnabled switches the button without rebuilding it.
 */
package app.bean;

/**
 * One item of a share or action row: a label and the icons for its enabled and disabled state.
 * getLimit is the enabled icon and getSize the disabled one.
 */
public class Options {

    private String label;
    private int limit;
    private int size;
    private boolean enabled;

    /**
     * An item with one icon, always enabled.
     */
    public Options(String label, int icon) {
        // For example, Options(label, id) stores id as both icons, so both getters return id
        // whatever the value of enabled.
        this(label, icon, icon, true);
    }

    public Options(String label, int enabledIcon, int disabledIcon, boolean enabled) {
        this.label = label;
        this.limit = enabledIcon;
        this.size = disabledIcon;
        this.enabled = enabled;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getLimit() {
        return limit;
    }

    public int getSize() {
        return size;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
