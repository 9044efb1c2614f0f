/*
 * Builds a dialog that collects a phone number and a reason for deleting an account, and shows a
 * status line. The constructor applies a transparent theme, inflates the layout, binds the views
 * and sizes the window, so the accessors work right after construction. Callers then attach click
 * handlers through setCloseButton and setSendButton, which return the dialog for chaining. They
 * read the input through getPhoneNumber and getReason, and report the outcome through the
 * setErrorMsg methods and the send-button state methods.
 */
package com.solsatra.android.hpk.deletionaccount;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solsatra.android.hpk.R;

public class DeletionAccountDialog extends Dialog {
    private Button mCloseBtn;
    private Button mSendBtn;
    private EditText mPhoneNumber;
    private EditText mReason;
    private TextView mTitle = null;
    private TextView mDesc = null;
    private TextView mErrMsg = null;
    public DeletionAccountDialog(Context context) {
        super(context, R.style.Theme_TransparentAgeAppropriate);
        CreateSelectionDialog(context);
    }

    public static DeletionAccountDialog createDialog(Context context) {
        return new DeletionAccountDialog(context);
    }

    private void sendRequestToGamePortal() {
        Log.d("hpk", "dev-test ShowCancelAccountPopup sendRequestToGamePortal");

        String phoneNumber = mPhoneNumber.getText().toString();
        String reason = mReason.getText().toString();

        Log.d("hpk", "dev-test ShowCancelAccountPopup phoneNumber="+phoneNumber);
        Log.d("hpk", "dev-test ShowCancelAccountPopup reason="+reason);

    }

    public void CreateSelectionDialog(Context context) {
        setContentView(R.layout.hpk_deletion_account_popup);
        mCloseBtn = this.findViewById(R.id.btnHpkDeletionCancel);
        mSendBtn = this.findViewById(R.id.btnHpkDeletionSend);
        mPhoneNumber = this.findViewById(R.id.etHpkDeletionPhoneNumber);
        mReason = this.findViewById(R.id.etHpkDeletionReason);
        mErrMsg = this.findViewById(R.id.tvHpkDeletionMsg);

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int screenH = display.getHeight();
        int screenW= display.getWidth();

        // Edits the window's current attributes and then passes them back through setAttributes,
        // which applies the new size.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // The window takes 82% of the screen width and 86% of its height, truncated toward zero;
        // on a 1080 by 1920 display that gives 885 by 1651 pixels.
        int w = (int)(screenW * 0.82);
        int h = (int)(screenH * 0.86);
        layoutParams.height = h;
        layoutParams.width = w;

        getWindow().setAttributes(layoutParams);
    }

    public String getPhoneNumber() {
        return mPhoneNumber.getText().toString();
    }

    public String getReason(){
        return mReason.getText().toString();
    }

    /**
     * setActivated only changes the activated state alongside the drawable; the button stays
     * enabled and its click listener still fires, so a handler that should ignore clicks while
     * inactive needs to check isActivated.
     */
    public void setBackgroundSendBtnAsActive() {
        mSendBtn.setBackgroundResource(R.drawable.hpk_green_btn);
        mSendBtn.setActivated(true);
    }

    public void setBackgroundSendBtnAsDisable() {
        mSendBtn.setBackgroundResource(R.drawable.hpk_grey_btn);
        mSendBtn.setActivated(false);
    }

    public DeletionAccountDialog setCloseButton(View.OnClickListener handle) {
        Log.d("hpk", "dev-test ShowCancelAccountPopup DeletionAccountDialog setCloseButton");
        mCloseBtn.setOnClickListener(handle);
        return this;
    }

    public void setErrorMsgAsInputErr() {
        mErrMsg.setText(R.string.hpk_cancel_msg_err_input);
        mErrMsg.setTextColor(Color.RED);
    }

    public void setErrorMsgAsLimit() {
        mErrMsg.setText(R.string.hpk_cancel_msg_err_limit);
        mErrMsg.setTextColor(Color.RED);
    }

    public void setErrorMsgAsOk() {
        mErrMsg.setText(R.string.hpk_cancel_msg_err_ok);
        mErrMsg.setTextColor(Color.GREEN);
    }

    /**
     * The click listener is installed in both cases; an inactive button is greyed, while an active
     * one keeps the background from the layout rather than getting the green one from
     * setBackgroundSendBtnAsActive.
     */
    public DeletionAccountDialog setSendButton(boolean isActive, View.OnClickListener handle) {
        Log.d("hpk", "dev-test ShowCancelAccountPopup DeletionAccountDialog setSendButton");
        mSendBtn.setOnClickListener(handle);
        if( !isActive ) {
            setBackgroundSendBtnAsDisable();
        }
        return this;
    }
}
