/*
 * Gson bean read only through getters; factorName is the label of the option.
 */
package app.bean;

/**
 * One option of a filter group. The id is what FilterManager selects.
 */
public class Factor {

    private String factorId;
    private String factorName;

    public String getFactorId() {
        return factorId;
    }

    public String getFactorName() {
        return factorName;
    }
}
