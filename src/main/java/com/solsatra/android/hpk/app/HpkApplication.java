/*
 * Keeps a process-wide application Context in a static field and forwards the attach and create
 * lifecycle callbacks to the HpkProxy singleton. attachBaseContext hands this instance to the
 * proxy before onCreate has stored the context. Until onCreate runs, getContext() throws, while
 * getContext(Activity) can fill the field early from an activity's application context.
 */
package com.solsatra.android.hpk.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.solsatra.android.hpk.HpkProxy;

public class HpkApplication extends Application {
    /**
     * Set by onCreate or lazily by getContext(Activity); null before either has run.
     */
    protected static Context context;

    /**
     * Throws GLException instead of returning null when called before the field is set.
     */
    public static Context getContext() {
        if (context == null) {
            throw new GLException("getContext() FrameworkApplication.context == null");
        }
        return context;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super, so the proxy receives an instance whose base context is already
        // attached.
        HpkProxy.getInstance().applicationAttachBaseContext(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before applicationCreate so getContext() already works for code running inside
        // that call.
        context= getApplicationContext();
        HpkProxy.getInstance().applicationCreate(this);
    }



    /**
     * Fills the field only when it is still null; a stored context is returned unchanged, whatever
     * activity is passed.
     */
    public static Context getContext(Activity activity) {
        if (context == null) {
            context = activity.getApplicationContext();
            if (context == null) {
                throw new GLException("getContext(Activity) FrameworkApplication.context == null");
            }
        }
        return context;
    }

    /**
     * Unchecked, so callers of getContext need no throws clause.
     */
    static class GLException extends RuntimeException
    {
        public GLException() {
            super();
        }

        public GLException(String s) {
            super(s);
        }

        public GLException(Throwable cause) {
            super(cause);
        }

        public GLException(String s, Throwable cause) {
            super(s, cause);
        }
    }
}
