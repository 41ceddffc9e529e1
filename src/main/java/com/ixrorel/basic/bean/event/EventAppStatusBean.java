/*
 * Wraps one Status for EventBus subscribers, who tell the three states apart by comparing
 * getStatus with the enum constants.
 */
package com.ixrorel.basic.bean.event;

/**
 * Posted on EventBus when the app starts, goes to the background or comes back to the foreground.
 */
public class EventAppStatusBean {

    public enum Status {
        BACKGROUND, FOREGROUND, INITIALIZATION
    }

    public Status status;

    public EventAppStatusBean(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
