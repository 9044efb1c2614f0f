/*
 * Runs Android runtime permission requests for the game through static methods that block the
 * calling thread until the user answers, and tracks each permission's ask history in the
 * "permissions" preference store. requestPermission is the core: it may show an explanation
 * dialog, then starts PermissionActivity with request code 700 and polls requestStatus until
 * onActivityResult stores the result; on a denial it shows a retry or open-settings dialog and
 * loops. Dialogs are built through runOnUiThread while the caller sleeps on a volatile flag, so a
 * caller on the UI thread would block the very click handlers that end its wait. onPluginStart
 * must run first because the helpers read the stored activity, and isDialogShown stops a second
 * request from starting while one is in progress. A separate exact-alarm path shows a non-blocking
 * dialog that opens the system setting and counts how often it was shown.
 */
package com.solsatra.android.ANMP.GloftDLCN.PackageUtils;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.solsatra.android.ANMP.GloftDLCN.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftDLCN.PackageUtils.PluginSystem.IPluginEventReceiver;
import com.solsatra.android.ANMP.GloftDLCN.R;

/**
 * Implements the plugin lifecycle only to capture the activity and receive activity results; all
 * permission work is done by static methods, so every instance shares the same state.
 */
public class PermissionPlugin implements IPluginEventReceiver
{
  /**
   * Set by onPluginStart. Most methods dereference it with no null check, so they need
   * onPluginStart to have run first.
   */
  private static Activity m_MainActivityRef ;

  /**
   * Values held by requestStatus and showPermissionsMessageResult, which also uses 3 for the
   * open-settings button. requestPermission itself returns only ALLOW or 0, never DENY.
   */
  public static final int PERMISSION_REQUEST_WAITING = 0 ;
  public static final int PERMISSION_REQUEST_ALLOW = 1 ;
  public static final int PERMISSION_REQUEST_DENY = 2 ;
  /**
   * Written by onActivityResult and polled by askSystemForPermission on another thread; volatile
   * makes the stored code visible to the polling loop without locking.
   */
  private static volatile int requestStatus = PERMISSION_REQUEST_WAITING;
  /**
   * Outcome of the last denial dialog: 0 while waiting, 1 for continue, cancel or close, 2 for
   * retry and 3 for open settings. The waiting caller spins until a button changes it.
   */
  private static volatile int showPermissionsMessageResult = 0;
  /**
   * Set by the explanation dialog's button to release the wait loop in showExplanationMessage.
   */
  private static volatile boolean explanationMessageDone = false;
  /**
   * Makes requestPermission return 0 at once while another request is in progress. The dialog
   * helpers save and restore it rather than clearing it.
   */
  private static volatile boolean isDialogShown = false;


  public PermissionPlugin() {}

  @Override
  public void onPluginStart(Activity mainActivity, ViewGroup menuContainer)
  {
    // Resetting requestStatus here discards any code left over from an earlier run.
    m_MainActivityRef = mainActivity ;
    requestStatus = PERMISSION_REQUEST_WAITING;
  }

  @Override
  public void onPreNativeResume() {}

  @Override
  public void onPostNativeResume() {}

  @Override
  public void onPreNativePause() {}

  @Override
  public void onPostNativePause() {}

  /**
   * Never asks AndroidUtils to restart the game.
   */
  public static void ExitApplication(boolean afterUpdate)
  {
    // afterUpdate is ignored, and false is passed every time.
    AndroidUtils.ExitApplication(false);
  }

  /**
   * Maps a permission to the suffix of its preference keys, so every permission not listed shares
   * one set of entries. For example, SCHEDULE_EXACT_ALARM falls to the else branch, which gives
   * the key explanationShowTimes_Storage.
   */
  public static String GetAliasOfPermission(String permission)
    {
      String alias;
      if (permission.equals(Manifest.permission.CAMERA))
        alias = "Camera";
      else if (permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION))
        alias = "Location";
      else if (permission.equals(Manifest.permission.GET_ACCOUNTS))
        alias = "Contacts";
      else if (permission.equals(Manifest.permission.RECORD_AUDIO))
        alias = "Microphone";
      else if (permission.equals(Manifest.permission.SEND_SMS))
        alias = "Sms";
      else if (permission.equals(Manifest.permission.READ_PHONE_STATE))
        alias = "Phone";
      else if (permission.equals(Manifest.permission.POST_NOTIFICATIONS))
        alias = "Notification";
      else
        // Any other permission, including READ_EXTERNAL_STORAGE and
        // WRITE_EXTERNAL_STORAGE, is treated as storage
        alias = "Storage";
      return alias;
    }

    public static boolean IsDialogShown()
    {
      return isDialogShown;
    }

    public static boolean IsFirstTimeAskingForLocationPermission()
    {
      return IsFirstTimeAskingForPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * A missing key (-1) and the value 1 both count as a first ask. SetAskedForPermission moves
     * the stored value from -1 to 1 and then to 0, so this returns false only after two recorded
     * asks. Any preference error is swallowed and yields false.
     */
    public static boolean IsFirstTimeAskingForPermission(String permission)
    {
        boolean isFirstTimeAsking = false;
        try
        {
          String permissionAlias = GetAliasOfPermission(permission);
          int firstTimeRequest = SUtils.getPreferenceInt("firstTimeAskingFor_" + permissionAlias, -1,
                                                        "permissions");
          isFirstTimeAsking = (firstTimeRequest == -1) || (firstTimeRequest == 1);
        }
        catch(Exception e){}

        return isFirstTimeAsking;
    }

    /**
     * Android reports no rationale both before the first request and after the user chooses not to
     * be asked again. The stored first-time flag therefore forces the result to false during the
     * first two asks.
     */
    public static boolean IsNeverAskAgainTicked(String permission)
    {
        boolean neverAskAgain =
            !ActivityCompat.shouldShowRequestPermissionRationale(m_MainActivityRef, permission);
        if(IsFirstTimeAskingForPermission(permission))
          neverAskAgain = false;
        return neverAskAgain;
    }

  public static boolean IsNeverAskAgainTickedForLocationPermission()
  {
    return AndroidUtils.IsNeverAskAgainTicked(Manifest.permission.ACCESS_COARSE_LOCATION);
  }

    /**
     * Advances the ask counter for the permission's alias: a missing key becomes 1, a 1 becomes 0,
     * and a 0 stays 0. Trace: the first request stores 1, the second stores 0, and later requests
     * change nothing.
     */
    public static void SetAskedForPermission(String permission)
    {
        try
        {
          String permissionAlias = GetAliasOfPermission(permission);
          String permissionKey = "firstTimeAskingFor_" + permissionAlias;
          int firstTimeRequest = SUtils.getPreferenceInt(permissionKey, -1, "permissions");
          if(firstTimeRequest == -1)
          {
            // This is first time asking for this permission
            SUtils.setPreference(permissionKey, 1, "permissions");
          }
          else if ( SUtils.getPreferenceInt(permissionKey, 0, "permissions") != 0 )
          {
            // This is second time asking for this permission
            SUtils.setPreference(permissionKey, 0, "permissions");
          }
        }
        catch(Exception e){}
    }

    /**
     * Stores whether the app should still ask. requestPermission writes false when a denial comes
     * with no rationale, and true on any other response.
     */
    public static void SetShouldShowRequestPermission(String permission, boolean shouldShowRequest)
    {
        try
        {
          String permissionAlias = GetAliasOfPermission(permission);

          SUtils.setPreference("shouldShowRequestFor_" + permissionAlias,
                               shouldShowRequest, "permissions");
        }
        catch(Exception e){}
    }

    /**
     * Defaults to true when nothing is stored, so a permission that was never asked is offered; a
     * preference error yields false.
     */
    public static boolean ShouldShowRequestPermission(String permission)
    {
      boolean shouldShowRequest = false;
      try
      {
        String permissionAlias = GetAliasOfPermission(permission);
        shouldShowRequest = SUtils.getPreferenceBoolean(
                                "shouldShowRequestFor_" + permissionAlias, true, "permissions");
      }
      catch(Exception e){}
      return shouldShowRequest;
    }

  public static boolean ShouldShowRequestPermissionForLocation()
  {
    return ShouldShowRequestPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
  }

    /**
     * Below Android 13, notifications need no runtime permission, so true is returned without a
     * lookup.
     */
    public static boolean ShouldShowRequestPermissionForNotification()
    {
      boolean shouldShowRequest = true;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
      {
        shouldShowRequest = ShouldShowRequestPermission(Manifest.permission.POST_NOTIFICATIONS);
      }

      return shouldShowRequest;
    }

    public static boolean ShouldShowRequestPermissionRationale(String permission)
    {
        return ActivityCompat.shouldShowRequestPermissionRationale(
            m_MainActivityRef, permission);
    }

  /**
   * Starts PermissionActivity with request code 700, the code onActivityResult matches, then
   * sleeps in 500 ms steps until requestStatus changes. It blocks the calling thread for the whole
   * system prompt, and requestPermissionAsync is the variant that runs this on a thread of its
   * own.
   */
  private static int askSystemForPermission(String permission)
  {
    // Reset before launching, so a code from an earlier request cannot end the wait early.
    requestStatus = PERMISSION_REQUEST_WAITING;
    Intent intent = new Intent();
    intent.setClassName(SUtils.getApplicationContext().getPackageName(),
        "com.solsatra.android.ANMP.GloftDLCN.PackageUtils.PermissionActivity");
    intent.putExtra("permissionType", permission);
    m_MainActivityRef.startActivityForResult(intent, 700);

    // Ends only when requestStatus becomes nonzero. Interruptions are ignored and the loop keeps
    // sleeping.
    while (requestStatus == PERMISSION_REQUEST_WAITING)
    {
      try
      {
        Thread.sleep(500L);
      }
      catch (Exception e)
      {
      }
    }

    AndroidUtils.SetFirstTimeAskingForPermission(permission);

    return requestStatus;
  }

  /**
   * Before Android 12, exact alarms need no special access, so true is returned.
   */
  public static boolean canScheduleExactAlarm()
  {
    boolean canSchedule = true;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
    {
      AlarmManager alarmMgr = m_MainActivityRef.getSystemService(AlarmManager.class);
      canSchedule = alarmMgr.canScheduleExactAlarms();
    }

    return canSchedule;
  }

  /**
   * Builds the bold, centered title used by the pre-Android 11 AlertDialogs. The text size of 17
   * is in scaled pixels, while the top padding of 50 is in raw pixels.
   */
  private static TextView getCustomTitle(String dialogTitle)
  {
    TextView title = new TextView(m_MainActivityRef);
    title.setText(dialogTitle);
    title.setTextSize(17);
    title.setPadding(0, 50, 0, 0);
    title.setTextColor(Color.BLACK);
    title.setGravity(Gravity.CENTER);
    title.setTypeface(title.getTypeface(), Typeface.BOLD);

    return title;
  }

  /**
   * Bumps the counter that shouldShowExactAlarmExplanation compares with the caller's limit. Below
   * Android 12 nothing is stored.
   */
  private static void increaseExactAlarmExplanationShowTimes()
  {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
    {
      String permissionAlias = GetAliasOfPermission(Manifest.permission.SCHEDULE_EXACT_ALARM);
      String permissionKey = "explanationShowTimes_" + permissionAlias;
      int times = SUtils.getPreferenceInt(permissionKey, 0, "permissions");
      SUtils.setPreference(permissionKey, times + 1, "permissions");
    }
  }

  public static boolean isCameraPermissionEnabled()
  {
    return AndroidUtils.isPermissionEnabled(Manifest.permission.CAMERA);
  }
  public static int isCheckVersionSDKs()
  {
    return AndroidUtils.isCheckVersionSDK();
  }

  public static boolean isContactsPermissionEnabled()
  {
    return AndroidUtils.isPermissionEnabled(Manifest.permission.GET_ACCOUNTS);
  }

  public static boolean isLocationPermissionEnabled()
  {
    return AndroidUtils.isPermissionEnabled(Manifest.permission.ACCESS_COARSE_LOCATION);
  }

  public static boolean isMicrophonePermissionEnabled()
  {
    return AndroidUtils.isPermissionEnabled(Manifest.permission.RECORD_AUDIO);
  }

  /**
   * Uses AndroidUtils.AreNotificationsEnabled instead of the runtime permission check that the
   * other helpers use.
   */
  public static boolean isNotificationPermissionEnabled()
  {
    return AndroidUtils.AreNotificationsEnabled();
  }

  public static boolean isPhonePermissionEnabled()
  {
    return AndroidUtils.isPermissionEnabled(Manifest.permission.READ_PHONE_STATE);
  }

  public static boolean isSMSPermissionEnabled()
  {
    return AndroidUtils.isPermissionEnabled(Manifest.permission.SEND_SMS);
  }

  /**
   * Storage status comes from WRITE_EXTERNAL_STORAGE only.
   */
  public static boolean isStoragePermissionEnabled()
  {
    return AndroidUtils.isPermissionEnabled(Manifest.permission.WRITE_EXTERNAL_STORAGE);
  }

  /**
   * Each synchronous wrapper blocks until requestPermission finishes and returns 1 when granted, 0
   * otherwise. The resource IDs are turned into strings on the calling thread.
   */
  public static int requestCameraPermission(boolean showDialogMessage)
  {
    return requestPermission(Manifest.permission.CAMERA,
      R.string.request_camera_permission_title,
      R.string.request_camera_permission_message,
      R.string.request_camera_permission_deny_all_message,
      R.string.request_camera_permission_explanation, showDialogMessage);
  }

  /**
   * Returns at once and the result is discarded, so callers learn the outcome only by checking
   * isCameraPermissionEnabled later.
   */
  public static void requestCameraPermissionAsync(boolean showDialogMessage)
  {
    requestPermissionAsync(Manifest.permission.CAMERA,
      R.string.request_camera_permission_title,
      R.string.request_camera_permission_message,
      R.string.request_camera_permission_deny_all_message,
      R.string.request_camera_permission_explanation, showDialogMessage);
  }

  public static int requestContactsPermission(boolean showDialogMessage)
  {
    return requestPermission(Manifest.permission.GET_ACCOUNTS,
      R.string.request_contacts_permission_title,
      R.string.request_contacts_permission_message,
      R.string.request_contacts_permission_deny_all_message,
      R.string.request_contacts_permission_explanation, showDialogMessage);
  }

  public static void requestContactsPermissionAsync(boolean showDialogMessage)
  {
    requestPermissionAsync(Manifest.permission.GET_ACCOUNTS,
      R.string.request_contacts_permission_title,
      R.string.request_contacts_permission_message,
      R.string.request_contacts_permission_deny_all_message,
      R.string.request_contacts_permission_explanation, showDialogMessage);
  }

  public static int requestLocationPermission(boolean showDialogMessage)
  {
    return requestPermission(Manifest.permission.ACCESS_COARSE_LOCATION,
      R.string.request_location_permission_title,
      R.string.request_location_permission_message,
      R.string.request_location_permission_deny_all_message,
      R.string.request_location_permission_explanation, showDialogMessage);
  }

  public static void requestLocationPermissionAsync(boolean showDialogMessage)
  {
    requestPermissionAsync(Manifest.permission.ACCESS_COARSE_LOCATION,
      R.string.request_location_permission_title,
      R.string.request_location_permission_message,
      R.string.request_location_permission_deny_all_message,
      R.string.request_location_permission_explanation, showDialogMessage);
  }

  public static int requestMicrophonePermission(boolean showDialogMessage)
  {
    return requestPermission(Manifest.permission.RECORD_AUDIO,
      R.string.request_mic_permission_title,
      R.string.request_mic_permission_message,
      R.string.request_mic_permission_deny_all_message,
      R.string.request_mic_permission_explanation, showDialogMessage);
  }

  public static void requestMicrophonePermissionAsync(boolean showDialogMessage)
  {
    requestPermissionAsync(Manifest.permission.RECORD_AUDIO,
      R.string.request_mic_permission_title,
      R.string.request_mic_permission_message,
      R.string.request_mic_permission_deny_all_message,
      R.string.request_mic_permission_explanation, showDialogMessage);
  }

  /**
   * Below Android 13 this reports ALLOW without prompting, since notifications then need no
   * runtime grant.
   */
  public static int requestNotificationPermission(boolean showDialogMessage)
  {
    int permissionAllowed = PERMISSION_REQUEST_ALLOW;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
    {
      permissionAllowed = requestPermission(Manifest.permission.POST_NOTIFICATIONS,
        R.string.request_notification_permission_title,
        R.string.request_notification_permission_message,
        R.string.request_notification_permission_deny_all_message,
        R.string.request_notification_permission_explanation, showDialogMessage);
    }

    return permissionAllowed;
  }

  public static void requestNotificationPermissionAsync(boolean showDialogMessage)
  {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
    {
      requestPermissionAsync(Manifest.permission.POST_NOTIFICATIONS,
        R.string.request_notification_permission_title,
        R.string.request_notification_permission_message,
        R.string.request_notification_permission_deny_all_message,
        R.string.request_notification_permission_explanation, showDialogMessage);
    }
  }

  /**
   * Resolves the four resource IDs through the activity and forwards to the String overload. A
   * missing resource throws here, before any dialog is shown.
   */
  public static int requestPermission(String permissionType, int titleId, int messageId, 
        int deniedAllSettingsMessageID, int explanationMessageID, boolean showDialogMessage)
  {
    return requestPermission(permissionType, m_MainActivityRef.getString(titleId), 
      m_MainActivityRef.getString(messageId), m_MainActivityRef.getString(deniedAllSettingsMessageID),
      m_MainActivityRef.getString(explanationMessageID), showDialogMessage);
  }

  /**
   * Strings are resolved inside the new thread, and the returned status is discarded.
   */
  public static void requestPermissionAsync(String permissionType, int titleId, int messageId, 
        int deniedAllSettingsMessageID, int explanationMessageID, boolean showDialogMessage)
  {
    Thread thread = new Thread()
    {
      @Override
      public void run()
      {
          requestPermission(
            permissionType, 
            m_MainActivityRef.getString(titleId), 
            m_MainActivityRef.getString(messageId), 
            m_MainActivityRef.getString(deniedAllSettingsMessageID), 
            m_MainActivityRef.getString(explanationMessageID), 
            showDialogMessage);
      }
    };
    thread.setName("Thread-R-Perms");
    thread.start();
  }

  public static int requestPhonePermission(boolean showDialogMessage)
  {
    return requestPermission(Manifest.permission.READ_PHONE_STATE,
      R.string.request_phone_permission_title,
      R.string.request_phone_permission_message,
      R.string.request_phone_permission_deny_all_message,
      R.string.request_phone_permission_explanation, showDialogMessage);
  }

  public static void requestPhonePermissionAsync(boolean showDialogMessage)
  {
    requestPermissionAsync(Manifest.permission.READ_PHONE_STATE,
      R.string.request_phone_permission_title,
      R.string.request_phone_permission_message,
      R.string.request_phone_permission_deny_all_message,
      R.string.request_phone_permission_explanation, showDialogMessage);
  }

  public static int requestSMSPermission(boolean showDialogMessage)
  {
    return requestPermission(Manifest.permission.SEND_SMS,
      R.string.request_sms_permission_title,
      R.string.request_sms_permission_message,
      R.string.request_sms_permission_deny_all_message,
      R.string.request_sms_permission_explanation, showDialogMessage);
  }

  public static void requestSMSPermissionAsync(boolean showDialogMessage)
  {
    requestPermissionAsync(Manifest.permission.SEND_SMS,
      R.string.request_sms_permission_title,
      R.string.request_sms_permission_message,
      R.string.request_sms_permission_deny_all_message,
      R.string.request_sms_permission_explanation, showDialogMessage);
  }

  /**
   * Shows a two-button explanation for exact-alarm access without blocking; the method returns
   * before the dialog appears. A maxExplanationShownTimes of 0 or less means always show and never
   * count; otherwise each button press adds one. Trace with limit 2: a counter of 0 shows the
   * dialog and becomes 1, 1 shows it and becomes 2, then 2 < 2 is false and nothing is shown.
   */
  public static void requestScheduleExactAlarmPermission(final int maxExplanationShownTimes)
  {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
      m_MainActivityRef != null &&
      !m_MainActivityRef.isFinishing() &&
      !m_MainActivityRef.isDestroyed())
    {
      // Captured so the runnable checks the same activity that was checked here, even if
      // m_MainActivityRef changes before the runnable runs.
      final Activity activity = m_MainActivityRef;
      activity.runOnUiThread(new Runnable()
      {
        public void run()
        {
          // The activity may finish between posting and running, so the check is repeated on the
          // UI thread.
          if(activity.isFinishing() || activity.isDestroyed())
            return;

          if(!shouldShowExactAlarmExplanation(maxExplanationShownTimes))
            return;

          final Dialog dialogPermission = new Dialog(activity);
          dialogPermission.setContentView(R.layout.popup_permission);
          // Removes the default window background behind the popup_permission layout.
          if (dialogPermission.getWindow() != null)
            dialogPermission.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

          TextView txtMessage = dialogPermission.findViewById(R.id.txtMessage);
          txtMessage.setText(R.string.request_alarms_and_reminders_permission_explanation);
          txtMessage.setGravity(Gravity.CENTER);

          Button btnNegative = dialogPermission.findViewById(R.id.btnNegative);
          btnNegative.setText(R.string.UTILS_SKB_CANCEL);
          btnNegative.setOnClickListener(new OnClickListener()
          {
            @Override
            public void onClick(View v)
            {
              // Counts only when a limit was given, matching shouldShowExactAlarmExplanation,
              // which ignores the counter for limits of 0 or less.
              if (maxExplanationShownTimes > 0)
                increaseExactAlarmExplanationShowTimes();
              dialogPermission.dismiss();
            }
          });

          Button btnPositive = dialogPermission.findViewById(R.id.btnPositive);
          btnPositive.setText(R.string.UTILS_SKB_OPEN_SETTINGS);
          btnPositive.setOnClickListener(new OnClickListener()
          {
            @Override
            public void onClick(View v)
            {
              if (maxExplanationShownTimes > 0)
                increaseExactAlarmExplanationShowTimes();
              showExactAlarmSettings();
              dialogPermission.dismiss();
            }
          });

          // Not cancelable, so only the two buttons can close it, and every close goes through the
          // counting code.
          dialogPermission.setCancelable(false);
          dialogPermission.setCanceledOnTouchOutside(false);
          if(!activity.isFinishing() && !activity.isDestroyed())
            dialogPermission.show();
        }
      });
    }
  }

  /**
   * Uses the PERMISSION_STORAGE_* strings. showPermissionsMessage recognises the storage case only
   * by comparing the message text with PERMISSION_STORAGE_DISABLED_MESSAGE and its deny-all
   * variant, and that match turns the pre-Android 11 negative button into Close game.
   */
  public static int requestStoragePermission(boolean showDialogMessage)
  {
    return requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
      R.string.PERMISSION_STORAGE_INITIAL_TITLE,
      R.string.PERMISSION_STORAGE_DISABLED_MESSAGE,
      R.string.PERMISSION_STORAGE_DISABLED_MESSAGE_DENY_ALL,
      R.string.PERMISSION_STORAGE_INITIAL_TEXT, showDialogMessage);
  }

  public static void requestStoragePermissionAsync(boolean showDialogMessage)
  {
    requestPermissionAsync(Manifest.permission.WRITE_EXTERNAL_STORAGE,
      R.string.request_storage_permission_title,
      R.string.request_storage_permission_message,
      R.string.request_storage_permission_deny_all_message,
      R.string.request_storage_permission_explanation, showDialogMessage);
  }

  /**
   * Returns false below Android 12, whatever the limit.
   */
  private static boolean shouldShowExactAlarmExplanation(int maxExplanationShownTimes)
  {
    boolean shouldShow = false;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
    {
      if (maxExplanationShownTimes <= 0)
      {
        // Always show explanation
        shouldShow = true;
      }
      else
      {
        String permissionAlias = GetAliasOfPermission(Manifest.permission.SCHEDULE_EXACT_ALARM);
        String permissionKey = "explanationShowTimes_" + permissionAlias;
        int times = SUtils.getPreferenceInt(permissionKey, 0, "permissions");
        shouldShow = (times < maxExplanationShownTimes);
      }
    }

    return shouldShow;
  }

  /**
   * Opens the system page for this package's exact-alarm access. FLAG_ACTIVITY_NEW_TASK starts it
   * in its own task.
   */
  public static void showExactAlarmSettings()
  {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
    {
      Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
                                 Uri.parse("package:" + m_MainActivityRef.getPackageName()));
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      m_MainActivityRef.startActivity(intent);
    }
  }

  /**
   * Shows a one-button explanation on the UI thread and blocks the caller, polling every 100 ms,
   * until that button sets explanationMessageDone. If the activity is already finishing, it
   * returns at once without showing anything. Called from the UI thread, runOnUiThread runs the
   * setup inline and the wait then prevents the click from ever being dispatched.
   */
  private static void showExplanationMessage(final String dialogTitle, final String dialogMessage)
  {
    // Saved so that the restore after the wait leaves the caller's guard as it was.
    final boolean wasDialogShown = isDialogShown;
    // Cleared before posting, so a flag left by an earlier dialog cannot end this wait early.
    explanationMessageDone = false;
    if(m_MainActivityRef == null || m_MainActivityRef.isFinishing() || m_MainActivityRef.isDestroyed())
      return;

    final Activity activity = m_MainActivityRef;
    activity.runOnUiThread(new Runnable()
    {
      public void run()
      {
        if(activity.isFinishing() || activity.isDestroyed())
          return;

        // Before Android 11 a standard AlertDialog is used. From Android 11 on, the
        // popup_permission layout is reused with its negative button and divider hidden.
        if( Build.VERSION.SDK_INT < Build.VERSION_CODES.R )
        {
          AlertDialog.Builder alert = new AlertDialog.Builder(activity);

          // Setting the alert
          alert.setCustomTitle(getCustomTitle(dialogTitle)).setMessage(dialogMessage).setCancelable(false)
            .setPositiveButton(R.string.PERMISSION_NEXT_BUTTON, new DialogInterface.OnClickListener()
            {
              public void onClick(DialogInterface dialog, int which)
              {
                // AlertDialog buttons also dismiss the dialog, so only the flag needs to be set
                // here.
                explanationMessageDone = true;
              }
            });

          AlertDialog alertPermission = alert.create();
          alertPermission.setCancelable(false);
          alertPermission.setCanceledOnTouchOutside(false);
          if (!activity.isFinishing() && !activity.isDestroyed())
          {
            alertPermission.show();

            // Centering the text inside the message,
            TextView msg = alertPermission.findViewById(android.R.id.message);
            if (msg != null)
              msg.setGravity(Gravity.CENTER);
          }
        }
        else
        {
          final Dialog dialogPermission = new Dialog(activity);
          dialogPermission.setContentView(R.layout.popup_permission);
          if (dialogPermission.getWindow() != null)
          dialogPermission.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

          TextView txtMessage = dialogPermission.findViewById(R.id.txtMessage);
          txtMessage.setMovementMethod(new ScrollingMovementMethod());
          txtMessage.setText(dialogMessage);
          // Paddings are given in dp and converted to pixels: with a density of 2.0, 12 dp becomes
          // 24 px and 60 dp becomes 120 px.
          float density = activity.getResources().getDisplayMetrics().density;
          int padding12 = (int)(12 * density);
          int padding60 = (int)(60 * density);
          txtMessage.setPadding(padding12, padding12, padding12, padding60);

          TextView txtDrawLine1 = dialogPermission.findViewById(R.id.drawLine1);
          // INVISIBLE rather than GONE keeps the hidden views' space, so the single OK button
          // stays where the layout puts it.
          txtDrawLine1.setVisibility(View.INVISIBLE);

          Button btnNegative = dialogPermission.findViewById(R.id.btnNegative);
          btnNegative.setVisibility(View.INVISIBLE);

          Button btnPositive = dialogPermission.findViewById(R.id.btnPositive);
          btnPositive.setText(R.string.UTILS_SKB_OK);
          btnPositive.setOnClickListener(new OnClickListener()
          {
            @Override
            public void onClick(View v)
            {
              explanationMessageDone = true;
              dialogPermission.dismiss();
            }
          });

          dialogPermission.setCancelable(false);
          dialogPermission.setCanceledOnTouchOutside(false);

          if(!activity.isFinishing() && !activity.isDestroyed())
            dialogPermission.show();
        }
      }
    });

    while (!explanationMessageDone)
      try
      {
        Thread.sleep(100L);
      }
      catch (Exception e)
      {
      }
      // Runs once after the wait; the while body is only the try statement. A request that holds
      // the dialog keeps it until it ends.
      isDialogShown = wasDialogShown;
  }

  /**
   * Public entry point. It resets the result before delegating, so the wait inside lasts until a
   * button is pressed.
   */
  public static void showPermissionsMessage(int titleId, int messageId, boolean deniedAllSettings)
  {
    showPermissionsMessageResult = PERMISSION_REQUEST_WAITING;
    showPermissionsMessage(m_MainActivityRef.getString(titleId),
                      m_MainActivityRef.getString(messageId), deniedAllSettings);
  }

  /**
   * Shows the denial dialog and blocks the caller until a button sets
   * showPermissionsMessageResult. Storage is detected from the message text. Before Android 11,
   * Continue (or Close game, which also exits for storage) gives 1; the positive button gives 3
   * and opens the app's settings when deniedAllSettings is true, or 2 for Retry otherwise. From
   * Android 11 the negative button is always Cancel, gives 1 and never exits.
   */
  private static void showPermissionsMessage(final String dialogTitle, final String dialogMessage, boolean deniedAllSettings)
  {
    final boolean wasDialogShown = isDialogShown;
    // Set for the dialog's lifetime and restored to the saved value after the wait, so inside
    // requestPermission it stays true.
    isDialogShown = true;
    final boolean isStoragePermission = SUtils.getApplicationContext().getString(R.string.PERMISSION_STORAGE_DISABLED_MESSAGE).equals(dialogMessage) ||
            SUtils.getApplicationContext().getString(R.string.PERMISSION_STORAGE_DISABLED_MESSAGE_DENY_ALL).equals(dialogMessage);
    final boolean deniedAllSettingsRef = deniedAllSettings;
    if(m_MainActivityRef == null || m_MainActivityRef.isFinishing() || m_MainActivityRef.isDestroyed())
      return;

    final Activity activity = m_MainActivityRef;
    activity.runOnUiThread(new Runnable()
    {
      public void run()
      {
        if(activity.isFinishing() || activity.isDestroyed())
          return;

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
        {
          AlertDialog.Builder alert = new AlertDialog.Builder(activity);

          // Setting the alert
          alert.setCustomTitle(getCustomTitle(dialogTitle)).setMessage(dialogMessage).setCancelable(false)
            .setNegativeButton(isStoragePermission ? R.string.UTILS_SKB_CLOSE_GAME : R.string.PERMISSION_CONTINUE_BUTTON, new DialogInterface.OnClickListener()
            {
              public void onClick(DialogInterface dialog, int which)
              {
                  showPermissionsMessageResult = PERMISSION_REQUEST_ALLOW;
                  if(isStoragePermission)
                    ExitApplication(false);
              }
            });
          if (deniedAllSettingsRef == true)
          {
            alert.setPositiveButton(R.string.UTILS_SKB_OPEN_SETTINGS, new AlertDialog.OnClickListener()
            {
              public void onClick(DialogInterface dlg, int i)
              {
                showPermissionsMessageResult = 3;
                try
                {
                  // ACTION_APPLICATION_DETAILS_SETTINGS targets this package's own page. If
                  // starting it throws, the general application settings list is opened instead.
                  Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                  Uri uri = Uri.parse("package:" + SUtils.getApplicationContext().getPackageName());
                  intent.setData(uri);
                  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  activity.startActivity(intent);
                }
                catch (Exception e)
                {
                  Intent intent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
                  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  activity.startActivity(intent);
                }
              }
            });
          } else
          {
          alert.setPositiveButton(
            R.string.UTILS_SKB_RETRY, new DialogInterface.OnClickListener()
            {
              public void onClick(DialogInterface dialog, int which)
              {
                showPermissionsMessageResult = PERMISSION_REQUEST_DENY;
              }
            });
            }

          AlertDialog alertPermission = alert.create();
          alertPermission.setCancelable(false);
          alertPermission.setCanceledOnTouchOutside(false);
          if (!activity.isFinishing() && !activity.isDestroyed())
          {
            alertPermission.show();

            // Centering the text inside the message,
            TextView msg = alertPermission.findViewById(android.R.id.message);
            msg.setGravity(Gravity.CENTER);
          }
        }
        else
        {
          final Dialog dialogPermission = new Dialog(activity);
          dialogPermission.setContentView(R.layout.popup_permission);
          if (dialogPermission.getWindow() != null)
          dialogPermission.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

          TextView txtMessage = dialogPermission.findViewById(R.id.txtMessage);
          txtMessage.setMovementMethod(new ScrollingMovementMethod());
          txtMessage.setText(dialogMessage);
          txtMessage.setGravity(Gravity.CENTER);
          // Same dp conversion as the explanation dialog, but with 90 dp at the bottom: a density
          // of 3.0 gives 36 px on the sides and 270 px at the bottom.
          float density = activity.getResources().getDisplayMetrics().density;
          int padding12 = (int)(12 * density);
          int padding90 = (int)(90 * density);
          txtMessage.setPadding(padding12, padding12, padding12, padding90);

          Button btnNegative = dialogPermission.findViewById(R.id.btnNegative);
          btnNegative.setText(R.string.UTILS_SKB_CANCEL);
          btnNegative.setOnClickListener(new OnClickListener()
          {
            @Override
            public void onClick(View v)
            {
              showPermissionsMessageResult = PERMISSION_REQUEST_ALLOW;
              dialogPermission.dismiss();
            }
          });

          Button btnPositive = dialogPermission.findViewById(R.id.btnPositive);
          if (deniedAllSettingsRef == true)
          {
            btnPositive.setText(R.string.UTILS_SKB_OPEN_SETTINGS);
            btnPositive.setOnClickListener(new OnClickListener()
            {
              @Override
              public void onClick(View v)
              {
                showPermissionsMessageResult = 3;
                try
                {
                  Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                  Uri uri = Uri.parse("package:" + SUtils.getApplicationContext().getPackageName());
                  intent.setData(uri);
                  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  activity.startActivity(intent);
                }
                catch (Exception e)
                {
                  Intent intent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
                  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  activity.startActivity(intent);
                }
                dialogPermission.dismiss();
              }
            });
          }
          else
          {
            btnPositive.setText(R.string.UTILS_SKB_RETRY);
            btnPositive.setOnClickListener(new OnClickListener()
            {
              @Override
              public void onClick(View v)
              {
                showPermissionsMessageResult = PERMISSION_REQUEST_DENY;
                dialogPermission.dismiss();
              }
            });
          }

          dialogPermission.setCancelable(false);
          dialogPermission.setCanceledOnTouchOutside(false);
          if(!activity.isFinishing() && !activity.isDestroyed())
            dialogPermission.show();
        }
      }
    });

    // Same polling as in showExplanationMessage. The restore below runs once after the loop,
    // because the loop body is only the try statement.
    while (showPermissionsMessageResult == PERMISSION_REQUEST_WAITING)
      try
      {
        Thread.sleep(100L);
      } catch (Exception e) {}
      isDialogShown = wasDialogShown;
    }

    /**
     * Core request flow. It returns 1 when the permission is already held or gets granted, and 0
     * in every other case, including when another request holds isDialogShown. It blocks through
     * each dialog and the system prompt, so the dialogs can be answered only when it runs off the
     * UI thread.
     */
    public static int requestPermission(String permissionType, String titleString, String messageString, 
        String deniedAllSettingsMessageString, String explanationMessageString, boolean showDialogMessage)
    {
          int permissionAllowed = 0;

      // Prioritize checking if dialog is already shown to avoid duplicate dialogs
      if (IsDialogShown() == true)
      {
        return permissionAllowed;
      }

      permissionAllowed = PERMISSION_REQUEST_ALLOW;
      // Held for the whole request, so a concurrent call returns 0 instead of stacking dialogs.
      // Both exits below clear it.
      isDialogShown  = true;
          requestStatus = PERMISSION_REQUEST_WAITING;
      if (!AndroidUtils.isPermissionEnabled(permissionType))
      {
          // Computed before SetAskedForPermission, so the first-time override reflects the state
          // from before this request.
          boolean neverAskAgain = IsNeverAskAgainTicked(permissionType);
        SetAskedForPermission(permissionType);
        // Before Android 11, a permission flagged never-ask-again skips the system prompt and at
        // most shows the settings dialog. Otherwise the explanation is always shown first.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
        {
          if(neverAskAgain)
          {

            if (showDialogMessage)
            {
            showPermissionsMessage(titleString, deniedAllSettingsMessageString, neverAskAgain);
            }
            isDialogShown = false;
            permissionAllowed = 0;
            return permissionAllowed;
          }
          showExplanationMessage(titleString, explanationMessageString);
        }
        else
        {
          // From Android 11 on, the explanation appears when Android asks for a rationale or the
          // counter, already advanced above, still reads 1. Trace: the first request stores 1 and
          // shows it; the second stores 0, so only a rationale shows it.
          if( ActivityCompat.shouldShowRequestPermissionRationale( 
            m_MainActivityRef, permissionType) || IsFirstTimeAskingForPermission(permissionType)){
            showExplanationMessage(titleString, explanationMessageString);
          }
        }

        boolean nextIteration = true;
        do
        {
          // Reset on each pass, so the dialog below waits for a fresh button press.
          showPermissionsMessageResult = PERMISSION_REQUEST_WAITING;
          int response = askSystemForPermission(permissionType);
          if (response == PERMISSION_REQUEST_DENY)
          {
            showPermissionsMessageResult = PERMISSION_REQUEST_WAITING;
            // The rationale is read again after the denial. False now means the user chose not to
            // be asked again, so the message switches to the deny-all text with an Open settings
            // button, and the should-ask flag is stored as false.
            neverAskAgain = !ActivityCompat.shouldShowRequestPermissionRationale( 
              m_MainActivityRef, permissionType);
            String dialogMessage = messageString;
            if(neverAskAgain)
            {
              SetShouldShowRequestPermission(permissionType, false);

              dialogMessage = deniedAllSettingsMessageString;
            }

            showPermissionsMessage(titleString, dialogMessage, neverAskAgain);
            // A result of 1 (continue or cancel) or 3 (open settings) stops with 0; a result of 2
            // (retry) runs the system prompt again.
            if (showPermissionsMessageResult == PERMISSION_REQUEST_ALLOW)
            {
              permissionAllowed = 0;
              nextIteration = false;
            }

            if (showPermissionsMessageResult == PERMISSION_REQUEST_DENY)
            {
              nextIteration = true;
            }

            if (showPermissionsMessageResult == 3)
            {
              permissionAllowed = 0;
              nextIteration = false;
            }
          }
          else
          {
            // Any response other than DENY counts as granted and re-enables future asks.
            SetShouldShowRequestPermission(permissionType, true);
            nextIteration = false;
            permissionAllowed = PERMISSION_REQUEST_ALLOW;
          }
        }
        while (nextIteration);
      }
      isDialogShown = false;
      return permissionAllowed;
    }

  @Override
  public boolean onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Matches the code askSystemForPermission uses. Storing the result code releases its polling
    // loop, and returning true marks the result as handled.
    if (requestCode == 700)
    {
      requestStatus = resultCode;
      return true;
    }

    return false;
  }
}
