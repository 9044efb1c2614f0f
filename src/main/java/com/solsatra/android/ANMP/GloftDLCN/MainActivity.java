/*
 * Hosts the game's single activity: a static block loads the native library, and only when that
 * succeeds does onCreate build a full-screen layout around one SurfaceView, start the Java
 * dispatchers and the JNI bridge, and forward lifecycle, input, surface, thermal, memory and
 * configuration events to native code. Surface changes are queued in the inner
 * NativeSurfaceUpdater and pushed through JNIBridge only once m_bApplicationDidFinishLaunching is
 * true, the same flag that gates key, touch and signal dispatch. The static m_sInstance is set in
 * onCreate and backs getActivityContext(), which the static popup helpers rely on. The class also
 * picks an external storage folder from the app files directory and /proc/mounts, keeps a
 * once-a-day DLC download record in a DlcTime file, and builds share intents for SMS and messaging
 * apps.
 */
package com.solsatra.android.ANMP.GloftDLCN;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.solsatra.android.ANMP.GloftDLCN.GLUtils.CrashlyticsUtils;
import com.solsatra.android.ANMP.GloftDLCN.GLUtils.CutoutHelper;
import com.solsatra.android.ANMP.GloftDLCN.GLUtils.LowProfileListener;
import com.solsatra.android.ANMP.GloftDLCN.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftDLCN.GLUtils.TopLayer;
import com.solsatra.android.ANMP.GloftDLCN.PackageUtils.AndroidUtils;
import com.solsatra.android.ANMP.GloftDLCN.PackageUtils.Dispatchers.InputDispatcher;
import com.solsatra.android.ANMP.GloftDLCN.PackageUtils.Dispatchers.SignalDispatcher;
import com.solsatra.android.ANMP.GloftDLCN.PackageUtils.HpkUtils;
import com.solsatra.android.ANMP.GloftDLCN.PackageUtils.JNIBridge;
import com.solsatra.android.ANMP.GloftDLCN.PackageUtils.UtilsBatteryStateReceiver;
import com.solsatra.android.ANMP.GloftDLCN.PackageUtils.UtilsNetworkStateReceiver;
import com.solsatra.android.hpk.app.HpkApplication;
import com.solsatra.antihack.AntihackUtils;
import com.solsatra.cmp.CMPSDK;
import com.solsatra.ingamebrowser.InGameBrowser;
import com.google.firebase.FirebaseApp;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Vector;

public class MainActivity extends HpkActivity implements SurfaceHolder.Callback 
{
    /**
     * Set by ExitApplication and read by KillApplication to decide whether a relaunch is started
     * or scheduled before the process is killed.
     */
    private boolean m_bRestartApplicationOnExit;

    private RelativeLayout mFrameLayout = null;
    private SurfaceView m_SurfaceView = null;
    private InputDispatcher m_InputDispatcher = null;
    private SignalDispatcher m_SignalDispatcher = null; 
    /**
     * Chosen in onCreate from the device model and window shape; SetOrientationLock(true) reads it
     * to choose user landscape or user portrait.
     */
    boolean m_bLandscapeApplication = false;
    /**
     * Rebuilt from the display cutout on every insets pass over the frame layout, so it stays null
     * until the first pass.
     */
    public CutoutHelper m_CutoutHelper = null;
    
    /**
     * Assigned in onCreate only after the duplicate-launch check, so an instance that finishes at
     * once never replaces it; getActivityContext returns it.
     */
    public static MainActivity	 m_sInstance = null;
    public Intent                m_currentIntent = null;
    public boolean               m_hasTrackedLaunchLink = false;
    
    /**
     * Holds the "credential" extra of the launching intent when one was present; otherwise it
     * keeps its previous value.
     */
    public static String    m_sharedCredential = "";
    private boolean 		m_bInitSharedPref = false;
    /**
     * False until onCreateContinuation has run InitializeAll; guards every use of
     * m_InputDispatcher, m_SignalDispatcher and the native surface, which are not ready before
     * then, and is cleared again when the activity finishes in onPause.
     */
    private boolean 		m_bApplicationDidFinishLaunching;
 
    /**
     * Together with m_bIsSurfaceDestroyed, suppresses resolution notifications in
     * onConfigurationChanged while the activity is paused.
     */
    private boolean m_bIsPaused = false;
 
    /**
     * Last reported size in dp, from the configuration; onConfigurationChanged compares against
     * it.
     */
    private Point                screenResolution;
    private boolean m_bIsSurfaceDestroyed = false;
    
    /**
     * Count of TrackingDLC calls since the last daily reset; with m_trackingFileName it forms the
     * record written to the DlcTime file.
     */
    private int m_trackingDLCCount = 0;
    /**
     * Names of downloads started but not finished, each prefixed with '-', after a leading "0"
     * that marks a fresh record.
     */
    private String m_trackingFileName = "0";

    private NativeSurfaceUpdater m_NativeSurfaceUpdater = new NativeSurfaceUpdater();

    /**
     * Keeps the last "permissionType" extra seen in an onActivityResult for the checked request
     * code; a result without the extra leaves the old value.
     */
    public static String permissionType = "";

    /**
     * Used by ShareNativeDialog; registered while the field is initialised because the Activity
     * Result API requires registration before the activity is started.
     */
    ActivityResultLauncher<Intent> mStartForResult = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    result.getResultCode();
                }
            });
 

    /**
     * Dismisses the dialog that ShowCustomPopupWithoutOK stored; CustomDialog is only assigned
     * there, so a popup must have been shown first.
     */
    public static void CloseNoSupportPopup(){
        CustomDialog.dismiss();
    }

    /**
     * Holds the most recent popup; each new popup replaces the reference.
     */
    static AlertDialog CustomDialog;

    /**
     * Builds the dialog on the UI thread, so it can be called from any thread; it has no buttons
     * and cannot be cancelled, so only CloseNoSupportPopup removes it.
     */
    public static void ShowCustomPopupWithoutOK(final String title, final String body, final int iconID ){        
        
        MainActivity.getActivityContext().runOnUiThread(new Runnable(){
                @Override
                public void run(){

                    // Get screen metrics in order to set the dialog size to be 80% of them

                    Point size = new Point();
                    ((Activity) MainActivity.getActivityContext()).getWindowManager().getDefaultDisplay().getSize(size);
                    int screenWidth = size.x;
                    int screenHeight = size.y;
                    // Makes width the longer side whatever the rotation: a 1080x2340 portrait
                    // screen becomes 2340x1080, giving a 1872x864 dialog and a 468-pixel-wide
                    // image.
                    if (screenHeight > screenWidth)
                    {
                        screenWidth = screenHeight;
                        screenHeight = size.x;
                    }

                    int EXPECTED_WIDTH = (int) ((float) screenWidth * 0.8);
                    int EXPECTED_HEIGHT = (int) ((float) screenHeight * 0.8);

                    AlertDialog.Builder custom_dialog_builder = new AlertDialog.Builder(MainActivity.getActivityContext());
                    custom_dialog_builder.setTitle(null);

                    // Returning false leaves each key to the dialog's default handling, which with
                    // setCancelable(false) does not dismiss it.
                    custom_dialog_builder.setOnKeyListener(new DialogInterface.OnKeyListener(){
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event){
                            return false;
                        }
                    });

                    RelativeLayout viewLayout =
                            (RelativeLayout) LayoutInflater.from(MainActivity.getActivityContext()).inflate(R.layout.gi_layout_no_support_mode, null, false);

                    ImageView image = (ImageView) viewLayout.findViewById(R.id.imageView1);
                    image.setImageResource(iconID);

                    int imageWidth = EXPECTED_WIDTH / 4;
                    image.getLayoutParams().width = imageWidth;

                    // An iconID of 0 removes the image from the layout so the message alone fills
                    // the dialog.
                    if (iconID == 0){
                        image.setVisibility(View.GONE);
                    }

                    TextView text = (TextView) viewLayout.findViewById(R.id.textMessage);
                    text.setText(body);         

                    custom_dialog_builder.setView(viewLayout);

                    CustomDialog = custom_dialog_builder.create();
                    CustomDialog.setCancelable(false);
                    CustomDialog.setCanceledOnTouchOutside(false);
                    CustomDialog.show();
                    // Applied after show() so this size replaces the one the dialog window takes
                    // when it is shown.
                    CustomDialog.getWindow().setLayout(EXPECTED_WIDTH, EXPECTED_HEIGHT);
                    
                }
        });
    }

    /**
     * Shows the no-support popup with the two message strings joined by a newline and a fixed
     * character drawable as the icon.
     */
    public static void ShowNoSupportPopup(){
        String title = getActivityContext().getString(R.string.no_support_title);
        String body  = getActivityContext().getString(R.string.no_support_msg1) + "\n" + getActivityContext().getString(R.string.no_support_msg2);
        ShowCustomPopupWithoutOK(title, body, R.drawable.npc_lisa);
    }
    
    /**
     * Java modules come first because the signal dispatcher needs mFrameLayout, then the native
     * side is initialised and handed the activity, then immersive mode is applied.
     */
    private void InitializeAll()
    {
        InitializeJavaModules();
        InitializeNativeModules();
        LowProfileListener.ActivateImmersiveMode(this);
        
        // A missing value (-1) means this is the first launch, stored as 1; every later launch
        // stores 0.
        if(SUtils.getPreferenceInt("firstTimeLaunchGame", -1, "permissions") == -1)
        {
        	SUtils.setPreference("firstTimeLaunchGame", 1, "permissions");
        }
        else
        {
        	SUtils.setPreference("firstTimeLaunchGame", 0, "permissions");
        }
    }

    private void InitializeJavaModules()
    {
        m_InputDispatcher = new InputDispatcher();
        m_SignalDispatcher = new SignalDispatcher();
        m_SignalDispatcher.StartDispatcher(this, mFrameLayout);
    }

    private void InitializeNativeModules()
    {
        JNIBridge.NativeInit();
        // m_sInstance is already set by onCreate before this runs, so native code receives this
        // activity.
        JNIBridge.SetActivity(m_sInstance);
    }

    /**
     * Ends the process; when a restart was requested, it first starts the launch intent directly
     * above API 28, or otherwise schedules an alarm 900 ms ahead that reopens this activity.
     */
    private void KillApplication() 
    {
        if (m_bRestartApplicationOnExit) {
            if (Build.VERSION.SDK_INT > 28) {
                Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mStartActivity);
            } else {
                AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

                Intent restartIntent = new Intent(getIntent());
                // Dropping the extras keeps the relaunch from carrying the old intent's data, such
                // as the credential.
                restartIntent.replaceExtras((Bundle)null);
                restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // FLAG_IMMUTABLE is needed because recent Android versions reject PendingIntents
                // that state no mutability.
                PendingIntent intent = PendingIntent.getActivity(MainActivity.this, 0, restartIntent, PendingIntent.FLAG_IMMUTABLE);
                am.set(AlarmManager.RTC, System.currentTimeMillis() + 900, intent);
            }
        }
        
        // The alarm is held by AlarmManager, so it still fires after this process is gone.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Touches the view, so it must run on the UI thread; SetKeepScreenOn is the wrapper that
     * guarantees this.
     */
    private void SetScreenOn(boolean screenOn){
        m_SurfaceView.setKeepScreenOn(screenOn);
    }
    
    /**
     * Works out the device's natural orientation from rotation and size, then maps the rotation to
     * an ActivityInfo constant: a natural-portrait phone at rotation 90 with 2340x1080 pixels
     * returns LANDSCAPE, while a natural-landscape tablet at rotation 0 with 1920x1200 also
     * returns LANDSCAPE.
     */
    public int GetCurrentScreenOrientation()
	{
		int rotation = getWindowManager().getDefaultDisplay().getRotation();
	    DisplayMetrics dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
	    int width = dm.widthPixels;
	    int height = dm.heightPixels;

		// True for natural-landscape devices, and also for square displays where width equals
		// height, so those use this first table.
		if (!(((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && height > width) || 
				((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && width > height))) {
			switch(rotation) {
	       		case Surface.ROTATION_0:
	       			return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;				
	       		case Surface.ROTATION_90:
	       			return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	       		case Surface.ROTATION_180:
	       			return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
	       		case Surface.ROTATION_270:
	       			return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
	       		default:
	       			return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	     	}
	   	}
		// Reached only by natural-portrait devices, where rotation 0 is portrait and rotation 90
		// is landscape.
		if (rotation == Surface.ROTATION_0)
        {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
	
		if (rotation == Surface.ROTATION_90)
        {
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
	
		if (rotation == Surface.ROTATION_180)
        {
            return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        }
	
		if (rotation == Surface.ROTATION_270)
        {
            return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        }
	
		return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	}

	/**
	 * Returns null before onCreate assigns m_sInstance, so the static popup helpers must not run
	 * earlier.
	 */
	public static Activity getActivityContext()
    {
    	
        return (MainActivity.m_sInstance);
    }

	/**
	 * While true, the back key minimises the application instead of going to the dispatchers.
	 */
	public static boolean g_isLogoState = false;

    public boolean isFullSreenAds(){return false;}

	/**
	 * When false, onCreate builds no content view and every lifecycle, input and surface handler
	 * returns early or skips native calls.
	 */
	private static boolean sNativeLibIsLoaded = false ;

    private static UtilsNetworkStateReceiver sNetworkReceiver;
    private static UtilsBatteryStateReceiver sBatteryReceiver;

    /**
     * Runs once when the class loads; catching Throwable is needed because a missing library
     * raises UnsatisfiedLinkError, which is an Error and not an Exception.
     */
    static
    {
        try
        {
            System.loadLibrary("DML");
            sNativeLibIsLoaded = true;
        }
        catch (Throwable t)
        {
            sNativeLibIsLoaded = false;
        }
    }
    
    /**
     * false pins whatever physical orientation the display has now; true allows both landscapes,
     * or both portraits, following the sensor and user setting.
     */
    public void SetOrientationLock(boolean bLock)
	{
		if (bLock == false)
		{
			setRequestedOrientation(GetCurrentScreenOrientation());			
		}
		else
		{
			if (m_bLandscapeApplication) {													
		        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
		    } else {
		    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
		    }
		}
	}
    
    // ==================== OVERRIDDEN  API ========================
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	EdgeToEdge.enable(this);
        
        super.onCreate(savedInstanceState);    
        
        HpkApplication.getContext(this);
        DataSharing.Init();
        
        Configuration config = getResources().getConfiguration();
        // Baseline in dp for onConfigurationChanged; dp values stay the same across density
        // changes alone.
        screenResolution = new Point(config.screenWidthDp, config.screenHeightDp);    

        m_currentIntent = getIntent();
        m_hasTrackedLaunchLink = false;
        
        String credentials = m_currentIntent.getStringExtra("credential");
        if( credentials != null )
        	m_sharedCredential = credentials;
        	
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        // When this activity is not the task root and the intent carries a launcher MAIN action,
        // or an action containing the checked application prefix, an instance is already running,
        // so this copy finishes before it can overwrite m_sInstance.
        if (!isTaskRoot()
        	 && getIntent().getAction() != null
        	 && (getIntent().getAction().equals(Intent.ACTION_MAIN) || getIntent().getAction().contains("com.facebook.application"))) 
        {
            finish();
            return;
        }
        
        m_sInstance = this;
        AntihackUtils.Initialize(this);
        
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        
        String sModel = Build.MODEL;
        // On models whose name contains the checked marker, the orientation follows the current
        // window shape; every other device is treated as landscape.
        if(sModel.contains("Chromebook"))
        {
            if(width > height) 
            {
            	m_bLandscapeApplication = true;
            }
            else 
            {
            	m_bLandscapeApplication = false;
            }
        }
        else
        {
            m_bLandscapeApplication = true;
        }
        
        SetOrientationLock(true);
      
        m_bApplicationDidFinishLaunching = false;
        
        // Lets the window draw into the cutout on short edges from API 28, and into every cutout
        // edge from API 30, with content laid out behind the navigation bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            {
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
            }
                
            getWindow().setAttributes(lp);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }

        // Crash reporting is set up unless HpkUtils reports the store build it checks.
        if (!HpkUtils.isBilibiliStore()) {
            FirebaseApp.initializeApp(this);
            CrashlyticsUtils.Init(getApplicationContext());

            String model = Build.MODEL;
            CrashlyticsUtils.SetDeviceModel(model);
        }
        
        // The receivers, views and consent SDK exist only when the native library loaded; CMPSDK
        // runs after onCreateContinuation because it needs mFrameLayout.
        if ( sNativeLibIsLoaded ) {
            sNetworkReceiver = new UtilsNetworkStateReceiver();
            sBatteryReceiver = new UtilsBatteryStateReceiver();
            onCreateContinuation();

            CMPSDK.Initialize(m_sInstance, mFrameLayout);
        }
    }

    /**
     * Builds the view tree, then initialises the modules, storage folder, thermal listener and
     * audio manager; the launch flag is set after InitializeAll, so dispatchers are never reached
     * before they exist.
     */
    private void onCreateContinuation()
    {
        mFrameLayout = new RelativeLayout(this);
        m_SurfaceView = new SurfaceView(this);
        m_SurfaceView.setEnabled(true);
        m_SurfaceView.setFocusable(true);
        m_SurfaceView.setFocusableInTouchMode(true);
        // Registering before the view is attached ensures the first surfaceCreated and
        // surfaceChanged reach this activity.
        m_SurfaceView.getHolder().addCallback(this);

        Drawable draw = getDrawable(com.solsatra.android.hpk.R.drawable.hpk_policy_bg_activity);
            
        // This background stays visible until DeleteBackground makes the surface transparent.
        m_SurfaceView.setBackground(draw);
 
        mFrameLayout.addView(m_SurfaceView);
        setContentView( mFrameLayout );

        ViewCompat.setOnApplyWindowInsetsListener(mFrameLayout, new OnApplyWindowInsetsListener() {
            @NonNull
            @Override
            public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
                // Insets are returned unchanged so child views still receive them.
                m_CutoutHelper = new CutoutHelper(insets.getDisplayCutout());
                return insets;
            }
        });
        
        TopLayer.SetContainer(mFrameLayout);

        // Hides the status bar for the whole window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        					 WindowManager.LayoutParams.FLAG_FULLSCREEN);

        InitializeAll();
        m_bApplicationDidFinishLaunching = true;
       
        String cachePath = SUtils.getSDFolder();
        SUtils.createNoMedia(cachePath);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // Available from API 29; every thermal status change is forwarded to native code.
            powerManager.addThermalStatusListener(new PowerManager.OnThermalStatusChangedListener()
            {
                public void onThermalStatusChanged(int status)
                {
                    JNIBridge.NativeOnThermalStatusChanged(status);
                }
            });
        }

		myAudioManager = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
        // mSD_Folder is assigned only here, so before this line getSDFolder returns an empty
        // string.
        mSD_Folder = this.setSDFolder();

        // A value of exactly "1" in the QA override file inside the chosen folder shows a
        // diagnostic toast.
        String stringValue = SUtils.getOverriddenSetting(MainActivity.mSD_Folder + "/qaTestingConfigs.txt", "OUTPUT_AF_REVISION");
        if (stringValue != null && stringValue.equals("1")) {
            showToast("AF Revision", "6.10.1.26520");
        }
    }

    @Override
    protected void onStart() 
    {
		super.onStart();
    }

    /**
     * With ChangeProfile at 1, onStop sets PrepareForceClose to 1 and this clears it; a stop not
     * followed by a restart leaves it at 1, which the first GameResume of the next process turns
     * into ForceClose.
     */
    @Override
    protected void onRestart() 
    {
		super.onRestart();
		
		if(SUtils.getPreferenceInt("ChangeProfile", 0, "GFX") == 1)
		{
			SUtils.setPreference("PrepareForceClose", 0, "GFX");
		}
    }

    /**
     * An open in-game browser is force-closed before GameResume, which re-registers the receivers
     * that onPause removed.
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        m_bIsPaused = false;

        if ( !sNativeLibIsLoaded ) {
            return;
        }
        
        if(InGameBrowser.IsIGBDisplayed()){
            InGameBrowser.forceExit();
        }

       GameResume();
       
    }

    /**
     * Unregisters the receivers registered in GameResume, so each resume and pause pair keeps
     * registration balanced.
     */
    @Override
    protected void onPause()
    {
        super.onPause();

        m_bIsPaused = true;

        if ( !sNativeLibIsLoaded ) {
            return;
        }
        if (m_bApplicationDidFinishLaunching)
        {
            m_SignalDispatcher.OnPause();
        }

        // A finishing activity clears the launch flag and ends the process, with a restart if
        // ExitApplication asked for one.
        if (isFinishing())
        {
            m_bApplicationDidFinishLaunching = false;
            KillApplication();
        }

        unregisterReceiver(sNetworkReceiver);
        unregisterReceiver(sBatteryReceiver);
   }
    
   @Override
	protected void onStop() 
   {
		super.onStop();
		
		if(SUtils.getPreferenceInt("ChangeProfile", 0, "GFX") == 1)
		{
			SUtils.setPreference("PrepareForceClose", 1, "GFX");
		}
    }
    /**
     * Focus returning re-applies immersive mode, since dialogs and system panels can bring the
     * system bars back.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if ( !sNativeLibIsLoaded ) {
            return;
        }
        if( hasFocus == true )
        {
        	LowProfileListener.ActivateImmersiveMode(this);
        }
        else
        {
        	// On one device model, losing focus triggers a garbage collection request.
        	if(android.os.Build.MODEL.contains("Nexus 7")) {
        		System.gc();
        	}

        }
    }

	/**
	 * With ChangeProfile at 1, destroying the activity records ForceClose as 1 in the GFX
	 * preferences.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(SUtils.getPreferenceInt("ChangeProfile", 0, "GFX") == 1)
		{
			SUtils.setPreference("ForceClose", 1, "GFX");
		}
	}

    /**
     * Logs the trim level and, with the native library loaded, notifies native code and logs
     * system memory in MB.
     */
    @Override
    public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        CrashlyticsUtils.SendLog("OnTrimMemory " + level);

        if ( sNativeLibIsLoaded ) {
            JNIBridge.NotifyTrimMemory(level);

            ActivityManager am = (ActivityManager) SUtils.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(memoryInfo);

            // Byte values are divided by 1048576 (1024*1024) for MB; the native free value is
            // rounded to two decimals, so 123.456 becomes round(12345.6) / 100.0 = 123.46.
            CrashlyticsUtils.SendLog("MemoryInfo: LowMemory " + memoryInfo.lowMemory
                    + ", availMem " + memoryInfo.availMem / 1048576L
                    + " mb, threshold " + memoryInfo.threshold / 1048576L
                    + " mb, totalMem " + memoryInfo.totalMem / 1048576L
                    + " mb, memFree " + (float) Math.round(JNIBridge.NativeGetCurrentAvailableRamInMegaBytes() * 100.0) / 100.0 + " mb");
        }
    }
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // In logo state the back key minimises the app and is consumed before any dispatcher sees
        // it.
        if ( keyCode == KeyEvent.KEYCODE_BACK )
		{
			if( g_isLogoState )
			{
				AndroidUtils.MinimizeApplication();
				return true;
			}
		}
	
        // Every other key passes through LowProfileListener first, then to the input dispatcher,
        // and falls back to the default handling if neither consumes it.
        LowProfileListener.onKeyDown(MainActivity.this, keyCode);
	   
        //Dispatch to native modules
        if (m_bApplicationDidFinishLaunching && m_InputDispatcher.OnKeyDown(keyCode, event))
        {
            return (true);
        }
        return (super.onKeyDown(keyCode, event));
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        //Dispatch to native modules
        if (m_bApplicationDidFinishLaunching && m_InputDispatcher.OnKeyUp(keyCode, event))
        { 
            return (true);
        }
        return (super.onKeyUp(keyCode, event));        
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event){
        //Dispatch to native modules
        if (m_bApplicationDidFinishLaunching && m_InputDispatcher.OnGenericMotionEvent(event))
        {
            return (true);
        }

        return (super.onGenericMotionEvent(event));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        //Dispatch to native modules
        if (m_bApplicationDidFinishLaunching && m_InputDispatcher.OnTouchEvent(event))
        {
            return (true);
        }
        return (super.onTouchEvent(event));
    }

    /**
     * Callable from any thread; the change is posted to the UI thread because it touches the
     * surface view.
     */
    public void SetKeepScreenOn(final boolean bIsKeepScreenOn)
	{
		runOnUiThread(new Runnable(){
    		@Override
            public void run(){
    			SetScreenOn(bIsKeepScreenOn);
            }
        });
	}

    /**
     * Each result goes to the signal dispatcher once launched; for request code 700 the permission
     * type is refreshed from the extras and native auto-login runs when it is GET_ACCOUNTS and
     * resultCode is 1.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        if (m_bApplicationDidFinishLaunching)
        {
            m_SignalDispatcher.OnActivityResult(requestCode, resultCode, data);
			if(requestCode == 700){
                if( data != null && data.hasExtra("permissionType") )
                {
                    Bundle bundle = data.getExtras();

                    if (bundle != null)
                    {
                        permissionType = bundle.getString("permissionType");
                    }
                }
				if(permissionType.equals(Manifest.permission.GET_ACCOUNTS) && resultCode == 1){
					JNIBridge.NativeAutoLogin();
				}
			}
        }
    }

    @Override
    protected void onNewIntent( Intent m_intent )
    {
    	super.onNewIntent(m_intent);
    }
    
    /**
     * Native code is told about a new dp size only while the surface exists and the activity is
     * not paused; a skipped change leaves the baseline as it was, so the next configuration change
     * whose size still differs reports it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        Point currentResolution =  new Point(newConfig.screenWidthDp, newConfig.screenHeightDp);
                
        if (!currentResolution.equals(screenResolution) && !m_bIsSurfaceDestroyed && !m_bIsPaused)
        {
            screenResolution = currentResolution;
            if ( sNativeLibIsLoaded ) {
                JNIBridge.OnDeviceResolutionChanged(newConfig.screenWidthDp,newConfig.screenHeightDp);
            }
        }
    }

    // =================================================================


    // ==================== SURFACE CALLBACKS API  ========================

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        // Clears the flag that blocks resolution notifications while no surface exists.
        m_bIsSurfaceDestroyed = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        // The new surface and size are always recorded; they reach native code only once launching
        // has finished, otherwise they wait for the next Update.
        this.m_NativeSurfaceUpdater.RegisterUpdate(holder.getSurface(), width, height);

        if (m_bApplicationDidFinishLaunching)
        {
            String sModel = Build.MODEL;
            // Two device models also get a manual native resume before the surface is pushed.
            if(sModel.contains("ME302C") || sModel.contains("B1-A71") )
            {
            	JNIBridge.NativeManualResume();
            }
            
            this.m_NativeSurfaceUpdater.Update();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        m_bIsSurfaceDestroyed = true;

        // A null surface with size 0x0 tells native code the surface is gone; it is pushed at once
        // when launching has finished.
        this.m_NativeSurfaceUpdater.RegisterUpdate(null, 0, 0);

        if (m_bApplicationDidFinishLaunching)
        {
            this.m_NativeSurfaceUpdater.Update();
        }
    }

    // =================================================================

    // ================== EXPORTED FUNCTIONALITY =======================
    
    public void ExitApplication(boolean restartApp)
    {
        // The restart choice is stored before posting, because KillApplication reads it on the UI
        // thread.
        m_bRestartApplicationOnExit = restartApp;
        CrashlyticsUtils.SetKeyString("IsTerminating", "Yes");   
        runOnUiThread(new Runnable() { public void run() { finish(); KillApplication();}});
    }

    
    /**
     * Called from onResume; it resumes the signal dispatcher once launching has finished and
     * registers the network and battery receivers on every call.
     */
    public void GameResume ()
    {
        if ( m_bApplicationDidFinishLaunching )
        {
            m_SignalDispatcher.OnResume();
        }
        
        registerReceiver(sNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registerReceiver(sBatteryReceiver, UtilsBatteryStateReceiver.getIntentFilter());
        
        // Runs once per instance: it picks a folder when none was chosen, stores SDFolder only if
        // no value exists yet so the first choice persists, and turns a leftover PrepareForceClose
        // into ForceClose.
        if(m_bInitSharedPref == false)
		{
			try
			{
			    
			    if(mSD_Folder == "") {
			        this.setPath(0);
                    MainActivity.this.createNoMedia(mSD_Folder);
			    }
			    
		        if (SUtils.getPreferenceString("SDFolder", "", MainActivity.mPreferencesName).equals(""))
                    SUtils.setPreference("SDFolder", mSD_Folder, MainActivity.mPreferencesName);
			    
				if(SUtils.getPreferenceInt("ChangeProfile", 0, "GFX") == 1 && SUtils.getPreferenceInt("PrepareForceClose", 0, "GFX") == 1)
				{
				    SUtils.setPreference("ForceClose", 1, "GFX");
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			
			m_bInitSharedPref = true;
		}
        
        // After a shop purchase the flag is cleared and the native loading screen hidden, so this
        // happens once per purchase.
        if(HpkUtils.isGLShop())
            if(HpkUtils.getOnPurchaseGLShop()){
                HpkUtils.setOnPurchaseGLShop(false);
                HpkUtils.nativeHideLoadingScreen();
            }
    }
    
    public void MinimizeApplication()
    {
    	// moveTaskToBack sends the whole task to the background without finishing the activity.
    	runOnUiThread(new Runnable(){ public void run(){ moveTaskToBack(true); }});
    }
   
    /**
     * Replaces the background drawable set in onCreateContinuation so native rendering shows
     * through.
     */
    public void DeleteBackground(){
    	m_SurfaceView.setBackgroundColor(Color.TRANSPARENT);    
    }
   
    // ================================================================= 
   
    
    public int GetWindowHeight()
    {
        int height = 0;

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);

        height =  size.x >= size.y ? size.y : size.x;
       
        return height;
    }
    
    /**
     * Same real display size as GetWindowHeight, returning the longer side, so 1080x2340 gives
     * 2340.
     */
    public int GetWindowWidth()
    {
        int width = 0;

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);

    	width =  size.x >= size.y ? size.x : size.y;
        
        return width;
    }
      
    public RelativeLayout GetFrameLayout(){
    	return mFrameLayout;
    }
    
	/**
	 * Shows a centred long toast with a custom layout; the title is set only when non-null, and
	 * any failure is caught so a toast never throws to the caller.
	 */
	void showToast(String title, String message)
	{
		try
		{
  			LayoutInflater inflater = getLayoutInflater();
  			View layout = inflater.inflate(R.layout.gi_layout_download_toast_message,(ViewGroup) findViewById(R.id.toast_layout));

  			TextView text = (TextView) layout.findViewById(R.id.data_downloader_toast_message);
  			text.setText(message);
		
            if(title != null )
            {
                text = (TextView) layout.findViewById(R.id.data_downloader_toast_title);
                text.setText(title);
            }

  			Toast toast = new Toast(getApplicationContext());
  			toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL, 0, 0);
  			toast.setDuration(Toast.LENGTH_LONG);
  			toast.setView(layout);
  			toast.show();
		} 
		catch (Exception ex) { }
	}

	private static AudioManager myAudioManager;

    private static String[] DeleteFileList = 
    {
    	"Assets.swf",
    	"data.bud",
    	"DefaultEffects.bdae",
    	"Dragon.bdae",
    	"Dragon.dat",
    	"Water.bdae",
    	"DroidSansFallback.ttf",
    	"Eye.bdae",
    	"gameswf_effects.bdae",
    	"game_dlc0.bud",
    	"Google_Gift_Dragon.png",
    	"Groboldov7.1Pro.ttf",
    	"Loading.dat",
    	"PalatinoSansArabic-Regular.ttf",
    	"PTS75F.TTF",
    	"Quark-Bold.otf",
    	"setup.voxpack",
    	"shaders.pak",
    	"shaders_swf.pak",
    	"Simple_Darken.bdae",
    	"Simple_NoAlphaSplit.bdae",
    	"SkinnedOneSided.bdae",
		"TextureAnim.bdae",
		"ui_textures.bud",
		"vertexAnim.bdae",
		"vxa_amb.vxa",
		"vxa_music.vxa"
    };

    /**
     * Static flag read through sIsBackFromFullScreenAds.
     */
    public static boolean IsBackFromFullScreenAds = false;

    public boolean sIsBackFromFullScreenAds(){
    	return IsBackFromFullScreenAds;
    }

    /**
     * Shares text and an image; the file is exposed through FileProvider with authority
     * "<package>.provider", which must match a provider declared by the app, and nothing is
     * launched when no activity can take the intent.
     */
    public void ShareNativeDialog(String message, String imagePath)
    {
        File imageFile = new File(imagePath);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "DML");
        shareIntent.putExtra(Intent.EXTRA_TEXT, message);
        shareIntent.putExtra(Intent.EXTRA_STREAM,
                FileProvider.getUriForFile(SUtils.getActivity(), SUtils.getApplicationContext().getPackageName() + ".provider", imageFile));

        if (shareIntent.resolveActivity(m_sInstance.getApplicationContext().getPackageManager()) != null) {
            mStartForResult.launch(shareIntent);
        }
    }
    
    /**
     * True when the device reports either telephony feature.
     */
    public boolean canShareSMS() {
    	PackageManager pm = m_sInstance.getApplicationContext().getPackageManager();
    	return pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY) ||
    			pm.hasSystemFeature("android.hardware.telephony.cdma");
    }
    
    /**
     * True only when the fixed messaging package is enabled and the given package is installed; if
     * either lookup fails, the result is false.
     */
    public boolean canShareWhatsApp(String _packageName) {
    	boolean package_enabled = false;
    	PackageManager pm = m_sInstance.getApplicationContext().getPackageManager();
    	boolean isAppInstalled = false;
    	
    	try {
    		ApplicationInfo info = pm.getApplicationInfo("com.whatsapp", 0);
    		package_enabled = info.enabled;
    		
    		pm.getPackageInfo(_packageName, PackageManager.GET_ACTIVITIES);
    		isAppInstalled = true;    		
    	}
    	catch (PackageManager.NameNotFoundException e) {
    		isAppInstalled = false;
    	}
    	
    	return isAppInstalled && package_enabled;
    }
    
    /**
     * True when the given package is installed, with no check that it is enabled.
     */
    public boolean canShareViber(String _packageName) {
    	PackageManager pm = m_sInstance.getApplicationContext().getPackageManager();
    	boolean isAppInstalled = false;
    	
    	try {
    		pm.getPackageInfo(_packageName, PackageManager.GET_ACTIVITIES);
    		isAppInstalled = true;
    	} catch (PackageManager.NameNotFoundException e) {
    		isAppInstalled = false;
    	}
    	
    	return isAppInstalled;
    }
    
    public static String getSharedCredential()
    {
    	return m_sharedCredential;
    }
    
    /**
     * Fetches AudioManager again on each call through getActivityContext, so it needs m_sInstance
     * to be set.
     */
    public static boolean isMusicActive(){
    	myAudioManager = (AudioManager) getActivityContext().getSystemService(Context.AUDIO_SERVICE);
    	return myAudioManager.isMusicActive();
    } 
    
    /**
     * An smsto URI with an empty recipient lets the user pick one; without an SMS app the
     * exception is swallowed and nothing happens.
     */
    public void shareSMS(String _smsBody) 
    {
    	try {
    		Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto","", null));
    		smsIntent.putExtra("sms_body", _smsBody);
    		startActivity(smsIntent);
    	} catch (android.content.ActivityNotFoundException anfe) {
    	    		
    	}
    }
    
    /**
     * A version code above the threshold sends the text straight to the messaging package; an
     * older version opens its store page, and a missing package or handler does nothing.
     */
    public void shareWhatsApp(String _message) {
    	PackageManager pm = m_sInstance.getApplicationContext().getPackageManager();
    	
    	Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.setPackage("com.whatsapp");
		sendIntent.putExtra("android.intent.extra.TEXT", _message);
    	
    	try {
			PackageInfo wa_pi = pm.getPackageInfo("com.whatsapp", 0);
			if ( wa_pi.versionCode > 48213 ) {
				startActivity(sendIntent);
			}
			else {
				Intent shareIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.whatsapp"));
				startActivity(shareIntent);
			}
		}
		catch(android.content.ActivityNotFoundException ex) {    		
		} catch (PackageManager.NameNotFoundException e) {
			
		}
    }
    
    /**
     * If no activity takes the send intent, the package's welcome activity is tried explicitly; if
     * that fails too, nothing happens.
     */
    public void shareViber(String _message) {
    	Intent viberIntent = new Intent(Intent.ACTION_SEND);
    	viberIntent.setType("text/plain");
    	viberIntent.setPackage("com.viber.voip");
    	viberIntent.putExtra(android.content.Intent.EXTRA_TEXT, _message);
    	
    	try {
	    	startActivity(viberIntent);
    	} catch (android.content.ActivityNotFoundException anfe) {
	    	Intent viber_market = new Intent(Intent.ACTION_VIEW);
	    	viber_market.setClassName("com.viber.voip", "com.viber.voip.WelcomeActivity");
	    	try {
	    		startActivity(viber_market);
       		} catch (android.content.ActivityNotFoundException anfe2) {
    	    		
       		}
    	}
    }
    
	/**
	 * Chosen storage folder; empty until onCreateContinuation sets it and possibly empty after, in
	 * which case GameResume chooses through setPath.
	 */
	private static String mSD_Folder = "";
	public static String mPreferencesName = "MainActivityPrefs";
	long mRequiredSize = 0;
    
    /**
     * Creates the folder if needed and an empty .nomedia file, which tells the media scanner to
     * skip it; a null path or any I/O error is ignored.
     */
    private void createNoMedia(String path) {
		if (path == null)
			return;

		try {
			File file_path = new File(path);
			if (!file_path.exists())
				file_path.mkdirs();

			file_path = new File(path + "/.nomedia");
			if (!file_path.exists())
				file_path.createNewFile();
		} catch (Exception e) {

		}
	}
    
    /**
     * Written by checkAvailableSpace with the free space in MB of the last path it measured.
     */
    long mbAvailable = 0;
    long mbRequired = 0;
    /**
     * Each candidate path with its free MB, in getPaths order; setPath walks it in that order.
     */
    Vector<Pair<String, Long>> pathAndSizes;
    /**
     * Holds only the first path for each distinct free-space value, so mount paths of the same
     * volume collapse to one entry.
     */
    Vector<Pair<String, Long>> sdAndSizes;

	public static String getSDFolder() {
		return mSD_Folder;
	}

	/**
	 * Returns the first candidate that exists and has files; when none qualifies, the early return
	 * yields an empty string, so the fixed fallback path is reached only when an exception ends
	 * the scan early.
	 */
	private String setSDFolder() {
		String path = "";
        try {
        	Vector<String> PathList = this.getPaths();
	        
	        // Pick the first existing, non-empty folder
	        for(int i = 0; i < PathList.size(); i++){
	            File pathFile = new File(PathList.get(i));
	            if(pathFile.exists() == true)
	            {
	                // list() returns null for a path that is not a directory; the resulting
	                // exception is caught by the outer handler, which leads to the fallback.
	                if(pathFile.list().length > 0) {
	                    path = PathList.get(i);
	                    break;
	                }
	            }
	        }
		     
		     try {
		         pathAndSizes = new Vector<Pair<String, Long>>();
		         sdAndSizes = new Vector<Pair<String, Long>>();
		         for (String _string : PathList) {
		             pathAndSizes.add(new Pair<String, Long>(_string, checkAvailableSpace(_string)));
		             boolean _contains = false;
		             for (Pair<String, Long> _pair : sdAndSizes ) {
		                 if(_pair.second.equals(checkAvailableSpace(_string))){
		                     _contains = true;
		                     break;
		                 }
		             }
		             if(!_contains){
		                 sdAndSizes.add(new Pair<String, Long>(_string, checkAvailableSpace(_string)));
		             }
		         }
		         
		         if(path.equals(""))
		             return path;
		             
		     } catch (Exception ex) {
		            
		     }
        } catch (Exception ex) {       
        }
        
        if(path.equals(""))
            path = "/sdcard/Android/data/com.solsatra.android.ANMP.GloftDLCN/files";
       
        return path;
    }
    
    /**
     * Takes the first path whose free MB is at least required; checkAvailableSpace never returns a
     * negative value, so with 0 the first entry always wins.
     */
    private void setPath(long required){
        if(mSD_Folder.equals("")){
            for (Pair<String, Long> pathAvailable : pathAndSizes){
                if (pathAvailable.second >= required){
                    mSD_Folder = pathAvailable.first;
                    break;
                }
            }
        }
        
    }
    
    /**
     * Measures free space in MB, creating the folder if needed so StatFs has a target, then
     * removes it again when new or empty, along with the parent of a trailing /files; any error
     * returns 0.
     */
    private long checkAvailableSpace(String path){
        long sdAvailSize = 0;
        try {
               boolean newFolder = false;
               File f = new File(path + "/");
               if(!f.exists()){
                   f.mkdirs();
                   newFolder = true;
               }
               
               StatFs stat = new StatFs(path);
               // The long cast stops int overflow: 4096-byte blocks times 2,621,440 free blocks
               // give 10,737,418,240 bytes, or 10240 MB.
               sdAvailSize = stat.getBlockSize() * (long) stat.getAvailableBlocks();
               mbAvailable = (int)(sdAvailSize/(1024*1024));
               
               if(newFolder || f.list().length == 0) {
            	   if(f.getAbsolutePath().endsWith("/files") || f.getAbsolutePath().endsWith("/files/"))
                   {
            		   f.delete();
                       f = new File(f.getAbsolutePath().substring(0, f.getAbsolutePath().lastIndexOf("/files")));
                       f.delete();
                       
                   } else {
                       f.delete();
                   }
               }
           } catch (Exception e) {
               return 0;
           }
           return mbAvailable;
    }
   
   private Vector<String> getPaths()
    {
       // Get all external storage paths
       Vector<String> paths = new Vector<String>();
       
       try {
		   // The app's external files directory is the first candidate and so wins ties in
		   // setSDFolder and setPath.
		   File externalFile = this.getExternalFilesDir(null);
		   if(externalFile != null)
		   {
			   String path = externalFile.getAbsolutePath();
			   paths.add(path);
			   
			   // File.delete removes a directory only when it is empty, so a populated folder
			   // survives this cleanup.
			   if(externalFile.exists() || externalFile.list().length == 0) {
				   externalFile.delete();
				   externalFile = new File(externalFile.getAbsolutePath().substring(0, externalFile.getAbsolutePath().lastIndexOf("/files")));
				   externalFile.delete();
			   }
		   }
       } catch (Exception e) { }
           
       try {
        // Each mounts line reads "device mountpoint type options ...", and the second field is
        // used. For example, "/dev/x /mnt/sdcard vfat rw 0 0" gives
        // "/mnt/sdcard/Android/data/com.solsatra.android.ANMP.GloftDLCN/files".
        FileInputStream in = new FileInputStream("/proc/mounts");
        DataInputStream inp = new DataInputStream(in);
        BufferedReader reader = new BufferedReader(new InputStreamReader(inp));

        String line;
        while ((line = reader.readLine()) != null)
        {
            if (line.contains("/mnt/sdcard") || line.contains("/storage/sdcard"))
            {
                if (!line.contains("android_secure"))
                {
                    // A line with fewer than two spaces makes substring throw, which ends the scan
                    // with the paths found so far.
                    int startIdx = line.indexOf(' ') + 1;
                    int endIdx = line.indexOf(' ', startIdx);
                    String path = line.substring(startIdx, endIdx);
                    path = path + "/Android/data/com.solsatra.android.ANMP.GloftDLCN/files";

                    paths.add(path);
                }
            }
        }

        // Close the reader
        reader.close();
		inp.close();
        
       } catch (Exception e) { }
        
       return paths;
    }
   
   /**
    * Counts every call; a started download appends "-name", and a finished one removes "-name-"
    * from the list plus a trailing '-', so "0-a-b" finishing "a" becomes "0-a-b-", then "0-b-",
    * then "0-b".
    */
   public void TrackingDLC(String fileName, boolean isDownloadDone)
   {
	   m_trackingDLCCount++;
	   if(isDownloadDone) {
	       if(m_trackingFileName.indexOf('-') >= 0) {
	           String pending = (m_trackingFileName + "-").replace("-" + fileName + "-", "-");
	           m_trackingFileName = pending.substring(0, pending.length() - 1);
	    } else {
	        // With no '-' there is nothing pending, so the list becomes empty instead of "0".
	        m_trackingFileName = "";
	    }
	      
	   } else {
	       m_trackingFileName += "-" + fileName;
	   }
	   SaveDateLastTracking();
   }
   
   public void SaveDateLastTracking()
   {
	   // Writes "seconds/count/names", for example "<epoch seconds>/3/0-b"; an empty name list
	   // leaves a trailing '/'.
	   String saveString = String.format("%d/%d/%s", System.currentTimeMillis() / 1000, m_trackingDLCCount, m_trackingFileName);
	   SUtils.WriteFile(SUtils.getSDFolder() + "/DlcTime", saveString);
   }
   
   /**
    * Loads the saved record into the tracking fields and returns true only when a day or more has
    * passed, after resetting the count and list; a missing or malformed file is rewritten with the
    * current state and yields false.
    */
   public boolean CheckDayToTrackingDLC()
   {
	   File file = new File(SUtils.getSDFolder() + "/DlcTime");
	
	   if(file.exists() == false){
		   SaveDateLastTracking();
		   return false;
	   }
	   
	   long oldDownloadTime = 0;  
	   String dateLastDownload = "";
	   dateLastDownload = SUtils.ReadFile(SUtils.getSDFolder() + "/DlcTime");
	
	   String[] values;
	   try {
		   // String.split drops trailing empty strings, so a record saved with an empty name list
		   // has no third field, and the catch below rewrites it.
		   values = dateLastDownload.split("/");
	   } catch (Exception ex)
	   {
			SaveDateLastTracking();
			return false;
	   }
		  
	   if(values[0].equals("")) {
		   SaveDateLastTracking();
		   return false;
	   }

	   try {
		   oldDownloadTime = Long.parseLong(values[0]);
		   m_trackingDLCCount = Integer.parseInt(values[1]);
		   m_trackingFileName = values[2];
	   } catch (Exception ex)
	   {
			SaveDateLastTracking();
			return false;
	   }
	   long nowTime = System.currentTimeMillis() / 1000;
	   
	   nowTime = nowTime - oldDownloadTime;
	   // 86400 seconds is one day; on reset the record starts again at a count of 0 and the list
	   // "0".
	   if(nowTime >= 86400) {
		   m_trackingDLCCount = 0;
		   m_trackingFileName = "0";
		   SaveDateLastTracking();
		   return true;
	   }
	   
	   // A negative gap means the clock moved back, so the stored time is replaced by now to
	   // restart the one-day window.
	   if(nowTime < 0)
	   {
		   SaveDateLastTracking();
	   }
	   
	   return false;
   }
   
   public int GetTrackingDLCNumber()
   {
	   return m_trackingDLCCount;
   }
   
   public String GetFileNameTrackingFailed()
   {
	   return m_trackingFileName;
   }
   
   /**
    * Holds at most one pending surface change; a new registration overwrites an unsent one, and
    * Update sends it to native code once and then clears it.
    */
   class NativeSurfaceUpdater
   {
	  private boolean m_IsUpdateRegistered;

	  private Surface m_Surface;
	  private int m_SurfaceWidth;
	  private int m_SurfaceHeight;

	  public NativeSurfaceUpdater()
	  {
		 this.Reset();
	  }

	  private void Reset()
	  {
		 this.m_IsUpdateRegistered = false;

		 this.m_Surface = null;
		 this.m_SurfaceWidth = 0;
		 this.m_SurfaceHeight = 0;
	  }

	  /**
	   * Only records the values; nothing reaches native code until Update is called.
	   */
	  public void RegisterUpdate(Surface surface, int width, int height)
	  {
		 this.m_IsUpdateRegistered = true;

		 this.m_Surface = surface;
		 this.m_SurfaceWidth = width;
		 this.m_SurfaceHeight = height;
	  }

	  public void Update()
	  {
		 if (this.m_IsUpdateRegistered)
		 {
			JNIBridge.NativeSurfaceChanged(this.m_Surface, this.m_SurfaceWidth, this.m_SurfaceHeight);
			// Clearing after the send means repeated Update calls do not resend the same surface.
			this.Reset();
		 }
	  }
   }
}
