package com.solsatra.android.ANMP.GloftDLCN.PackageUtils.Dispatchers;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.solsatra.android.ANMP.GloftDLCN.PackageUtils.JNIBridge;

/**
 * Hands input to the engine. Each method returns true when the event went to the engine.
 */
public class InputDispatcher
{
    private static final int TOUCH_DOWN = 0;
    private static final int TOUCH_UP = 1;
    private static final int TOUCH_MOVE = 2;

    /**
     * Volume keys go to the engine as volume actions and stay with the system, which changes the
     * volume; every other key goes to the engine.
     */
    public boolean OnKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
        {
            JNIBridge.NativeVolumeAction(keyCode == KeyEvent.KEYCODE_VOLUME_UP);
            return false;
        }
        JNIBridge.NativeKeyAction(keyCode, true, event.getEventTime());
        return true;
    }

    public boolean OnKeyUp(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
        {
            return false;
        }
        JNIBridge.NativeKeyAction(keyCode, false, event.getEventTime());
        return true;
    }

    /**
     * A move reports every pointer; a down or up reports the pointer that changed.
     */
    public boolean OnTouchEvent(MotionEvent event)
    {
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                SendPointer(TOUCH_DOWN, event, event.getActionIndex());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                SendPointer(TOUCH_UP, event, event.getActionIndex());
                return true;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getPointerCount(); i++)
                {
                    SendPointer(TOUCH_MOVE, event, i);
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * The engine has no entry for joystick or hover motion, so these stay with the system.
     */
    public boolean OnGenericMotionEvent(MotionEvent event)
    {
        return false;
    }

    private void SendPointer(int type, MotionEvent event, int index)
    {
        JNIBridge.NativeOnTouch(type, event.getX(index), event.getY(index), event.getPointerId(index));
    }
}
