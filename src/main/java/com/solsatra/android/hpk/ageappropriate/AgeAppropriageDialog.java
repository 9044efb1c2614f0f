/*
 * Builds a themed pop-up from the age-appropriate layout, finds its close button and its title and
 * info text views, and sizes its window against the screen when constructed. The setters return
 * the dialog itself, so calls can be chained after createDialog and before show().
 */
package com.solsatra.android.hpk.ageappropriate;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsatra.android.hpk.R;

public class AgeAppropriageDialog extends Dialog {

    private Button mAgeAppropriateAgreeBtn ;
    private TextView mTitle = null, mItemInfo = null;
    private LinearLayout mAgeAppropriateLayout = null;

    public int mType = -1;
    private ImageView mAgeAppropriateCloseBtn;

    public AgeAppropriageDialog(Context context) {
        // The theme is passed to the superclass first; the content is then built right away, so
        // every view lookup is done by the time the constructor returns.
        super(context,R.style.Theme_TransparentAgeAppropriate);

        CreateSelectionDialog(context);
    }

    public static AgeAppropriageDialog createDialog(Context context) {
        final AgeAppropriageDialog dialog = new AgeAppropriageDialog(context);
        return dialog;
    }

    // 初始化对话框
    public void CreateSelectionDialog(Context context) {
        setContentView(R.layout.age_appropriate_popup);
        mAgeAppropriateLayout = findViewById(R.id.age_appropriate_dialog);
        mAgeAppropriateCloseBtn = findViewById(R.id.age_appropriate_close);
        mTitle = findViewById(R.id.title_age_appropriate_textView);
        mItemInfo = findViewById(R.id.age_appropriate_tvInfo);

        Display d = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int height = d.getHeight();
        // Worked example: on a 1080x1920 display, width is (int)(0.8 * 1080) = 864, and height
        // below becomes (int)(1920 * 0.65) = 1248.
        int width = (int) (0.8 * d.getWidth());
        WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
        p.height = (int) (height * 0.65); // 高度设置为屏幕的0.65
        p.width = width; // 宽度设置为屏幕的0.8
        // Writing the attributes back is what applies the new size to the window.
        getWindow().setAttributes(p);

    }

    // 获取对话框中的按钮
    public Button getButton(int resid) {

        return mAgeAppropriateAgreeBtn;
    }

    // 设置对话框中的按钮属性
    public AgeAppropriageDialog setButton(String text, View.OnClickListener onClickListeners){
        mAgeAppropriateAgreeBtn.setText(text);
        mAgeAppropriateAgreeBtn.setOnClickListener(onClickListeners);
        return this;
    }
    // 设置对话框信息内容
    public AgeAppropriageDialog setMainInfo(String strInfo) {
        // If the layout has no info view, the text is dropped without error.
        if (mItemInfo != null) {
            String text = strInfo;
            mItemInfo.setText(text);
        }
        return this;
    }

    // 设置对话框标题
    public AgeAppropriageDialog setMainTitle(int resId) {
        if (mTitle != null) {
            // resId is taken as a string resource id.
            mTitle.setText(resId);
        }
        return this;
    }

    // 设置关闭按钮的点击监听
    public AgeAppropriageDialog setButton(View.OnClickListener onClickListeners) {
        // Unlike the title and info setters, this has no null check, so the layout must contain
        // the close view.
        mAgeAppropriateCloseBtn.setOnClickListener(onClickListeners);
        return this;
    }

    public AgeAppropriageDialog setMainTitle(String mainTitle) {
        if (mTitle != null) {
            mTitle.setText(mainTitle);
        }
        return this;
    }

}
