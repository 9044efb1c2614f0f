/*
 * Performs the same billing forwarding as the lifecycle-driven setup, but driven by plugin-system
 * events instead. onPluginStart has to run first: it stores the main activity in static state and
 * initialises billing. Each later pause, resume and activity-result event is forwarded to the
 * current transaction.
 */
package com.solsatra.android.ANMP.GloftDLCN.iab;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.solsatra.android.ANMP.GloftDLCN.PackageUtils.PluginSystem.IPluginEventReceiver;

public class InAppBillingPlugin implements IPluginEventReceiver {
    /**
     * Static, so every instance shares it; it is null until onPluginStart runs and is replaced on
     * each later start.
     */
    private static Activity s_mainActivity;

    public InAppBillingPlugin() {
    }

    public static Activity getActivityContext() {
        return s_mainActivity;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        IABTransaction transaction = InAppBilling.getInstance().getIABTransaction();
        if (transaction != null) {
            // The return value is whatever the transaction reports for this result.
            return transaction.notifyActivityResult(requestCode, resultCode, data);
        }
        // With no transaction, false is returned.
        return false;
    }

    @Override
    public void onPluginStart(Activity mainActivity, ViewGroup parent) {
        s_mainActivity = mainActivity;
        InAppBilling.init(mainActivity);
    }

    @Override
    public void onPostNativePause() {
        IABTransaction transaction = InAppBilling.getInstance().getIABTransaction();
        if (transaction != null) {
            transaction.notifyPostNativePause();
        }
    }

    @Override
    public void onPostNativeResume() {
        IABTransaction transaction = InAppBilling.getInstance().getIABTransaction();
        if (transaction != null) {
            transaction.notifyPostNativeResume();
        }
    }

    @Override
    public void onPreNativePause() {
        IABTransaction transaction = InAppBilling.getInstance().getIABTransaction();
        if (transaction != null) {
            transaction.notifyPreNativePause();
        }
    }

    @Override
    public void onPreNativeResume() {
        IABTransaction transaction = InAppBilling.getInstance().getIABTransaction();
        if (transaction != null) {
            transaction.notifyPreNativeResume();
        }
    }
}
