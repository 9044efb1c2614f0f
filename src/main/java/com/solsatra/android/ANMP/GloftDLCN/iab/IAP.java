/*
 * Connects in-app billing to one activity's lifecycle. init starts billing for the given activity
 * and registers an application-wide lifecycle listener. That listener forwards pre/post resume and
 * pause events to the current billing transaction, but only when they come from that same
 * activity. onActivityResult passes results from the host activity to the transaction the same
 * way, so the activity is expected to call it from its own result handler.
 */
package com.solsatra.android.ANMP.GloftDLCN.iab;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public class IAP {
    /**
     * Only static methods are offered, so instances are never created.
     */
    private IAP() {
    }

    public static void init(final Activity activity) {
        // Held weakly so the listener does not keep the activity alive; once it is collected,
        // get() returns null and no event matches.
        final WeakReference<Activity> activityRef = new WeakReference<Activity>(activity);
        InAppBilling.init(activity);

        // Application callbacks fire for every activity in the process, which is why each handler
        // below compares against the stored reference.
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Identity comparison: events from any other activity, or after the stored one is
                // gone, are ignored.
                if (activityRef.get() == activity) {
                    // With no current transaction there is nothing to notify, so the event is
                    // dropped.
                    IABTransaction transaction = InAppBilling.getInstance().getIABTransaction();
                    if (transaction != null) {
                        transaction.notifyPostNativeResume();
                    }
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (activityRef.get() == activity) {
                    IABTransaction transaction = InAppBilling.getInstance().getIABTransaction();
                    if (transaction != null) {
                        transaction.notifyPostNativePause();
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

            // The platform calls the pre-resume and pre-pause hooks only on versions that provide
            // them; on older devices only the post notifications arrive.
            @Override
            public void onActivityPreResumed(Activity activity) {
                if (activityRef.get() == activity) {
                    IABTransaction transaction = InAppBilling.getInstance().getIABTransaction();
                    if (transaction != null) {
                        transaction.notifyPreNativeResume();
                    }
                }
            }

            @Override
            public void onActivityPrePaused(Activity activity) {
                if (activityRef.get() == activity) {
                    IABTransaction transaction = InAppBilling.getInstance().getIABTransaction();
                    if (transaction != null) {
                        transaction.notifyPreNativePause();
                    }
                }
            }
        });
    }

    /**
     * Does nothing when no transaction exists.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        IABTransaction iabTransaction = InAppBilling.getInstance().getIABTransaction();
        if (iabTransaction != null) {
            iabTransaction.notifyActivityResult(requestCode, resultCode, data);
        }
    }
}
