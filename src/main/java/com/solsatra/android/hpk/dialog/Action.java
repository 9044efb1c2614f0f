/*
 * Callback with a single method that takes no arguments and returns nothing.
 */
package com.solsatra.android.hpk.dialog;

public interface Action {
    public void doAction();
}
