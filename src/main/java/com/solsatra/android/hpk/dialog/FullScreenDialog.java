/*
 * Shows a login layout in a dialog fragment styled with the logindialog theme, and sizes its root
 * view to the full pixel size of the display. onCreate sets the style before the dialog is built,
 * and onCreateView then inflates the layout and applies the size.
 */
package com.solsatra.android.hpk.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.solsatra.android.hpk.R;

public class FullScreenDialog extends DialogFragment {

    /**
     * onCreateView reads this to reach the window service, so the fragment needs the Activity
     * constructor before its view is created; the no-argument constructor leaves it null.
     */
    private Activity mActivity = null;
    public FullScreenDialog(Activity baseActivity) {
        mActivity = baseActivity;
    }

    public FullScreenDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.logindialog);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hpk_login_dialog_layout_uc, container);
        WindowManager windowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        int screenW = 0;
        int screenH = 0;
        DisplayMetrics outMetrics = new DisplayMetrics();
        // Without a window manager the size stays 0 by 0.
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(outMetrics);
            screenW = outMetrics.widthPixels;
            screenH = outMetrics.heightPixels;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenW, screenH);
        view.setLayoutParams(params);
        view.requestLayout();
        return view;
    }
}
