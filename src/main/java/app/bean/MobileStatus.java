/*
 * Read-only Gson bean for the ringtone status reply; this class does not interpret the status
 * codes or the time units.
 */
package app.bean;

/**
 * Video ringtone (CRBT) status of a mobile number, with the period it is open for.
 */
public class MobileStatus {

    private String mobile;
    private int status;
    private long beginTime;
    private long endTime;

    public String getMobile() {
        return mobile;
    }

    public int getStatus() {
        return status;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
