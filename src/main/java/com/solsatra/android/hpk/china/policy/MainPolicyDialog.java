/*
 * Full-width dialog fragment that shows the loaded policy items as a list of menu buttons plus a
 * ViewPager2 of web pages, sized from the PrivacyActivity.m_Size values, with decline and agree
 * buttons below. Tapping a menu button moves the pager, and the pager's page-selected callback
 * restyles the buttons, so both paths end in updateMenu. The agree button stays disabled until the
 * checkbox is ticked. Both buttons report the choice through the AgreementResult stored in
 * DataManager, which must be set before the user can tap.
 */
package com.solsatra.android.hpk.china.policy;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager2.widget.ViewPager2;

import com.solsatra.android.hpk.R;

import java.util.ArrayList;
import java.util.Iterator;

public class MainPolicyDialog extends DialogFragment {
    /**
     * Holds the buttons in policy-item order, so a button's index equals its pager position.
     */
    private final ArrayList<Button> menuItems = new ArrayList<>();
    /**
     * Assigned in onCreateView and used by onViewCreated and updateMenu; null before the view
     * exists.
     */
    private ViewPager2 viewPager;

    public MainPolicyDialog() {
    }

    /**
     * Walks all buttons with a running index. The button matching current is made bold and green
     * and the pager is moved to it; every other button gets the normal style. With three items and
     * current 1, buttons 0 and 2 are reset and button 1 is highlighted. setCurrentItem can fire
     * onPageSelected, which re-enters this method with the same position.
     */
    private void updateMenu(int current) {
        int currentIndex = 0;
        Iterator<Button> iter = menuItems.iterator();
        while (iter.hasNext()) {
            Button button = (Button) iter.next();
            if (current == currentIndex) {
                viewPager.setCurrentItem(current);
                button.setTypeface(Typeface.DEFAULT_BOLD);
                button.setTextColor(getResources().getColor(R.color.hpk_press_text));
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, PrivacyActivity.m_Size.getMenuItemTextSizeBold());
                button.setBackgroundResource(R.drawable.hpk_green_btn);
            } else {
                button.setTypeface(Typeface.DEFAULT);
                button.setTextColor(getResources().getColor(R.color.hpk_unpress_text));
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, PrivacyActivity.m_Size.getMenuItemTextSizeNormal());
                button.setBackgroundResource(R.drawable.hpk_policy_menu_item);
            }
            // Padding is reapplied after setBackgroundResource, because a new background drawable
            // can replace the button's padding.
            button.setPadding(button.getPaddingLeft(), getResources().getDimensionPixelSize(R.dimen.hpk_policy_button_margin), button.getPaddingRight(), getResources().getDimensionPixelSize(R.dimen.hpk_policy_button_margin));
            currentIndex++;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the dialog theme in onCreate, before the dialog is built, which setStyle
        // requires to take effect.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.mydialog);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.hpk_main_dialog_policy, container, true);
        Log.d("PrivacyPolicy", "DatpolicyItems.size=" + DataManager.getInstance().getPolicyItems().size());
        ScrollView itemScrollView = (ScrollView) dialogView.findViewById(R.id.hpk_policy_menu_scrollview);
        LinearLayout itemLayout = dialogView.findViewById(R.id.hpk_policy_menu);
        // Clears any buttons from the layout file before one button is added per policy item.
        itemLayout.removeAllViews();
        for (int i = 0; i < DataManager.getInstance().getPolicyItems().size(); i++) {
            // Copied into a final local so each click listener keeps its own position.
            final int index = i;
            Button itemBtn = new Button(getContext());
            itemBtn.setText(DataManager.getInstance().getPolicyItems().get(i).type);
            itemBtn.setBackgroundResource(R.drawable.hpk_policy_menu_item);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(PrivacyActivity.m_Size.getMenuItemWidth(), PrivacyActivity.m_Size.getMenuItemHeight());
            // All margins derive from one dimension. With 10 px the factors give left 10, top 12,
            // right 12 and bottom 2, the int casts truncating toward zero.
            int top = (int) (getResources().getDimensionPixelSize(R.dimen.hpk_policy_button_margin) * 1.2);
            int bot = (int) (getResources().getDimensionPixelSize(R.dimen.hpk_policy_button_margin) * 0.2);
            params.setMargins(
                    (int) (getResources().getDimensionPixelSize(R.dimen.hpk_policy_button_margin) * 1.0),
                    top,
                    (int) (getResources().getDimensionPixelSize(R.dimen.hpk_policy_button_margin) * 1.2),
                    bot);
            itemLayout.addView(itemBtn, params);
            itemBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateMenu(index);
                }
            });
            menuItems.add(itemBtn);
        }

        // The menu's scroll view takes the same height as the pages and wraps its width around the
        // buttons.
        ViewGroup.LayoutParams scrollLayoutparams = itemScrollView.getLayoutParams();
        scrollLayoutparams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        scrollLayoutparams.height = PrivacyActivity.m_Size.getWebPageHeight();
        itemScrollView.requestLayout();

        viewPager = dialogView.findViewById(R.id.hpk_policy_viewpager2);
        ViewGroup.LayoutParams viewPageLayoutparams = viewPager.getLayoutParams();
        viewPageLayoutparams.width = PrivacyActivity.m_Size.getWebPageWidth();
        viewPageLayoutparams.height = PrivacyActivity.m_Size.getWebPageHeight();
        viewPager.requestLayout();



        // One font loaded from the app's assets is shared by both action buttons.
        Typeface type = Typeface.createFromAsset(requireContext().getAssets(), "font/Groboldov7.1Pro.ttf");
        StrokeButton declineBtn = dialogView.findViewById(R.id.btn_hpk_privacy_decline);
        ViewGroup.LayoutParams declineLayoutParams = declineBtn.getLayoutParams();
        declineLayoutParams.width = PrivacyActivity.m_Size.getButtonWidth();
        declineLayoutParams.height = PrivacyActivity.m_Size.getButtonHeight();
        declineBtn.setTypeface(type);
        declineBtn.setStroke(getResources().getColor(R.color.hpk_stroke_color), getResources().getDimensionPixelSize(R.dimen.hpk_stroke_width));
        declineBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, PrivacyActivity.m_Size.getButtonTextSize());
        declineBtn.requestLayout();
        declineBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports a decline; this dialog does not dismiss itself here, leaving that to the
                // AgreementResult.
                DataManager.getInstance().getAgreementResult().onResult(false);
            }
        });

        StrokeButton agreeBtn = dialogView.findViewById(R.id.btn_hpk_privacy_next);
        ViewGroup.LayoutParams agreeLayoutParams = agreeBtn.getLayoutParams();
        agreeLayoutParams.width = PrivacyActivity.m_Size.getButtonWidth();
        agreeLayoutParams.height = PrivacyActivity.m_Size.getButtonHeight();
        agreeBtn.setTypeface(type);
        agreeBtn.setStroke(getResources().getColor(R.color.hpk_stroke_color), getResources().getDimensionPixelSize(R.dimen.hpk_stroke_width));
        agreeBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, PrivacyActivity.m_Size.getButtonTextSize());
        // Disabled until the checkbox below is ticked; its starting background comes from the
        // layout, not from the checkbox handler.
        agreeBtn.setEnabled(false);
        agreeBtn.requestLayout();
        agreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataManager.getInstance().getAgreementResult().onResult(true);
            }
        });
        AppCompatCheckBox checkBox = dialogView.findViewById(R.id.hpk_policy_checkbox);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Each change swaps both the enabled state and the drawable, so the look matches
                // whether agree can be tapped.
                if(b) {
                    agreeBtn.setEnabled(true);
                    agreeBtn.setBackgroundResource(R.drawable.hpk_green_btn);
                }else {
                    agreeBtn.setEnabled(false);
                    agreeBtn.setBackgroundResource(R.drawable.hpk_disabled_btn);
                }
            }
        });
        return dialogView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Done in onStart, once the dialog and its window exist: the width fills the screen
            // and the height wraps the content.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Swiping is off, so pages change only through the menu buttons.
        viewPager.setUserInputEnabled(false);
        // Set here, after onCreateView has assigned viewPager; the adapter reads its page count
        // from DataManager.
        viewPager.setAdapter(new PolicyPageAdapter(this));
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the menu highlight in step with the page being shown.
                updateMenu(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
}
