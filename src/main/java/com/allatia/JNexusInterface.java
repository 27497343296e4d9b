/*
 * Hosts a native game engine inside an Android activity. It forwards lifecycle, key, surface and
 * frame events to native functions and routes string-named extension calls between native code,
 * optional components and built-in handlers. onCreate reads an encoded manifest config and creates
 * optional components by reflection. onStart builds the GL surface view, whose renderer callbacks
 * (onSurfaceCreated, onSurfaceChanged, onDrawFrame) drive the game. The first drawn frame runs
 * androidinit and sets NexusStarted. After that, each frame runs the native loop and flushes
 * queued key releases. Components get the first answer on CallExtension and each lifecycle
 * callback, and controllers get input before native code.
 */
package com.allatia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.Html;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Activity that is also the surface view's renderer, so the GL callbacks run on the view's render
 * thread while lifecycle and input callbacks run on the UI thread; several fields below are
 * touched from both.
 */
public class JNexusInterface extends Activity implements JNexusSurfaceView.Renderer 
{
	/**
	 * Set by onPause and cleared by onResume; SwapBuffers does nothing while it is true.
	 */
	public static boolean isPaused = false;
	/**
	 * Assigned at the very start of onCreate, so it refers to the most recently created activity.
	 */
	public static JNexusInterface instance = null;
	/**
	 * False until the first onDrawFrame has run androidinit; until then onKeyDown and onKeyUp
	 * return false, and surface size changes are not sent to native code.
	 */
	public static boolean NexusStarted = false;
	/**
	 * Frames run through the native loop since the last onCreate; onDrawFrame wraps it to
	 * Long.MIN_VALUE when it reaches Long.MAX_VALUE.
	 */
	public static long current_frame = 0;
	/**
	 * Keeps ShowPopup to one debug popup at a time; the popup's OK button clears it.
	 */
	private static boolean dialog_shown = false;
	/**
	 * Read from the build configuration component in onCreate; it enables PrintDebug output,
	 * surface view logging and GL error checks, keeps the screen on, and turns vibration off.
	 */
	public static boolean DebugMode = false;

	/**
	 * Runs when the class is initialized, so the native methods below are bound before any
	 * instance can call them.
	 */
	static
	{
        System.loadLibrary("native-activity");        
	}
	
	/**
	 * The screen types are instance finals given here; onCreate maps the platform size to one of
	 * these values 0 to 4 for androidsetscreentype.
	 */
	public JNexusInterface()
	{
		SCREEN_TYPE_UNDEFINED = 0;
		SCREEN_TYPE_SMALL = 1;
		SCREEN_TYPE_NORMAL = 2;
		SCREEN_TYPE_LARGE = 3;
		SCREEN_TYPE_XLARGE = 4;
	}
	
	public static void PrintDebug(String message)
	{
		if(DebugMode) System.out.println(message);
	}
	
	/*_________________________________________________ NATIVE FUNCTIONS */
    private static native void androidinit(JNexusInterface activity, int width, int height);
    /**
     * Returns false when native code wants the game to end; onDrawFrame then stops drawing and
     * kills the process.
     */
    private static native boolean androidnativeloop(JNexusInterface activity);
    private static native void ondestroy();
    private static native void setstopped(boolean stopped);
    private static native void setpaused(boolean paused);
    private static native void setassetmanager(AssetManager assetManager);
    private static native void userpresent(boolean present);
    private static native void androidsurfacechanged(int width, int height);
    private static native void androidsetscreentype(int screentype);
    private static native void androidsetpath(String path);
    /**
     * Event type 1 is sent from onKeyDown and type 2 when onDrawFrame flushes a queued release; a
     * return of 1 means native code used the key down.
     */
    private static native int androidkeyinput(int keycode, int eventtype);    
    private static native void setobbpath(boolean Main, String path);   
    private static native int androidcharinput(int modifierCode, int keyCode);
    
    /**
     * Key-down events that still need a release sent to native code; onKeyDown adds on the UI
     * thread and onDrawFrame drains on the render thread, hence the synchronized list built in
     * onCreate.
     */
    private List<KeyEvent> upkey_queue;
	/**
	 * Set by onKeyDown and cleared at the end of each started frame; while set, that frame skips
	 * the release flush, so a press and its release reach native code in different frames.
	 */
	private volatile boolean hasKeyPressed;
    
    AdManager adManager;
    AchievementManager achievementManager;
    
    /**
     * Set by the idle timer extensions; keep-screen-on is always recomputed as DebugMode or this
     * flag.
     */
    private boolean wake_lock = false;
    /**
     * True while a SetContent change is posted to the UI thread but not yet run; SetContent calls
     * made meanwhile are dropped, not queued.
     */
    public boolean ContentPending = false;
    
    /**
     * Created in onCreate and made the content view in onStart; holds the GL view and is handed to
     * the ad managers.
     */
    public ViewGroup layout;
    /**
     * Last keyguard state seen by onDrawFrame, which calls userpresent only when this changes.
     */
    private boolean isScreenLocked = false;    
    /**
     * Cleared when the native loop asks to end, after which onDrawFrame does nothing.
     */
    private boolean isRunning = true;
    
    AssetManager assetManager;          // Asset Manager handed to native code
    /**
     * These defaults stand until onSurfaceChanged accepts a size; androidinit gets whatever values
     * are held at the first frame.
     */
    private int surfaceWidth = 800;     // Surface width
    private int surfaceHeight = 480;    // Surface height
    /**
     * Key to value pairs decoded by InitializeConfig; stays null if that fails, and ReadConfig
     * then returns an empty result.
     */
    private Hashtable configs;			// Data from AndroidManifest
    
    JNexusSurfaceView mGLView;          // Surface View (main canvas)
    public View CurrentView;
    
    /**
     * Loaded components in query-list order, which is also the order in which they are asked to
     * answer CallExtension.
     */
    List<SimpleComponent> components;
    /**
     * The components that are also controllers; they see input events before native code does.
     */
    List<SimpleController> controllers;
    List<String> componentQueryList;
    private boolean keyboard_shown = false;
    
	final static int PLUS_ONE_CLICKED_CODE 				= 777;
	final static int PLUS_ONE_REQUEST_CODE 				= 0;
	final static int REQUEST_CODE_RESOLVE_ERR 			= 9000;
	final static int ACTIVITY_RESULT_IAP_PURCHASE_FLOW  = 101010;
		
	/*_________________________________________________ DRAW THREAD (main loop) */
    private long currentms;
    /**
     * With fps, a per-second counter: onDrawFrame resets fps to 0 whenever 1000 ms have passed
     * since lastms, then adds one per frame.
     */
    private long lastms;    
    private long fps;
    /*_________________________________________________ */
    
    /*_________________________________________________ DIALOG AND REQUEST IDS */
    static final int POPUP_NEXUS_WARNING 					= 1;
    /**
     * Dialog ids handled by onCreateDialog and onPrepareDialog: 1 is a generic warning, 2 a
     * license message and 3 a yes/no question answered through the achievement manager.
     */
    static final int POPUP_VERIFICATION_MESSAGE 			= 2;
    static final int POPUP_ACHIEVEMENT_MANAGER_YES_NO 		= 3;
    static final int REQUEST_ACHIEVEMENTS 					= 14;
    static final int REQUEST_LEADERBOARD 				    = 15;
	static final int REQUEST_GPG_SETTTINGS 					= 16;
    /**
     * Answer a component gives from CallExtension to pass the call on to the next one; compared by
     * content, not identity.
     */
    public static final String NOTPROCESSED 			    = "NOTPROCESSED";
    /*_________________________________________________ */    
       
    final int SCREEN_TYPE_UNDEFINED;
    final int SCREEN_TYPE_SMALL;
    final int SCREEN_TYPE_NORMAL;
    final int SCREEN_TYPE_LARGE;
    final int SCREEN_TYPE_XLARGE;
    
    protected void onActivityResult (int requestCode, int resultCode, Intent data)
    {
    	super.onActivityResult(requestCode, resultCode, data);
    	if(data != null)
    	{   		
			PrintDebug("onActivityResult("+requestCode+","+resultCode+","+data.toString());
    	}
		// Components see this as extension "onActivityResult" with parameters
		// "requestCode,resultCode", for example "101010,-1".
		String result = this.CallExtension(data, "onActivityResult", requestCode + "," + resultCode );
		if(NOTPROCESSED.compareTo(result) != 0)
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
    	PrintDebug("JNexus.onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {        
    	current_frame = 0;
    	instance = this;
    	
    	// The build configuration component is optional; without it DebugMode stays false. Its
    	// "DebugMode" answer counts only when it equals "True" ignoring case, and per-frame draw
    	// logging stays off even in debug mode.
    	SimpleComponent dm = GetComponent("com.allatia.BuildConfiguration");
    	if(dm != null)
    	{
    		String debug_mode = dm.CallExtension(null, "DebugMode","");
    		if(debug_mode.compareToIgnoreCase("True") == 0) DebugMode = true;
    		JNexusSurfaceView.LOG_ATTACH_DETACH = DebugMode;
    		JNexusSurfaceView.LOG_THREADS = DebugMode;
    		JNexusSurfaceView.LOG_PAUSE_RESUME = DebugMode;
    		JNexusSurfaceView.LOG_SURFACE = DebugMode;
    		JNexusSurfaceView.LOG_RENDERER = DebugMode;
    		JNexusSurfaceView.LOG_RENDERER_DRAW_FRAME = false;
    		JNexusSurfaceView.LOG_EGL = DebugMode;
    	}

        	
        PrintDebug("JNexus.onCreate()");
        String absPath = this.getFilesDir().getAbsolutePath();
        PrintDebug("Absolute Path is " + absPath);
        // Native code receives the app's private files directory before any other setup.
        androidsetpath(absPath);
                
        upkey_queue = Collections.synchronizedList(new ArrayList<KeyEvent>());
        hasKeyPressed = false;
        
        // The config must be loaded before StartAchievementManager below reads keys from it.
        InitializeConfig();
        
        // Trying to load external extension managers                
    	componentQueryList = new LinkedList<String>();
    	// Each name in the list is tried by reflection, and classes absent from the build are
    	// skipped, so the build decides which components exist.
    	components = new LinkedList<SimpleComponent>();
    	controllers = new LinkedList<SimpleController>();
    	componentQueryList.add("com.allatia.TestflightManager");
    	componentQueryList.add("com.allatia.IMediaAdManager");
    	componentQueryList.add("com.allatia.MobclixManager");
    	componentQueryList.add("com.allatia.GoogleIAPManager");
    	componentQueryList.add("com.allatia.GoogleIAPManagerV3");
    	componentQueryList.add("com.allatia.CrittercismManager");
    	componentQueryList.add("com.allatia.ZubhiumManager");
    	componentQueryList.add("com.allatia.AppscribeManager");
    	componentQueryList.add("com.allatia.FlurryManager");
    	componentQueryList.add("com.allatia.ChatOn");
    	componentQueryList.add("com.allatia.TapjoyManager");
    	componentQueryList.add("com.allatia.GamePadController");
    	componentQueryList.add("com.allatia.TStoreIAPManager");
    	componentQueryList.add("com.allatia.AdEngine");
    	componentQueryList.add("com.allatia.GooglePlusButton");
    	componentQueryList.add("com.allatia.GoogleGameCenter");
    	componentQueryList.add("com.allatia.AmazonGameCircle");
    	componentQueryList.add("com.allatia.OuyaGamePad");
    	componentQueryList.add("com.allatia.OuyaIAPManager");
    	
    	for (String componentName : componentQueryList) 
    	{
    		tryAddComponent(componentName);    		
    	}
    	
        // The license check starts as soon as the component exists, before the window or content
        // is set up.
        LicenseManager lic = GetComponent("com.allatia.Licensing");
        if(lic != null)
        {
            lic.Initialize(this);
            lic.StartChecking();
        }
        
        // Window flags are set after super.onCreate and before onStart calls setContentView.
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN); 
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS); 
        
        // The layout must exist before the ad managers below, which are initialized with it.
        layout = new RelativeLayout(this);
		
        StartAchievementManager();
        
        // The first ad manager is tried only when the manifest has a non-empty meta-data value for
        // its application id. If its class is missing, GetComponent returns null and Initialize
        // throws; the catch resets adManager to null so the next manager is tried.
        if(this.ReadMetaDataString("com.mobclix.APPLICATION_ID").length() > 0 && adManager == null)
        {
        	try
        	{
        		adManager = GetComponent("com.allatia.MobclixAdManager");
        		adManager.Initialize(this, layout);
        		adManager.onCreate(this);
        		PrintDebug("Mobclix Loaded");
        	}
        	catch(Exception e)
        	{
        		PrintDebug("Mobclix failed:" + e.getMessage());
        		adManager = null;
        	}            	
        }
        
	   	// The fallback ad manager is tried whenever no earlier one loaded.
	   	if(adManager == null)
    	{
    		try
    		{
    			adManager = GetComponent("com.allatia.CaseeAdManager");
    			adManager.Initialize(this, layout);
    			adManager.onCreate(this);
    			PrintDebug("CaseeAd Loaded");
    		}
    		catch(Exception e)
    		{
    			PrintDebug("CaseeAd failed:" + e.getMessage());
    			adManager = null;
    		}
    	}
        
    	int size = 0;    	
    	// Keeps only the size bits of the layout. For example SCREENLAYOUT_SIZE_LARGE maps to 3,
    	// and a size matching none of the five checks leaves 0, the same as undefined.
    	int screenType = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (screenType == Configuration.SCREENLAYOUT_SIZE_UNDEFINED) 
        {
        	size = SCREEN_TYPE_UNDEFINED;
        }        
        if(screenType == Configuration.SCREENLAYOUT_SIZE_SMALL) 
        {
        	size = SCREEN_TYPE_SMALL;
        }              
        if(screenType == Configuration.SCREENLAYOUT_SIZE_NORMAL) 
        {
        	size = SCREEN_TYPE_NORMAL;
        }
        if(screenType == Configuration.SCREENLAYOUT_SIZE_LARGE) 
        {
        	size = SCREEN_TYPE_LARGE;
        }
        if(screenType == Configuration.SCREENLAYOUT_SIZE_XLARGE) 
        {
        	size = SCREEN_TYPE_XLARGE;
        } 

        
        PrintDebug("Screen Size is " + size);
        // Native code gets the screen type before the first frame calls androidinit.
        androidsetscreentype(size);
    }    
    
    /**
     * Creates the named class, calls its onCreate with this activity and registers it; a
     * controller is also added to the controllers list so it receives input. A class that fails to
     * load is only logged.
     */
    private void tryAddComponent(String componentName)
    {
    	SimpleComponent sc = GetComponent(componentName);
    	if(sc != null)
    	{
    		PrintDebug("loading "+componentName);
    		sc.onCreate(this);
    		components.add(sc);
    		if(sc instanceof SimpleController)    			
    		{
    			controllers.add((SimpleController)sc);
    		}
    	} else {
    		PrintDebug(componentName+" not loaded");
    	}
    }
    
	/**
	 * Takes the "com.allatia.config" meta-data string, decodes it and splits it on ';' into
	 * key=value entries, so "a=1;b=2" stores a to "1" and b to "2". Line breaks are removed first.
	 * An entry without '=' throws on keypair[1] and is skipped by the inner catch, and text after
	 * a second '=' is dropped. If the meta-data is missing or fails to decode, configs stays null.
	 */
	private void InitializeConfig()
    {
    	try
    	{
    		// Loading data from <meta-data> tag
    		ApplicationInfo ai = this.getPackageManager().getApplicationInfo(this.getComponentName().getPackageName(), PackageManager.GET_META_DATA);
    		String codedConfig = (String)ai.metaData.get("com.allatia.config");
    		String[] lines = DechipherScript(codedConfig).split(";");
    		configs = new Hashtable();
    		
    		// Parsing and storing data from <meta-data> tag
	    	for(String s : lines)
	    	{
	    		try
	    		{
	    			String[] keypair = s.replace("\n", "").replace("\r", "").split("=");
	    			configs.put(keypair[0], keypair[1]);
	    		}
	    		catch(Exception ex){}
	    	}
    	}
    	catch(Exception e)
    	{
    		PrintDebug("Config) = ''");    		
    	}
    }

	/**
	 * Undoes the config encoding in two steps. First each ASCII letter is rotated 13 places within
	 * its case ('\r' is char 13), so 'a' becomes 'n' and 'N' becomes 'A' while other characters
	 * stay as they are. Then the result is Base64-decoded and turned into a string with the
	 * platform default charset. A null value or invalid Base64 throws, which InitializeConfig
	 * catches.
	 */
	private String DechipherScript(String value)
	{
		StringBuilder sb=new StringBuilder();
		for(int i=0;i<value.length();i++) 
		{
			char a=value.charAt(i);
			// Letters a to m move forward 13 and n to z move back 13, so applying the rotation
			// twice gives back the input.
			if(a>='a'&&a<='m') 
				a+='\r';
			else if(a>='n'&&a<='z') 
				a-='\r';
			else if(a>='A'&&a<='M') 
				a+='\r';
			else if(a>='N'&&a<='Z') 
				a-='\r';
			sb.append(a);
		}
		byte [] b = Base64.decode(sb.toString(), Base64.DEFAULT);
		String res = new String(b);
		return res;
	}

	/**
	 * The `handled ||` test skips the remaining controllers once one has handled the event. The
	 * method returns true if any controller handled it, and the event goes neither to super nor to
	 * native code.
	 */
	@Override
	public boolean onGenericMotionEvent(MotionEvent event) 
	{
		boolean handled = false;
		for(SimpleController sc : controllers)
		{
			if(handled || sc.onGenericMotionEvent(event))
			{
				handled = true;
			}
		}
		return handled;
	}
	
	/**
	 * The Activity superclass gets the touch first; controllers are asked only if it declined, and
	 * the first controller that handles it stops the rest.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{	
		PrintDebug("JNexus.onTouchEvent()");
		boolean handled = super.onTouchEvent(event);
		if(handled)
		{
			PrintDebug("  handled by super.onTouchEvent()");			
		} else {
			for(SimpleController sc : controllers)
			{
				if(handled || sc.onTouchEvent(event))
				{
					handled = true;
				}
			}
		}		
		return handled;
	}
	
	/**
	 * Ignored until native code has started. Controllers get the key first; an unhandled key is
	 * sent to native code as a press (type 1), and its event is queued so onDrawFrame later sends
	 * the matching release. A key taken by a controller returns true.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
	  if(NexusStarted)
	  {
			boolean handled = false;
			for(SimpleController sc : controllers)
			{
				if(handled || sc.onKeyDown(keyCode, event))
				{
					handled = true;
				}
			}
			if(!handled)
			{
				// Marks that a press arrived since the last frame, so that frame skips flushing
				// releases.
				hasKeyPressed = true;
				boolean result = androidkeyinput(keyCode, 1) == 1;
				upkey_queue.add(event);
				return result;
			}
			return true;
	  }
	  return false;
	}

	/**
	 * Real key-up events are never forwarded to native code, which gets its release from the queue
	 * drained in onDrawFrame; only controllers see this event.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) 
	{
	  if(NexusStarted)
	  {
			boolean handled = false;
			for(SimpleController sc : controllers)
			{
				if(handled || sc.onKeyUp(keyCode, event))
				{
					handled = true;
				}
			}
			if(handled) return true;
			
			return false;
	  }
	  return false;
	}

    
	/**
	 * Native code is paused first, then the layout is hidden and the GL thread paused before
	 * super.onPause; components and the ad manager are paused afterwards. mGLView is created in
	 * onStart, which runs before any pause.
	 */
	@Override
	protected void onPause() 
	{
		PrintDebug("JNexus.onPause() begins");
		isPaused = true;
  		setpaused(true); 		
 
		layout.setVisibility(View.GONE);
 		mGLView.onPause();
 		
        super.onPause();
        this.layout.clearFocus();
        
		for(SimpleComponent sc : components)
		{
			sc.onPause(this);
		}

        if(adManager!=null)
        	adManager.onPause(this);
        PrintDebug("JNexus.onPause() end");
	}

    /**
     * Keep-screen-on is recomputed on each resume from DebugMode and wake_lock. Native code is
     * unpaused before the GL thread resumes drawing.
     */
    @Override
    protected void onResume() 
    {
    	PrintDebug("JNexus.onResume() begins");
    	mGLView.setKeepScreenOn(DebugMode || wake_lock);
    	isPaused = false;
		setpaused(false);		
        
        super.onResume();
        layout.setVisibility(View.VISIBLE);
        mGLView.onResume();
        
		for(SimpleComponent sc : components)
		{
			sc.onResume(this);
		}		
		
        if(adManager!=null)
        	adManager.onResume(this);
        
        PrintDebug("JNexus.onResume() ends");
    }

	/**
	 * Marks native code as running and starts the components. On the first start it builds the GL
	 * view, and so its render thread, which means every renderer callback and androidinit come
	 * after this. The asset manager is handed to native code again on each start.
	 */
	@Override
	public void onStart()
	{
		PrintDebug("JNexus.onStart() begins");
		setstopped(false);
        
        super.onStart();
        setVolumeControlStream(AudioManager.STREAM_MUSIC);  
        
		for(SimpleComponent sc : components)
		{
			sc.onStart(this);
		}		
		
        // Nothing resets mGLView, so the view is built only on the first start of this instance
        // and later starts reuse it.
        if(mGLView == null) 
        {
        	mGLView = new JNexusSurfaceView(this);
        	if(DebugMode) mGLView.setDebugFlags(JNexusSurfaceView.DEBUG_CHECK_GL_ERROR);
        	mGLView.requestFocus();
        	mGLView.setWillNotDraw(false);
        	mGLView.setVisibility(View.VISIBLE);
        	mGLView.setKeepScreenOn(DebugMode);
	        layout.addView(mGLView);
        	setContentView(layout);
        }
        // Offered to components; if none answers, CallExtension falls through to its final "0".
        CallExtension(null, "GameCenter", "GOOGLE_GAME_CENTER_VIEW_FOR_POPUPS");
        assetManager = getAssets();
        setassetmanager(assetManager);
        
        PrintDebug("JNexus.onStart() ends");
	}

    /**
     * Keep-screen-on is released and native code marked stopped before super.onStop and the
     * components.
     */
    @Override
    public void onStop()
    {
    	PrintDebug("JNexus.onStop() begins");
        
    	mGLView.setKeepScreenOn(false);
    	setstopped(true);
        super.onStop();
        
		for(SimpleComponent sc : components)
		{
			sc.onStop(this);
		}
		
        if(adManager!=null)
        	adManager.onStop(this);
        PrintDebug("JNexus.onStop() ends");		
    }
    
	@Override
    protected void onDestroy()
    {
    	PrintDebug("JNexus.onDestroy()");
    	// Components are destroyed before native ondestroy runs.
    	for(SimpleComponent sc : components)
		{
			sc.onDestroy(this);
		}
    	ondestroy();
        super.onDestroy();
    }

    @Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) 
    {
    	// Runs every time a managed dialog is shown and refreshes its texts from the args bundle:
    	// "Message" for the warning, "Title" and "Question" for the yes/no dialog. For these ids
    	// args must not be null; other ids are left unchanged.
    	switch (id) 
    	{
    	case POPUP_NEXUS_WARNING:
    	{
    		dialog.setTitle("NEXUS WARNING");
			String message = args.getString("Message");
			((AlertDialog)dialog).setMessage(message);
			PrintDebug("Popup: " + args.getString("Message"));
			break;    		
    	}
    	case POPUP_ACHIEVEMENT_MANAGER_YES_NO:
    	{
    		dialog.setTitle(args.getString("Title"));
			String message = args.getString("Question");
			((AlertDialog)dialog).setMessage(message);    			    			
			break;
    	}
    	}
			
		super.onPrepareDialog(id, dialog, args);
	}
    
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) 
	{
		Dialog dialog;
		// Labels match by value, so case order matters only for fall-through: a verification
		// message whose type is not "LicenseFailed" drops into default and gets the superclass
		// result.
		switch (id) 
		{
			case POPUP_NEXUS_WARNING:
			{
		        dialog = new AlertDialog.Builder(this)
		        						.setTitle("NEXUS WARNING")
					                    .setMessage(args.getString("Message"))	                    
					                    .create();				
				break;
			}
			case POPUP_VERIFICATION_MESSAGE:
			{
		    	PrintDebug("onCreateDialog("+id+")");
		        // args must carry "Dialog_type"; only the value "LicenseFailed" builds the license
		        // dialog here.
		        if(args.getString("Dialog_type").compareTo("LicenseFailed") == 0)
		        {
		        	dialog = new AlertDialog.Builder(JNexusInterface.this)
		                    .setTitle("License verification failed")
		                    .setMessage("This copy did not pass the license verification. Would you like to purchase this game?")
		                    .setPositiveButton("Buy now", new DialogInterface.OnClickListener(){
		
		                        public void onClick(DialogInterface dialog, int which) 						
		                        {
		                            // Launch market
		                            Intent marketIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("http://market.android.com/details?id=" + getPackageName()));
		                            startActivity(marketIntent);
		                            android.os.Process.killProcess(android.os.Process.myPid());
		                        }
		
		                    })
		
		                    .setNegativeButton("Quit", new DialogInterface.OnClickListener(){
		
		                        public void onClick(DialogInterface dialog, int which) 
		                        {
		                            android.os.Process.killProcess(android.os.Process.myPid());
		                        }
		                        
		                    })
		                    
		                    .setOnCancelListener(new DialogInterface.OnCancelListener(){

								public void onCancel(DialogInterface dialog) 
								{	                            
		                            android.os.Process.killProcess(android.os.Process.myPid());									
								}})
		                    .create();
		                    break;
		        }        	
			}
			// Other verification messages fall through to the default dialog
			default:
				dialog = super.onCreateDialog(id, args);
				break;
			case POPUP_ACHIEVEMENT_MANAGER_YES_NO:
			{
				// Created with empty texts that onPrepareDialog fills. Yes sends USER_ACTIVATES,
				// and No or cancel sends USER_DECLINES; nothing is sent when no achievement
				// manager loaded.
				dialog = new AlertDialog.Builder(this)
	            .setTitle("")
	            .setMessage("")
	                     
	            .setPositiveButton("Yes", new DialogInterface.OnClickListener() 
	            {
	                public void onClick(DialogInterface dialog, int which) 
	                {
	                	if(achievementManager!=null)
                		{
                			achievementManager.ProcessParameter("USER_ACTIVATES");
                		}
	                }
	
	            })
	
	            .setNegativeButton("No", new DialogInterface.OnClickListener() 
	            {
	                public void onClick(DialogInterface dialog, int which) 
	                {
	                	if(achievementManager!=null)
	                		achievementManager.ProcessParameter("USER_DECLINES");
	                }
	            })
	
	            .setOnCancelListener(new DialogInterface.OnCancelListener(){
	
						public void onCancel(DialogInterface arg0) 
						{			             
	                    	if(achievementManager!=null)
	                    		achievementManager.ProcessParameter("USER_DECLINES");
							}})
								  	            
	            .create();
	            break;
			}
		}
		return dialog;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Views in the window get the key first; if none takes it, KeyEvent.dispatch calls this
		// activity's onKeyDown or onKeyUp, with the decor view's dispatcher state used for
		// long-press tracking.
		onUserInteraction();
		Window win = getWindow();
		
		if (win.superDispatchKeyEvent(event)) {
			return true;
		}
		
		View decor = win.getDecorView();
		
		return event.dispatch(this, decor != null ? decor.getKeyDispatcherState() : null, this);
	}

    /**
     * Runs only when a network is active during onCreate. Two managers are tried in order and the
     * first one found wins. Their keys come from the decoded config, where a missing key gives an
     * empty string or 0.
     */
    private void StartAchievementManager()
    {
    	if(TestConnection())
    	{
			if(achievementManager == null)
			{
				achievementManager = GetComponent("com.allatia.OpenfeintManager");        		
	    		if(achievementManager != null)
	    			achievementManager.Initialize(this, ReadConfig("openfeint.productkey"), ReadConfig("openfeint.secretkey"), ReadConfig("openfeint.gamename"), ReadConfigInt("openfeint.appid"));
			}
			
			if(achievementManager == null)
			{
				achievementManager = GetComponent("com.allatia.OppoManager");
				if(achievementManager != null)
					achievementManager.Initialize(this, ReadConfig("oppo.productkey"), ReadConfig("oppo.secretkey"), ReadConfig("oppo.gamename"), ReadConfigInt("oppo.appid"));
			}
    	}
    }
    
    /**
     * Size last accepted by onSurfaceChanged, or 800x480 before that.
     */
    public int GetScreenWidth()
	{
		return surfaceWidth;
	}
    
    public int GetScreenHeight()
	{
		return surfaceHeight;
	}

	 /**
	  * Loads the class by its fully qualified name and calls its no-argument constructor, making a
	  * new instance on each call. Any failure gives null: a missing class, no accessible
	  * constructor, or a constructor that throws. The cast is unchecked, so a class of the wrong
	  * type fails at the caller's assignment, not here.
	  */
	 @SuppressWarnings("unchecked")
	 public <T> T GetComponent(String objectName)
	 {
		 try 
		 {
			/* Get the class object for the class named objectName */			 
			Class classObj = Class.forName(objectName);
            /* Return a new instance of that class */
			return (T)classObj.newInstance();

		 } catch (ClassNotFoundException cnfe) {
		 }
		 catch (Exception e)
		 {
		 }
		 return null;
	 }

	 /**
	  * Shows a popup only in debug mode, and drops later popups while one is open until OK is
	  * pressed. It must run on the UI thread, which is why ANDROID_POPUP posts it; any failure is
	  * only logged.
	  */
	 public void ShowPopup(String title, String message)
	 {
		 try
		 {
			 if(DebugMode && !dialog_shown)
			 {			 
				 AlertDialog.Builder ab = new AlertDialog.Builder(this);
			 
				 ab.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	            	
				 	public void onClick(DialogInterface dialog, int which) 
				 	{
				 		dialog_shown = false;
				 	}
				 });
				 ab.setTitle(title);
				 ab.setMessage(message);
				 AlertDialog dialog = ab.create();
				 dialog_shown = true;
				 dialog.show();	            
			 }
		 }
		 catch(Exception ex)
		 {
			 PrintDebug("ShowPopup: "+ex.getMessage());
		 }
	 }
	 
	/**
	 * Components answer in list order. Any answer other than NOTPROCESSED ends the search, and a
	 * null answer becomes "0". Built-in names are then matched exactly and return "OK" or "0";
	 * names with no match return "0". Since onDrawFrame calls this from the render thread, UI work
	 * is posted with runOnUiThread.
	 */
	@SuppressWarnings("deprecation")
	/*
	 *	Extension call: offered to the loaded components first,
	 *	then handled here if none of them processed it
	 */	
	public String CallExtension(Object obj, String name, String parameters)
	{
		for(SimpleComponent sc : components)
		{
			String answer = sc.CallExtension(obj, name, parameters);
			// For example, a component returning "NOTPROCESSED" passes the call on, while one
			// returning "" ends it with "".
			if(answer == null || NOTPROCESSED.compareTo(answer) != 0)
			{
				PrintDebug(sc.getClass().toString()+" answered with "+answer+" to "+name+"("+parameters+")");				
				if(answer == null) answer = "0";
				return answer;
			}
		}
				
		if(name.compareTo("IPHONE_DisableIdleTimer") == 0)
		{
			wake_lock = true;
			// wake_lock changes at once, but the view flag is applied on the UI thread because the
			// caller may be the render thread.
			runOnUiThread(new Runnable() {
				public void run()
				{
					mGLView.setKeepScreenOn(DebugMode || wake_lock);
				}            		
			});
			return "OK";
		}
		
		if(name.compareTo("IPHONE_EnableIdleTimer") == 0)
		{
			wake_lock = false;
			runOnUiThread(new Runnable() {
				public void run()
				{
					mGLView.setKeepScreenOn(DebugMode || wake_lock);
				}            		
			});            
			return "OK";
		}
		        
		if(name.compareTo("START_ACTIVITY_PACKAGE") == 0)
		{
			    try
			    {
					// parameters is a package name. If the package has no launch intent, the null
					// result makes setAction throw, which is caught; "OK" is returned either way.
					Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(parameters);
					LaunchIntent.setAction(Intent.ACTION_VIEW);
					startActivity(LaunchIntent);
			    }
			    catch(Exception ex)
			    {
			    	PrintDebug("Error: "+ex.getMessage());
			    }
			    return "OK";
		}
		
		if(name.compareTo("ANDROID_POPUP") == 0)
		{
			try
			{
				// parameters is "x;message" and only the second field is shown; with fewer fields
				// the index throws, is caught, and "0" is returned.
				String[] params = parameters.split(";");
				final String message = params[1];
				runOnUiThread(new Runnable(){public void run(){
					ShowPopup("Nexus warning", message);}});
				PrintDebug("Popup: " + message);
			}
			catch(Exception ex)
			{
				PrintDebug("ANDROID_POP: " + ex.getMessage());
			}
			return "0";
		}
		
		if(name.compareTo("BeginKeyboardInput") == 0)
		{
			SetKeyboardVisibilityInput(true);
			return "OK";
		}
		
		if(name.compareTo("EndKeyboardInput") == 0)
		{
			SetKeyboardVisibilityInput(false);
			return "OK";
		}
						
		if(name.compareTo("IPHONE_Vibration") == 0)
		{
			// Vibrates for 400 ms except in debug mode; there is no early return, so the checks
			// below still run and the result is the final "0".
			if(!DebugMode)
			{
				try
				{
					Vibrator v = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
					if(v != null) v.vibrate(400);					
				}
				catch(Exception ex){};
			}
		}
		
		if(name.compareTo("Share") == 0)
		{
			try
			{
				// Expects "chooserTitle;subject;text", so "Share via;Hi;Hello" opens a chooser
				// titled "Share via" with subject "Hi" and text "Hello". Missing fields throw and
				// are dropped without a log.
				String[] params = parameters.split(";");
				
				Intent i = new Intent(android.content.Intent.ACTION_SEND);
				i.setType("text/plain");
				i.putExtra(android.content.Intent.EXTRA_SUBJECT, params[1]);
				i.putExtra(android.content.Intent.EXTRA_TEXT   , params[2]);
				Intent chosenIntent = Intent.createChooser(i, params[0]);
				startActivity(chosenIntent);
			}
			catch(Exception ex){};
		}
				
		if(name.compareTo("OpenURL") == 0)
		{
			try
			{
				// "OK" is returned only when startActivity succeeds; a failure is logged and falls
				// through to "0".
				Uri u = Uri.parse(parameters);
				Intent myIntent = new Intent(Intent.ACTION_VIEW, u);
				startActivity(myIntent);
				return "OK";
			}
			catch(Exception e)
			{
				PrintDebug("Error:"+e.getMessage()+" value: "+parameters);
			}
		}
		
		if(name.compareTo("ComposeMail") == 0)
		{
			// Expected form: "mailto:NAME?subject=Hi&body=Text", which gives recipient "NAME",
			// subject "Hi" and body "Text". The subject ends at the first '&' after it, else at the
			// end; a part that is left out stays empty.
			String[] action = parameters.split(":");
			// Without any ':' there is no scheme, and the call returns "0" before any intent is
			// built.
			if(action.length < 2) return "0";
			String mail = "";
			int query = parameters.indexOf('?');
			if(query < 0) query = parameters.length();
			// The recipient is taken only for a "mailto" scheme in any case; for other schemes it
			// stays empty while subject and body are still parsed.
			if(action[0].toLowerCase().compareTo("mailto") == 0)
			{
				mail = parameters.substring(parameters.indexOf(':')+1,query);
			}
			
			// The body runs to the end of the string, so "mailto:a?body=x&subject=y" gives subject
			// "y" and body "x&subject=y".
			int from = parameters.indexOf("subject="), to = parameters.indexOf('&', from);
			String subject = from < 0 ? "" : parameters.substring(from+"subject=".length(),to < 0 ? parameters.length() : to);
			int at = parameters.indexOf("body=");
			String body = at < 0 ? "" : parameters.substring(at+"body=".length());
			
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("text/html");
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{mail});
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
			
			// A body containing "<html>" is turned into styled text; any other body is sent as
			// plain text.
			if(body.contains("<html>"))
			{
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,Html.fromHtml(body));
			} else {            	
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
			}
			Intent chosenIntent = Intent.createChooser(emailIntent, "Choose your email program");
			
			if(chosenIntent != null) startActivity(chosenIntent);
		}					
		
		if(name.compareTo("NEXUS_END") == 0)
		{				
			// Kills the process at once, so no lifecycle callbacks run and nothing is returned.
			android.os.Process.killProcess(android.os.Process.myPid());
		}
				
		return "0";
	}
	
	/**
	 * Reads the raw manifest meta-data, not the decoded config, and returns any value type as
	 * text, so an integer 5 gives "5". A missing key or failed lookup gives an empty result.
	 */
	public String ReadMetaDataString(String value)
	{
		String result = "";		
		try
		{
	    	ApplicationInfo ai = getPackageManager().getApplicationInfo(this.getComponentName().getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			result = bundle.get(value).toString();
		}
		catch(Exception e){}
		return result;
	}
	
	/**
	 * Looks a key up in the decoded config; a missing key or a null config throws inside the try
	 * and gives an empty result.
	 */
	public String ReadConfig(String value)
	{
		String result = "";
    	try
    	{
    		result = configs.get(value).toString();
    	}
    	catch(Exception e)
    	{
    		PrintDebug("ReadConfig('"+value+"') = ''");    		
    	}
		return result;
	}
	
	/**
	 * Gives 0 when the key is missing or its value is not a valid long.
	 */
	private long ReadConfigLong(String value)
	{
		long result = 0;
		try
		{
			result = Long.parseLong(ReadConfig(value));
		}
		catch(Exception e)
		{
			PrintDebug("ReadConfig('"+value+"') = ''");
		}
		return result;
	}
	
	
	/**
	 * Sends one "LogEvent" extension per install, for example
	 * "DEVICE_INFO_ONCE,Resolution,480x800,Model,...,API_LEVEL,...". A flag in private preferences
	 * prevents repeats and is set even when no component handled the event.
	 */
	private void LogSystemPropertiesOnce(int width, int height)
	{
   	 	SharedPreferences prefs = getSharedPreferences("tentonslogging", Context.MODE_PRIVATE);
   	 	boolean logged_once = prefs.getBoolean("logsystempropertiesonce", false);
   	 	if(!logged_once)
   	 	{
   			String logStr = 
   					"DEVICE_INFO_ONCE" + ","+ 
   					"Resolution" + ","+ width + "x" + height + ","+
   	    			"Model" + ","+ android.os.Build.MODEL + ","+
   	    			"API_LEVEL" + ","+ Build.VERSION.SDK_INT;
   	    		CallExtension(this, "LogEvent", logStr);
   	    	SharedPreferences.Editor editor = prefs.edit();
   	    	editor.putBoolean("logsystempropertiesonce", true);
   	    	// commit writes synchronously on the calling thread, which here is the render thread.
   	    	editor.commit();
   	 	} 		
	}
	
	/**
	 * Gives 0 for a missing key or a value that is not a plain integer, so "12" gives 12 and "12a"
	 * gives 0.
	 */
	private int ReadConfigInt(String value)
	{
		int result = 0;
		try
		{
			result = Integer.parseInt(ReadConfig(value));
		}
		catch(Exception e)
		{
			PrintDebug("ReadConfig('"+value+"') = ''");
		}
		return result;
	}

	/**
	 * Gives true only for "true" in any case; any other value, or a missing key, gives false.
	 */
	private boolean ReadConfigBoolean(String value)
	{
		boolean result = false;
		try
		{
			result = Boolean.parseBoolean(ReadConfig(value));
		}
		catch(Exception e)
		{
			PrintDebug("ReadConfig('"+value+"') = ''");
		}
		return result;
	}
	
	/*
	 * Testing network connection
	 */
	public boolean TestConnection()
	{
		boolean TestResult = false;
		try
		{
			ConnectivityManager cm =
				(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
	
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			TestResult = netInfo.isConnectedOrConnecting();
		}
		catch(Exception ex)
		{
		}
		return TestResult;
	};
    
	/*_________________________________________________ KEYBOARD SHOW/HIDE FUNCTION*/
    private void SetKeyboardVisibilityInput(boolean visibility)
    {
        InputMethodManager mgr = null;

        if(this.getSystemService(Context.INPUT_METHOD_SERVICE) != null)
        {
        	mgr = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
        }    

        if(mgr != null)
        {    
            try
            {
                if(visibility && !keyboard_shown)
                {
                	mgr.toggleSoftInput(0, 0);
                }
                else if(!visibility && keyboard_shown)
                {
                   	mgr.hideSoftInputFromWindow(mGLView.getWindowToken(), 0);
                }
            }
            catch(Exception e)
            {
                PrintDebug("JAVA COMMENT! Exception " + e);
            }
        }
        keyboard_shown = visibility;
    }
   
	public boolean IsContentView(int res)
	{
		// Compares by identity with the view stored by SetContent.
		return CurrentView == findViewById(res);
	}

	public boolean IsContentView(ViewGroup v)
	{
		return CurrentView == v;
	}

    /**
     * Posts the change to the UI thread and drops calls while one is pending. CurrentView becomes
     * the platform content container, not the inflated layout. Replacing the content removes the
     * layout holding the GL view from the screen.
     */
    public void SetContent(int res)
    {
    	if(!ContentPending)
    	{
    		PrintDebug("SetContent("+res+")");
        	ContentPending = true;
        	runOnUiThread(new Runnable() {
				public void run()
				{
					setContentView(res);
		        	CurrentView = findViewById(android.R.id.content);	        	
		        	ContentPending = false;
				}            		
        	});        	
    	}
    }
        
    /**
     * Same pending rule as above, but CurrentView is the given view itself; the GL layout leaves
     * the screen until it is set as content again.
     */
    public void SetContent(ViewGroup v)
    {
    	if(!ContentPending)
    	{
        	PrintDebug("SetContent("+v.toString()+")");
        	
        	ContentPending = true;
        	runOnUiThread(new Runnable() {
				public void run()
				{
					setContentView(v);
		        	CurrentView = v;
		        	ContentPending = false;
				}            		
        	});
    	}
    }
	
	/*
	 *  Draw method
	 */
	
	public void onDrawFrame(GL10 gl)
	{
		// Runs on the render thread once per frame and does nothing after the native loop has
		// asked to end.
		if(isRunning)
		{
			currentms = SystemClock.elapsedRealtime();
	        if(currentms-lastms >= 1000)
	        {
	        	fps = 0;
	        	lastms = currentms;
	        }            
	        	// The keyguard is checked on every frame, but native code is told only on a
	        	// change: locking sends userpresent(false) and unlocking sends userpresent(true).
	        	// No call is made at start if the screen is already unlocked.
	        	KeyguardManager mg = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);
	        	boolean isScreenLockedCurrent = mg.inKeyguardRestrictedInputMode();
	        	if(isScreenLocked != isScreenLockedCurrent)
	        	{
		        	isScreenLocked = isScreenLockedCurrent;
		        	userpresent(!isScreenLocked);
	        	}
	        		        		        	
	        	// Clears to opaque black with depth 1 before native code draws.
	        	if(gl != null)
	        	{	            
		            gl.glColorMask(true,true,true,true);
		            gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		            gl.glClearDepthf(1.0f);
		            gl.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);	
	        	} 
	        	
		        // Every frame after the first takes this branch; the first frame takes the
		        // initialization branch instead.
		        if(NexusStarted)
		        {
		        	// Components get "OnUpdate" on every frame, before the native loop runs.
		        	CallExtension(this, "OnUpdate", "");
		        	// A false result clears isRunning so later frames do nothing, and the process
		        	// is killed on the UI thread.
		        	if(!androidnativeloop(this))
		            {			        		
		        		isRunning = false;
		        		runOnUiThread(new Runnable()
		        			{
		        				public void run()
		        				{        			
		        					PrintDebug("Detaching GLThread from Window at onDrawFrame");
		        					android.os.Process.killProcess(android.os.Process.myPid());
		        				}
		        			}
		        		);
		            }
		            current_frame = current_frame + 1;
		            if(current_frame == Long.MAX_VALUE) current_frame = Long.MIN_VALUE;
		            // For each queued key down, this sends its release (type 2) and then its
		            // Unicode character. For example, a tap of A between frames N and N+1 is
		            // pressed in onKeyDown, skipped by frame N+1 because hasKeyPressed is set, and
		            // released in frame N+2.
		            while(upkey_queue.size() > 0 && !hasKeyPressed)
		            {
		        	   // Get and remove are separate synchronized calls, so onKeyDown can add
		        	   // events during the loop; the loop keeps going until the queue is empty.
		        	   KeyEvent event = upkey_queue.get(0);
		        	   androidkeyinput(event.getKeyCode(), 2);		        	   
		        	   androidcharinput(event.getUnicodeChar(), event.getKeyCode());
		        	   
		        	   upkey_queue.remove(0);
		            }         	
		            hasKeyPressed = false;             
		        } 
		        else 
		        {
		        	// Initializing native code and all data that should be initialized once
		        	PrintDebug("onDrawFrame():androidinit("+GetScreenWidth()+","+GetScreenHeight()+")");
                	// First frame only: stored expansion file paths are passed to native code, and
                	// empty values are not sent.
                	final SharedPreferences prefs = getSharedPreferences("shared_settings", Context.MODE_PRIVATE);		                	

                	// Setting main and patch obb paths
                	if(prefs != null)
                	{
                    	String obb_path_main = prefs.getString("obb_path_main", "");
                    	String obb_path_patch = prefs.getString("obb_path_patch", "");
                		
                    	if(obb_path_main != null && !obb_path_main.isEmpty())
                    		setobbpath(true, obb_path_main);
                    	if(obb_path_patch != null && !obb_path_patch.isEmpty())
                    		setobbpath(false, obb_path_patch);
                    	
                    	PrintDebug("Obb main path is "+obb_path_main);
                    	PrintDebug("Obb patch path is "+obb_path_patch);
                	}    
                	
                	// Starting AppRater
              		try 
              		{
              			PrintDebug("Starting AppRater");
              			// The app rater starts only when the config enables it, with missing day
              			// and launch counts read as 0. Its errors are logged and initialization
              			// continues.
              			if(ReadConfigBoolean("apprater.enabled")) 
              			{
              				PrintDebug("AppRater is enabled");
              				AppRater.app_launched(JNexusInterface.this, ReadConfigInt("apprater.daysuntilprompt"), ReadConfigInt("apprater.launchesuntilprompt"));
              			}
              		}
              		catch (Exception e) 
              		{
              			PrintDebug("AppRater error: "+e.getMessage());
              		}
              		
              		// Calling native initialization procedure, game main entrance here
		        	androidinit(this, GetScreenWidth(), GetScreenHeight());
		        	
		        	// Set only after androidinit returns, so keys and size changes that arrive
		        	// earlier stay in Java until then.
		        	NexusStarted = true;
		        }
			// Counts the initialization frame as well.
			fps++;
		}
	}

	public void SwapBuffers()
	{
		// Skips the swap while the activity is paused.
		if(!isPaused) mGLView.SwapBuffers();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) 
	{
		PrintDebug("JNexus.onSurfaceChanged() "+width+"x"+height);
		          
		int defined_orientation;
		try 
		{
			// Uses the screen orientation of the first activity declared in the manifest; if the
			// package lookup fails, the size change is ignored.
			defined_orientation = getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_ACTIVITIES).activities[0].screenOrientation;
		} 
		catch (PackageManager.NameNotFoundException e) 
		{
			e.printStackTrace();
			return;
		}

		boolean changed = false;
		if (this.surfaceHeight != height || this.surfaceWidth != width) 
		{
			changed = true;
		}
			
		int old_width = this.surfaceWidth;
		int old_height = this.surfaceHeight;

		// A square surface counts as portrait.
		boolean isPortrait = width <= height;

		if(gl != null)
		{
		    // Clear the surface to black.
		    gl.glColorMask(true,true,true,true);
		    gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		    gl.glClearDepthf(1.0f);
		    gl.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		}
		
		if(changed)
		{
			PrintDebug("JNexus.onSurfaceChanged(), defined orientation is "+defined_orientation);
			
			// A new size is accepted only when its shape matches the declared orientation. With
			// portrait declared, 480x800 is stored, while 800x480 is ignored and the old size is
			// kept.
			if(isPortrait == (defined_orientation==Configuration.ORIENTATION_PORTRAIT)) // processing only needed changes.
			{
				// Logging screen resolution and model and API_LEVEL,
		        // always with the shorter side first
		        if(width < height)
		        {
		        	LogSystemPropertiesOnce(width, height);
		        }
		        else
		        {
		        	LogSystemPropertiesOnce(height, width);
		        }        	
		        		        
				// setting true sizes even in landscape mode
				this.surfaceWidth = width;
				this.surfaceHeight = height;
				
				// Before start, the stored size reaches native code through androidinit instead.
				if(NexusStarted) 
					androidsurfacechanged(width, height);
			    	
				PrintDebug("JNexus.onSurfaceChanged(), size changed from "+old_width+"x"+old_height+" to "+width+"x"+height);
			} else {
				PrintDebug("JNexus.onSurfaceChanged(), current orientation does not equal to defined_orientation.");
			}
		}
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		PrintDebug("JNexus.onSurfaceCreated()");   
		// Only clears the new surface to black; native code is not told about surface creation.
		if(gl != null)
		{
		    // Clear the surface to black.
		    gl.glColorMask(true,true,true,true);
		    gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		    gl.glClearDepthf(1.0f);
		    gl.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		}	
	}
}
