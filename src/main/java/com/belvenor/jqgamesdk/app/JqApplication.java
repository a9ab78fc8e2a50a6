/*
 * Sets up process-wide SDK state when the application starts. It hands itself to Utils so the
 * resource and toast helpers have a context, and it keeps a list of every live activity through
 * lifecycle callbacks. finishAllActivity closes all of them at once.
 */
package com.belvenor.jqgamesdk.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.belvenor.jqgamesdk.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK的Application：为Utils保存context，并记录已创建的activity
 */
public class JqApplication extends Application {

    /**
     * Holds each activity from onActivityCreated until onActivityDestroyed; remove drops one
     * matching entry.
     */
    private final List<Activity> mActivities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mActivities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                mActivities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /**
     * 关闭所有activity
     */
    public void finishAllActivity() {
        // Loops over a copy, so removals made by onActivityDestroyed while activities finish
        // cannot change the list under the iteration.
        for (Activity activity : new ArrayList<>(mActivities)) {
            activity.finish();
        }
    }
}
