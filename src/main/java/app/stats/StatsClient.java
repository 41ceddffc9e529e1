/*
 * Sends statistics events to the PostOffice service over an Android binding created in the
 * constructor. Two conditions gate sending: the service must be bound, and the caller must have
 * set connected. Until both hold, report serializes each event to JSON and buffers it. Whichever
 * of onServiceConnected or setConnected completes the pair drains the buffer, so events queued
 * earlier go out in arrival order.
 */
package app.stats;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ixrorel.statistics.wrap.IPostOffice;
import com.ixrorel.statistics.wrap.PostOffice;

import json.GsonHolder;

import tracking.LogEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StatsClient {

    public static StatsClient instance;
    public IPostOffice service;
    /**
     * Set by callers through setConnected and independent of the service binding.
     */
    public boolean connected = false;

    /**
     * Events waiting for both gates; guarded by this instance's lock when added or drained.
     */
    public List<LogEvent> pendingEvents = new ArrayList<>();

    public static boolean enabled;

    public static StatsClient getInstance(Context context) {
        if (instance == null) {
            instance = new StatsClient(context);
        }
        return instance;
    }

    public StatsClient(Context context) {
        context.bindService(new Intent(context, PostOffice.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                service = IPostOffice.Stub.asInterface(iBinder);
                if (connected) {
                    flushPending();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                service = null;
            }
        }, Context.BIND_AUTO_CREATE);
    }

    /**
     * If the service is already bound, turning the flag on drains the buffer at once; otherwise
     * onServiceConnected does it later.
     */
    public void setConnected(boolean connected) {
        this.connected = connected;
        if (connected && service != null) {
            flushPending();
        }
    }

    /**
     * Serializes the object with the shared Gson instance. In the buffering branch, a
     * serialization failure drops the event silently.
     */
    public <T> void report(int path, T object) {
        if (!connected || service == null) {
            synchronized (this) {
                try {
                    pendingEvents.add(new LogEvent(path, GsonHolder.getGson().toJson(object)));
                } catch (Exception e) {

                }
            }
        } else {
            sendRecord(path, GsonHolder.getGson().toJson(object));
        }
    }

    /**
     * Remote failures are printed and swallowed, so one failed event does not stop later ones.
     */
    public final void sendRecord(int path, String message) {
        try {
            service.log(path, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the bound service to flush its own data; it does nothing while unbound.
     */
    public void release() {
        if (service != null) {
            try {
                service.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends each buffered event and removes it right after sending. Because sendRecord swallows
     * its own failures, the loop normally empties the whole list.
     */
    public final void flushPending() {
        try {
            Iterator<LogEvent> iterator = pendingEvents.iterator();
            synchronized (StatsClient.this) {
                while (iterator.hasNext()) {
                    LogEvent event = iterator.next();
                    sendRecord(event.getPath(), event.getMessage());
                    iterator.remove();
                }
            }
        } catch (Exception e) {

        }
    }

}
