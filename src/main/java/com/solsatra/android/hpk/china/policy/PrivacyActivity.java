/*
 * Runs the privacy consent screen shown before the app's main activity. onCreate reads the saved
 * agreement flag and policy version. If the user already agreed at version 10 or later, it
 * forwards straight to the main activity. Otherwise it starts loading the shop policy and shows a
 * notice dialog. The main policy dialog appears only once both the load has succeeded and the
 * notice is accepted. The agreement callback saves the result and either starts the main activity
 * or kills the process. The static helpers share the static fields that onCreate fills in, so
 * onCreate must run first.
 */
package com.solsatra.android.hpk.china.policy;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.solsatra.android.hpk.HpkProxy;
import com.solsatra.android.hpk.R;
import com.solsatra.android.hpk.china.policy.LoadingAnimation.AnimationLoadingView;
import com.solsatra.android.hpk.dialog.Action;

public class PrivacyActivity extends AppCompatActivity {
  /**
   * Static, so it outlives a single activity instance. It is replaced only when the incoming
   * intent carries a non-null "credential" extra, and it is forwarded unchanged to the main
   * activity.
   */
  private static String m_SharedCredential = "";
  /**
   * Stays invisible until the user accepts the notice, then shows while the policy load is still
   * running.
   */
  private static AnimationLoadingView m_LoadingAnim = null;

  private static AlertDialog m_NoticeDialog;

  /**
   * Needs both conditions, and it is called from the agree button and from the loading listener,
   * so whichever event comes second shows the dialog. For example, if the user agrees before
   * loading finishes, this call does nothing and the later successful load shows it.
   */
  private static void checkThenDisplayMainPolicyDialog() {
    if (DataManager.getInstance().IsLoadingSuccess() && DataManager.getInstance().IsAgreeNotice()) {
      DialogFragment policyDialog = new MainPolicyDialog();
      policyDialog.setCancelable(false);
      policyDialog.show(m_Activity.getSupportFragmentManager(), null);
    }
  }

  /**
   * Relies on m_Activity and m_Size, which onCreate sets before calling showDialog. The dialog is
   * not cancelable, so only its two buttons close it.
   */
  private static void displayNoticeDialog() {
    View noticeDialogView =
        m_Activity.getLayoutInflater().inflate(R.layout.hpk_desc_dialog_policy, null);
    AlertDialog.Builder noticeDialogBuilder =
        new AlertDialog.Builder(m_Activity, R.style.noticeDialog);
    noticeDialogBuilder.setView(noticeDialogView);
    noticeDialogBuilder.setCancelable(false);
    m_NoticeDialog = noticeDialogBuilder.create();
    m_NoticeDialog.show();

    TextView descText = noticeDialogView.findViewById(R.id.textView3);
    descText.setClickable(true);
    // The text is parsed as HTML and given LinkMovementMethod so that links in the description can
    // be tapped.
    descText.setText(Html.fromHtml(m_Activity.getString(R.string.hpk_privacy_desc), Html.FROM_HTML_MODE_LEGACY));
    descText.setMovementMethod(LinkMovementMethod.getInstance());
    descText.setTypeface(Typeface.SERIF);

    StrokeButton declineBtn = noticeDialogView.findViewById(R.id.descDeclineBtn);
    // Declining the notice ends the app outright.
    declineBtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        killApplication();
      }
    });
    ViewGroup.LayoutParams declineLayoutParam = declineBtn.getLayoutParams();
    declineLayoutParam.width = m_Size.getButtonWidth();
    declineLayoutParam.height = m_Size.getButtonHeight();
    Typeface groboldTypeface =
        Typeface.createFromAsset(m_Activity.getAssets(), "font/Groboldov7.1Pro.ttf");
    declineBtn.setTypeface(groboldTypeface);
    declineBtn.setStroke(Color.rgb(51, 51, 51), 6);
    declineBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_Size.getButtonTextSize());
    declineBtn.requestLayout();

    StrokeButton agreeBtn = noticeDialogView.findViewById(R.id.descAgreeBtn);
    agreeBtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Agreeing shows the loading view, marks the notice as accepted, and then tries to show
        // the main policy dialog.
        m_LoadingAnim.setVisibility(View.VISIBLE);
        m_NoticeDialog.dismiss();
        DataManager.getInstance().setAgreeNotice(true);
        checkThenDisplayMainPolicyDialog();
      }
    });
    ViewGroup.LayoutParams agreeLayoutParam = agreeBtn.getLayoutParams();
    agreeLayoutParam.width = m_Size.getButtonWidth();
    agreeLayoutParam.height = m_Size.getButtonHeight();
    agreeBtn.setTypeface(groboldTypeface);
    agreeBtn.setStroke(Color.rgb(51, 51, 51), 6);
    agreeBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_Size.getButtonTextSize());
    agreeBtn.requestLayout();

    ImageView noticeDialogContent = noticeDialogView.findViewById(R.id.hpk_policy_desc_content_bg);
    ViewGroup.LayoutParams noticeDialogContentLayoutParam = noticeDialogContent.getLayoutParams();
    noticeDialogContentLayoutParam.width = m_Size.getNoticeDialogWidth();
    noticeDialogContent.requestLayout();
  }

  /**
   * Terminates the current process at once, without finishing the activity first.
   */
  private static void killApplication() {
    Process.killProcess(Process.myPid());
  }

  /**
   * Shows the notice unless the user agreed and the stored policy version is at least 10. For
   * example, agree_result true with a stored version of 0 still shows the notice.
   */
  public static void showDialog() {
    boolean agreeResult =
        m_Activity.getSharedPreferences("policy_ref", MODE_PRIVATE).getBoolean("agree_result", false);
    if (!agreeResult || DataManager.getInstance().getCurrentVersion() < 10) {
      displayNoticeDialog();
    }
  }

  /**
   * Does nothing if the activity is finishing. Pressing OK on the dialog kills the app.
   */
  public static void showErrorDialog(String message) {
    if(m_Activity.isFinishing()) return;

    String dialogTitle = m_Activity.getResources().getString(R.string.hpk_err_title);
    Action closeAction = new Action() {
      @Override public void doAction() {
        killApplication();
      }
    };

    HpkProxy.getInstance().showOkDialogWithMsg(m_Activity, dialogTitle, message, closeAction);
  }

  private void startMainActivity() {
    try {
      // The main activity class is resolved by name from DataManager. A missing class leads to the
      // error dialog, which ends the app.
      Class<?> mainActivity = Class.forName(DataManager.getInstance().getMainActivityClassName());
      Intent newIntent = new Intent(PrivacyActivity.this, mainActivity);
      newIntent.putExtra("credential", m_SharedCredential);
      startActivity(newIntent);
      finish();
    } catch (ClassNotFoundException ex) {
      Log.e("PrivacyPolicy", "Start MainActivity failed ex=" + ex);
      showErrorDialog(m_Activity.getResources().getString(R.string.hpk_err_msg_abnormal));
    }
  }

  @Override public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  /**
   * Screen-based sizes. They are only built on the path where the consent dialogs are shown.
   */
  public static Size m_Size;
  /**
   * Set in onCreate and used by every static helper in this class.
   */
  private static PrivacyActivity m_Activity;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Must come before setContentView, because window features cannot be requested after content
    // is set.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);

    String sharedCredential = getIntent().getStringExtra("credential");
    if (sharedCredential != null) {
      m_SharedCredential = sharedCredential;
    }

    setContentView(R.layout.hpk_policy_layout);

    int currentapiVersion = Build.VERSION.SDK_INT;
    if (currentapiVersion >= Build.VERSION_CODES.P) {
      // Let the layout extend into the display cutout area
      WindowManager.LayoutParams lp = getWindow().getAttributes();
      lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
      if (currentapiVersion >= Build.VERSION_CODES.R){
        // On Android R and later this replaces SHORT_EDGES, so the layout uses the cutout on every
        // edge.
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
      }
      getWindow().setAttributes(lp);
      getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    PrivacyActivity.m_Activity = this;

    // "agree_result" and "policy_version" in this file decide whether the consent flow is skipped.
    final SharedPreferences prefs = getSharedPreferences("policy_ref", MODE_PRIVATE);
    boolean agreeNotice = prefs.getBoolean("agree_result", false);
    int storageVersion = prefs.getInt("policy_version", 0);
    DataManager.getInstance().loadLocalData(this);
    DataManager.getInstance().setCurrentVersion(storageVersion);

    String shopName = DataManager.getInstance().getShopName();
    if (shopName.equals("huawei")) {
      // The huawei shop gets its SDK initialized here, and the notice dialog is not shown from
      // onCreate (see the check at the end).
      HpkProxy.getInstance().extFunc(this, null, HpkProxy.EXT_GAME_INIT_SDK, null);
    }

    // Fast path: nothing below runs, so no loading, listener, Size or dialogs are set up.
    if (agreeNotice && DataManager.getInstance().getCurrentVersion() >= 10) {
      startMainActivity();
      return;
    }

    m_LoadingAnim = findViewById(R.id.hpk_policy_loading_anim);
    m_LoadingAnim.setVisibility(View.INVISIBLE);

    m_Size = new Size(m_Activity);

    // Registered before loading starts so that the result of loadShopPolicyFromGamePortal reaches
    // this listener.
    DataManager.getInstance().setLoadingListener(new LoadingListener() {
      @Override public void loadingResult(boolean result) {
        if (result) {
          PrivacyActivity.this.runOnUiThread(new Runnable() {
            public void run() {
              checkThenDisplayMainPolicyDialog();
            }
          });
        } else {
          // The result may arrive off the UI thread, so both dialogs are posted to the UI thread.
          PrivacyActivity.this.runOnUiThread(new Runnable() {
            public void run() {
              showErrorDialog(m_Activity.getResources().getString(R.string.hpk_connection_lost_try_again));
            }
          });
        }
      }
    });
    DataManager.getInstance().loadShopPolicyFromGamePortal(this);

    DataManager.getInstance().setCurrentVersion(prefs.getInt("policy_version", 0));
    DataManager.getInstance().setAgreementResult(new AgreementResult() {
      // Runs once the user answers the main policy dialog. The version is saved as 10 either way,
      // so a declined or oppo run still shows the notice next launch because agree_result stays
      // false.
      @Override public void onResult(boolean result) {
        SharedPreferences.Editor editor = prefs.edit();
        // For the oppo shop the agreement is never persisted, so the consent flow repeats on every
        // launch.
        if (DataManager.getInstance().getShopName().equals("oppo")) {
          editor.putBoolean("agree_result", false);
        } else {
          editor.putBoolean("agree_result", result);
        }

        editor.putInt("policy_version", 10);
        editor.apply();
        DataManager.getInstance().setCurrentVersion(10);
        if (result) {
          startMainActivity();
        } else {
          killApplication();
        }
      }
    });

    // Skipped for huawei, matching the SDK init above.
    if (!DataManager.getInstance().getShopName().equals("huawei")) {
      showDialog();
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();

    // Drops the static references so they no longer point at this destroyed activity's views.
    m_LoadingAnim = null;
    m_NoticeDialog = null;
  }

  @Override protected void onResume() {
    super.onResume();
    // Re-applied on every resume because the system can restore the bars while the activity is in
    // the background; IMMERSIVE_STICKY lets a swipe show them only briefly.
    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_FULLSCREEN);
  }
}
