// Stand-in for the Baidu location SDK's LocationClient. Instead of positioning the device it hands
// out the fix a run sets with setLocation(BDLocation), on the main thread.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    /** The device's current fix as the run sets it; null = no fix (nothing is delivered). */
    private static BDLocation location;

    /** Sets the fix that every client hands to its listeners from now on (null = none). */
    public static void setLocation(BDLocation loc) {
        location = loc;
    }

    public static BDLocation getLocation() {
        return location;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    /** Delivers one fix and, while started with a scan span of 1000 ms or more, schedules the next. */
    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            deliver();
            if (option.getScanSpan() >= 1000) {
                handler.postDelayed(this, option.getScanSpan());
            }
        }
    };

    public LocationClient(Context context) {
    }

    /** A listener already registered is not added twice. */
    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /** Starts positioning: the first fix follows at once, then one per scan span until stop(). */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(scan);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(scan);
    }

    /** Asks for one extra fix. Returns 0 when it is on its way, 1 when the client is not started. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (started) {
                    deliver();
                }
            }
        });
        // Returns 0 even with no listener registered, where Baidu's SDK reports a separate code.
        return 0;
    }

    private void deliver() {
        BDLocation loc = location;
        if (loc == null) {
            // With no fix set, listeners hear nothing, whereas Baidu's SDK delivers a location
            // carrying an error type.
            return;
        }
        for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
            l.onReceiveLocation(loc);
        }
    }
}
