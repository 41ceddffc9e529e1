/*
 * Gson bean for one month section of a profit list, generic over the record type it holds.
 */
package app.bean;

import java.util.List;

/**
 * One month group of a profit list: its time, the month's sum and the records of that month.
 * time and sumAmount are also set directly for the empty group shown after a 404.
 */
public class PagedResult<T> {

    public long time;
    public int sumAmount;
    /**
     * Null until it is parsed from JSON or set; setList keeps the reference it is given.
     */
    private List<T> list;

    public long getTime() {
        return time;
    }

    public int getSumAmount() {
        return sumAmount;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
