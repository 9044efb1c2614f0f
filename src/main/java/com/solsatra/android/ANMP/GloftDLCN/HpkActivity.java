package com.solsatra.android.ANMP.GloftDLCN;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.solsatra.android.ANMP.GloftDLCN.PackageUtils.HpkUtils;
import com.solsatra.android.hpk.HpkProxy;

// Forwards lifecycle events to HpkProxy; the third argument of extFunc identifies the event.
public class HpkActivity extends AppCompatActivity {
    /**
     * The proxy is notified only after super has attached the base context, so it receives a fully
     * attached activity.
     */
    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        HpkProxy.getInstance().extFunc(this, null, 18, null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The MotionEvent travels as a Parcelable extra under "motion_event_key". The proxy sees
        // each event before the view hierarchy, and whatever it does cannot stop the event
        // reaching super.
        Intent intent = new Intent();
        intent.putExtra("motion_event_key", ev);
        HpkProxy.getInstance().extFunc(this, null, 20, intent);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result may arrive with no Intent; an empty one is made so the two codes can always be
        // attached. A non-null Intent from the caller is modified in place.
        if (data == null) {
            data = new Intent();
        }
        data.putExtra("requestCode", requestCode);
        data.putExtra("resultCode", resultCode);
        HpkProxy.getInstance().extFunc(this, null, 14, data);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        HpkProxy.getInstance().extFunc(this, null, 15, null);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so this method itself never finishes the activity.
        HpkProxy.getInstance().extFunc(this, null, 6, null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // This is the only event that uses the five-argument overload; the new Configuration is
        // passed directly instead of inside an Intent.
        HpkProxy.getInstance().extFunc(this, null, 5, null, newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // HpkUtils.init runs before the proxy sees the create event.
        HpkUtils.init(this);
        HpkProxy.getInstance().extFunc(this, null, 10, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Event 13 is sent only when this activity is the root of its task, so destroying an
        // activity above the root sends nothing.
        if (isTaskRoot()) {
            HpkProxy.getInstance().extFunc(this, null, 13, null);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        HpkProxy.getInstance().extFunc(this, null, 16, null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        HpkProxy.getInstance().extFunc(this, null, 1, intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        HpkProxy.getInstance().extFunc(this, null, 12, null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] paramArrayOfInt) {
        super.onRequestPermissionsResult(requestCode, permission, paramArrayOfInt);
        Intent intent = new Intent();
        // The three values are forwarded under fixed keys; the proxy must read "requestCode",
        // "permission" and "paramArrayOfInt".
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("permission", permission);
        intent.putExtra("paramArrayOfInt", paramArrayOfInt);
        HpkProxy.getInstance().extFunc(this, null, 19, intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        HpkProxy.getInstance().extFunc(this, null, 2, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Login starts only while mIsStartedLogin is false, and always before the resume event
        // reaches the proxy.
        if (!HpkUtils.mIsStartedLogin) {
            HpkUtils.Login();
        }
        HpkProxy.getInstance().extFunc(this, null, 11, null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        HpkProxy.getInstance().extFunc(this, null, 3, null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        HpkProxy.getInstance().extFunc(this, null, 0, null);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // The trim level is not forwarded; every level sends the same event.
        HpkProxy.getInstance().extFunc(this, null, 17, null);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The focus state is forwarded as the boolean extra "hasFocus".
        HpkProxy.getInstance().extFunc(this, null, 4, new Intent().putExtra("hasFocus", hasFocus));
    }
}
