/*
 * An activity base that relays its lifecycle, input, permission and memory callbacks to the
 * HpkProxy singleton through extFunc. Most callbacks call the superclass first, so the framework
 * has done its own work before the proxy runs. Callback arguments are packed as extras into an
 * Intent under the proxy's key constants, or null is passed when there is nothing to carry.
 * onCreate initialises HpkUtils before the create event, and onResume starts a login through
 * HpkUtils while none has been started. onBackPressed never calls the superclass, so back
 * navigation happens only if the proxy performs it.
 */
package com.solsatra.android.ANMP.GloftDLCN;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.solsatra.android.ANMP.GloftDLCN.PackageUtils.HpkUtils;
import com.solsatra.android.hpk.HpkProxy;

// Forwards lifecycle events to HpkProxy; the third argument of extFunc names the event.
public class HpkActivity extends AppCompatActivity {
    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // The proxy is called after super, so the base context is already attached when it handles
        // the event.
        HpkProxy.getInstance().extFunc(this, null, HpkProxy.EXT_ON_ATTACH_BASE_CONTEXT, null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The MotionEvent travels as a Parcelable extra under MOTION_EVENT_KEY. The proxy sees
        // each event before the view hierarchy, and whatever it does cannot stop the event
        // reaching super.
        Intent intent = new Intent();
        intent.putExtra(HpkProxy.MOTION_EVENT_KEY, ev);
        HpkProxy.getInstance().extFunc(this, null, HpkProxy.EXT_ON_DISPATCH_TOUCH_EVENT, intent);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result that comes back with no data still reaches the proxy: a fresh Intent is made to
        // carry the two codes. When data exists, the caller's Intent gets the extras added in
        // place.
        if (data == null) {
            data = new Intent();
        }
        data.putExtra(HpkProxy.EXT_REQUEST_CODE, requestCode);
        data.putExtra(HpkProxy.EXT_RESULT_CODE, resultCode);
        HpkProxy.getInstance().extFunc(this, null, HpkProxy.EXT_ON_ACTIVITY_RESULT, data);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        HpkProxy.getInstance().extFunc(this, null, HpkProxy.EXT_ON_ATTACH_TO_WINDOWS, null);
    }

    @Override
    public void onBackPressed() {
        // Without a super call, the default handling of back does not run here; what back does is
        // left entirely to the proxy.
        HpkProxy.getInstance().extFunc(this, null, HpkProxy.EXT_ON_BACK_PRESSED, null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Unlike the other events, the Configuration travels as an extra fifth argument rather
        // than inside an Intent.
        HpkProxy.getInstance().extFunc(this, null, HpkProxy.EXT_ON_CONFIGURATION_CHANGED, null, newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // HpkUtils.init runs before the proxy hears of the create event, each time onCreate runs.
        HpkUtils.init(this);
        HpkProxy.getInstance().extFunc(this, null, HpkProxy.EXT_ON_CREATE, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The destroy event is sent only when this activity is the root of its task, so
        // destroying an activity above the root sends nothing.
        if (isTaskRoot()) {
            HpkProxy.getInstance().extFunc(this, null, HpkProxy.EXT_ON_DESTROY, null);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        HpkProxy.getInstance().extFunc(this, null, HpkProxy.EXT_ON_LOW_MEMORY, null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The incoming Intent itself is passed on, with nothing added to it.
        HpkProxy.getInstance().extFunc(this, null, HpkProxy.EXT_ON_NEW_INTENT, intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        HpkProxy.getInstance().extFunc(this, null, HpkProxy.EXT_ON_PAUSE, null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] paramArrayOfInt) {
        super.onRequestPermissionsResult(requestCode, permission, paramArrayOfInt);
        Intent intent = new Intent();
        // The three values are forwarded under the proxy's fixed keys.
        intent.putExtra(HpkProxy.EXT_REQUEST_CODE, requestCode);
        intent.putExtra(HpkProxy.EXT_PERMISSIONS, permission);
        intent.putExtra(HpkProxy.EXT_PARAM_ARRAY_OF_INT, paramArrayOfInt);
        HpkProxy.getInstance().extFunc(this, null, HpkProxy.EXT_ON_REQUEST_PERMISSIONS_RESULT, intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        HpkProxy.getInstance().extFunc(this, null, HpkProxy.EXT_ON_RESTART, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is only read here, never set. Each resume calls Login again until HpkUtils
        // itself marks the login as started.
        if (!HpkUtils.mIsStartedLogin) {
            HpkUtils.Login();
        }
        HpkProxy.getInstance().extFunc(this, null, HpkProxy.EXT_ON_RESUME, null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        HpkProxy.getInstance().extFunc(this, null, HpkProxy.EXT_ON_START, null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        HpkProxy.getInstance().extFunc(this, null, HpkProxy.EXT_ON_STOP, null);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // The trim level is not forwarded; the proxy receives null, so it cannot tell one level
        // from another.
        HpkProxy.getInstance().extFunc(this, null, HpkProxy.EXT_ON_TRIM_MEMORY, null);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The focus state is forwarded as a boolean extra.
        HpkProxy.getInstance().extFunc(this, null, HpkProxy.EXT_ON_WINDOW_FOCUS_CHANGED, new Intent().putExtra(HpkProxy.EXT_HAS_FOCUS, hasFocus));
    }
}
