// Stand-in for the maker's consent-management library, which is not served: it keeps the
// activity and the container it was started with and shows nothing.
package com.solsatra.cmp;

import android.app.Activity;
import android.view.ViewGroup;

public class CMPSDK {
    private static Activity activity;
    private static ViewGroup container;

    public static void Initialize(Activity gameActivity, ViewGroup gameContainer) {
        activity = gameActivity;
        container = gameContainer;
    }
}
