// Stand-in for the HK union SDK's app lifecycle (the SDK can't be had): observers hear foreground
// when the first activity starts and background when the last one stops.
package com.hk.sdk.common.lifecycle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppLifecycleOwner {
    private static final AppLifecycleOwner INSTANCE = new AppLifecycleOwner();
    private final List<LifecycleAdapter> observers = new CopyOnWriteArrayList<>();
    private int startedActivities;

    public static AppLifecycleOwner get() {
        return INSTANCE;
    }

    public void addObserver(LifecycleAdapter observer) {
        observers.add(observer);
    }

    public void activityStarted() {
        if (startedActivities++ == 0) {
            for (LifecycleAdapter observer : observers) {
                observer.onAppForeground();
            }
        }
    }

    public void activityStopped() {
        if (startedActivities > 0 && --startedActivities == 0) {
            for (LifecycleAdapter observer : observers) {
                observer.onAppBackground();
            }
        }
    }

    public static class LifecycleAdapter {
        public void onAppForeground() {
        }

        public void onAppBackground() {
        }
    }
}
