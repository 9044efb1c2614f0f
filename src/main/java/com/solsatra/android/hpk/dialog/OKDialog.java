/*
 * Shows a notice with a title, a description and one OK button. The setters only store the title,
 * description and OK listener, and onCreate copies them into the views once. They therefore have
 * to be set before the dialog is first shown; later calls do not change what is displayed.
 */
package com.solsatra.android.hpk.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.solsatra.android.hpk.R;

public class OKDialog extends AlertDialog {
    private String mTitle;
    private String mDesc;

    private View.OnClickListener okCallback = null;

    public OKDialog(@NonNull Context context) {
        super(context, R.style.noticeDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hpk_ok_dialog);
        int screenW = getContext().getResources().getDisplayMetrics().widthPixels;
        int screenH = getContext().getResources().getDisplayMetrics().heightPixels;

        ((TextView)findViewById(R.id.tvHpkDialogTitle)).setText(mTitle);
        ((TextView)findViewById(R.id.tvHpkDialogDesc)).setText(mDesc);
        Button okBtn =(Button) findViewById(R.id.hpkOKBtn);
        ViewGroup.LayoutParams okBtnParams = okBtn.getLayoutParams();
        // Sizes come from the display in pixels and are truncated: the button gets 20% of the
        // width and 15% of the height, and the content layout gets 66% of each. On 1920 by 1080
        // that is a 384 by 162 button in a 1267 by 712 layout.
        okBtnParams.width = (int) (screenW * 0.2);
        okBtnParams.height = (int) (screenH * 0.15);
        okBtn.requestLayout();
        // Nothing here dismisses the dialog, so closing it on OK is left to the callback; a null
        // callback leaves the button without action.
        okBtn.setOnClickListener(okCallback);

        ConstraintLayout layout = findViewById(R.id.hpk_ok_dialog_layout);
        ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
        layoutParams.width = (int)(screenW * 0.66);
        layoutParams.height = (int)(screenH *0.66);
        layout.requestLayout();
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }

    public void setOKCalback(View.OnClickListener cb) {
        okCallback = cb;
    }


    public void setTitle(String title) {
        mTitle = title;
    }
}
