/*
 * Shows and hides one full-screen progress dialog built from the progress_dialog_view layout, with
 * its sizes scaled to the screen. Callers reach one shared instance through getInstance, call one
 * of the showProgress overloads, and later call hideProgress. Each show inflates a fresh view and
 * sizes the card and progress bar through setUpDialogConstraint, which reads pixel sizes from
 * getScreenMetrics. It scales the text the same way, dismisses any dialog still held in mDialog
 * and shows a new CustomDialog in its place. The context passed in must be an Activity, because it
 * is cast to one to reach the window manager and the inflater.
 */
package com.solsatra.android.ANMP.GloftDLCN.PackageUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowInsets;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import com.solsatra.android.ANMP.GloftDLCN.R;

public class CustomProgressDialog {

    /**
     * Created by getInstance on first use; because it is static, every caller shares the same
     * mDialog.
     */
    public static CustomProgressDialog myProgressDialog;
    /**
     * The dialog now on screen, or null after hideProgress; each showProgress replaces it, so at
     * most one dialog is tracked at a time.
     */
    private CustomDialog mDialog;

    public static CustomProgressDialog getInstance() {
        if (myProgressDialog == null) {
            myProgressDialog = new CustomProgressDialog();
        }
        return myProgressDialog;
    }

    /**
     * Returns the window size in pixels as (height, width): from the current window bounds on API
     * 30 and later, and from the default display metrics before that. The context is cast to
     * Activity, so any other Context throws ClassCastException.
     */
    private Pair<Integer, Integer> getScreenMetrics(final Context context){
        int height;
        int width;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final Rect rect = ((Activity)context).getWindowManager().getCurrentWindowMetrics().getBounds();
            height = rect.height();
            width = rect.width();
        } else {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            height = displayMetrics.heightPixels;
            width = displayMetrics.widthPixels;
        }
        return new Pair<>(height, width);
    }

    /**
     * Clones the constraints of cpView, overrides the size of one child and applies them back.
     * Only R.id.cp_cardView and R.id.cp_pbar are handled; any other id reapplies the constraints
     * unchanged. Portrait uses metrics.first (height), otherwise metrics.second (width). For a
     * 1080x2400 portrait window, the card becomes 600x600 px and the progress bar 200 px tall.
     */
    private void setUpDialogConstraint(final Context context, final ConstraintLayout cpView, final int constraintResId){
        final Pair<Integer, Integer> metrics = getScreenMetrics(context);
        final ConstraintSet constraintSet = new ConstraintSet();
        // Cloning first keeps the layout's other constraints, so applyTo changes only the size set
        // below.
        constraintSet.clone(cpView);
        if (constraintResId == R.id.cp_cardView){
            if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ){
                constraintSet.constrainHeight(R.id.cp_cardView ,
                        metrics.first / 4);
                constraintSet.constrainWidth( R.id.cp_cardView ,
                        metrics.first / 4);
            }else {
                constraintSet.constrainHeight(R.id.cp_cardView ,
                        metrics.second / 4);
                constraintSet.constrainWidth( R.id.cp_cardView ,
                        metrics.second / 4);
            }
        }
        else if (constraintResId == R.id.cp_pbar){
            if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ){
                constraintSet.constrainHeight(R.id.cp_pbar ,
                        metrics.first / 12);
            }else {
                constraintSet.constrainHeight(R.id.cp_pbar ,
                        metrics.second / 12);
            }
        }

        constraintSet.applyTo(cpView);
    }

    /**
     * Does nothing when no dialog is held; clearing mDialog makes a repeated call a no-op.
     */
    public void hideProgress() {
        if ((mDialog != null)) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Shows a dialog with a title and a message that the user may dismiss when cancelable is true.
     * Both texts are sized at 1/50 of the same screen side used for the card, e.g. 48 px on a 2400
     * px tall portrait window.
     */
    public void showProgress(final Context context, final String title, final String message, final boolean cancelable) {
        final LayoutInflater inflater = ((Activity)context).getLayoutInflater();
        @SuppressLint("InflateParams") final View view = inflater.inflate(R.layout.progress_dialog_view, null);
        final ConstraintLayout cpView = view.findViewById(R.id.cp_view);
        // The progress bar height is set through cp_view's constraint set, and the card size
        // through cp_bg_view's.
        setUpDialogConstraint(context, cpView, R.id.cp_pbar);
        final ConstraintLayout bgView = view.findViewById(R.id.cp_bg_view);
        setUpDialogConstraint(context, bgView, R.id.cp_cardView);
        final CardView cpCardView  = view.findViewById(R.id.cp_cardView);
        cpCardView.setCardBackgroundColor(Color.parseColor("#70000000"));
        final ProgressBar mProgressBar = view.findViewById(R.id.cp_pbar);
        // Tints the spinner drawable with cp_white; SRC_ATOP keeps the drawable's shape and
        // replaces its colour.
        mProgressBar.getIndeterminateDrawable().setColorFilter(
                ContextCompat.getColor(context,R.color.cp_white),
                android.graphics.PorterDuff.Mode.SRC_ATOP);
        final TextView mProgressTitle = view.findViewById(R.id.cp_title);
        mProgressTitle.setText(title);
        final TextView mProgressMsg = view.findViewById(R.id.cp_message);
        mProgressMsg.setText(message);
        final Pair<Integer, Integer> metrics = getScreenMetrics(context);
        if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            mProgressTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)metrics.first /50);
            mProgressMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)metrics.first /50);
        }else{
            mProgressTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)metrics.second /50);
            mProgressMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)metrics.second /50);
        }
        // Dismisses any earlier dialog before the new one is assigned, so the earlier one is not
        // left on screen without a reference.
        hideProgress();
        mDialog = new CustomDialog(context);

        mDialog.setContentView(view);
        mDialog.setCancelable(cancelable);
        // Returning true consumes the key, so a non-cancelable dialog ignores every key, Back
        // included. When cancelable, the listener returns false and the dialog's default Back
        // handling cancels it.
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return !cancelable;
            }
        });

        mDialog.show();
    }


    /**
     * Title-only variant that is never cancelable. It does not set cp_message, so that view keeps
     * what the layout gives it, and its key listener consumes every key.
     */
    public void showProgress(final Context context, final String title) {
        final LayoutInflater inflater = ((Activity)context).getLayoutInflater();
        @SuppressLint("InflateParams") final View view = inflater.inflate(R.layout.progress_dialog_view, null);
        final ConstraintLayout cpView = view.findViewById(R.id.cp_view);
        setUpDialogConstraint(context, cpView, R.id.cp_pbar);
        final ConstraintLayout bgView = view.findViewById(R.id.cp_bg_view);
        setUpDialogConstraint(context, bgView, R.id.cp_cardView);
        final CardView cpCardView  = view.findViewById(R.id.cp_cardView);
        cpCardView.setCardBackgroundColor(Color.parseColor("#70000000"));
        final ProgressBar mProgressBar = view.findViewById(R.id.cp_pbar);
        mProgressBar.getIndeterminateDrawable().setColorFilter(
                ContextCompat.getColor(context,R.color.cp_white),
                android.graphics.PorterDuff.Mode.SRC_ATOP);
        final TextView mProgressTitle = view.findViewById(R.id.cp_title);
        mProgressTitle.setText(title);
        final Pair<Integer, Integer> metrics = getScreenMetrics(context);
        if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            mProgressTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)metrics.first /50);
        }else{
            mProgressTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)metrics.second /50);
        }
        hideProgress();
        mDialog = new CustomDialog(context);

        mDialog.setContentView(view);
        mDialog.setCancelable(false);
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });

        mDialog.show();
    }

    static
    class CustomDialog extends Dialog {
        public CustomDialog(@NonNull Context context) {
            super(context, R.style.cp_CustomDialogTheme);
            getWindow().getDecorView().setBackgroundResource(R.color.cp_dialogBackground);
            getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @SuppressWarnings("deprecation")
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    // Consuming the system window insets keeps them from reaching the content
                    // views, so the layout is not padded for the status or navigation bars.
                    return insets.consumeSystemWindowInsets();
                }
            });
        }
    }
}
