/*
 * Gson bean of a filter group, without setters; factorList is null when the server omits it, so
 * check it before iterating.
 */
package app.bean;

import java.util.List;

/**
 * One filter group and its options. type 1 is multiple choice, 2 single choice, 3 the price group.
 */
public class FactorGroup {

    private String factorName;
    private int type;
    private boolean open;
    private List<Factor> factorList;

    public String getFactorName() {
        return factorName;
    }

    public int getType() {
        return type;
    }

    public boolean isOpen() {
        return open;
    }

    public List<Factor> getFactorList() {
        return factorList;
    }
}
