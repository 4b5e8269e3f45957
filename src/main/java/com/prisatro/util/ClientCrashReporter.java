/*
 * Holds one shared crash-reporting setup that wires the app to the BugSense client library. init
 * restores the API key, user id and log-line count saved in shared preferences, and starts a
 * session if a key is present. updateContext stores the Context and, once, subscribes to the core
 * config service's change event. Each change event runs onConfigChanged, which reads the current
 * values; if any differs, it saves them and restarts the session. reportException prints the stack
 * trace, and forwards it only after a session has been started. updateContext must run before the
 * first change event, because onConfigChanged reads prefs through m_context.
 */
package com.prisatro.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bugsense.trace.BugSenseHandler;
import com.prisatro.corefacade.config.ConfigService;
import com.prisatro.corefacade.coremanagement.CoreManager;
import com.prisatro.corefacade.util.UIEventListener;

public class ClientCrashReporter {
	final static String TAG = "ClientCrashReporter"; 
	
	/**
	 * Keys under which the last applied settings are stored in the private "CrashReporter"
	 * preferences file, so init can start reporting before the config service is reachable.
	 */
	final static String PREFS_NAME            = "CrashReporter";
	final static String PREFS_BUGSENSE_APIKEY = "bugsense_apikey";
	final static String PREFS_BUGSENSE_USERID = "bugsense_userid";
	final static String PREFS_BUGSENSE_LOGLINES = "bugsense_loglines";
	
	/**
	 * Keys and fallbacks read from the core config service in onConfigChanged; an empty default
	 * key means reporting stays off until the config supplies one.
	 */
	final static String CONFIG_BUGSENSE_APIKEY = "crashreport.bugsense.apikey";
	final static String CONFIG_BUGSENSE_APIKEY_DEFAULT = "";
	final static String CONFIG_BUGSENSE_LOGLINES = "crashreport.bugsense.loglines";
	final static int CONFIG_BUGSENSE_LOGLINES_DEFAULT = 100;
	
	/**
	 * Current applied settings; onConfigChanged compares fresh values against these to decide
	 * whether a restart and save are needed.
	 */
	private String m_bugsenseApiKey = CONFIG_BUGSENSE_APIKEY_DEFAULT;
	private String m_bugsenseUserId = "";
	private int m_bugsenseLogLines = CONFIG_BUGSENSE_LOGLINES_DEFAULT;
	/**
	 * Set only after initAndStartSession has been called, and never cleared; it gates whether
	 * reportException forwards to BugSense.
	 */
	private boolean m_isBugsenseInitialized = false;
	
	/**
	 * Context used by onConfigChanged for preferences and for restarting the session; it is null
	 * until updateContext runs.
	 */
	private Context m_context;
	private UIEventListener m_configChangedHandler;

	private static ClientCrashReporter s_me = null;
	/**
	 * Lazily creates the single instance under the class lock, so concurrent first calls still
	 * share one object.
	 */
	public static synchronized ClientCrashReporter getInstance() {
		if (s_me == null) {
			s_me = new ClientCrashReporter();
		}
		return s_me;
	}	

	private ClientCrashReporter() {
	}
	
	/**
	 * Restores cached settings only, without touching the config service, and starts a session
	 * when a non-empty key was saved earlier.
	 */
	public void init(Context context) {
    	SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    	m_bugsenseApiKey = prefs.getString(PREFS_BUGSENSE_APIKEY, "");
    	m_bugsenseUserId = prefs.getString(PREFS_BUGSENSE_USERID, "");
    	// Falls back to 0 here rather than the field's 100 when nothing is stored; without a
    	// stored key no session starts anyway.
    	m_bugsenseLogLines = prefs.getInt(PREFS_BUGSENSE_LOGLINES, 0); 
    	if (!TextUtils.isEmpty(m_bugsenseApiKey)) {
    		Log.i(TAG, "starting BugSense: userId '" + m_bugsenseUserId + "', logLines " + m_bugsenseLogLines);
    		startBugSense(context);
    	}
    }

    public void updateContext(Context context) {
    	m_context = context;
		// Registers the listener only on the first call, so repeated calls just swap m_context
		// without stacking duplicate listeners.
		if (m_configChangedHandler == null) {
	    	m_configChangedHandler = new UIEventListener() {
				public void onEvent() {
					Log.i(TAG, "Checking config change");
					// Calls through the singleton s_me, which is this same instance once
					// getInstance has run.
					s_me.onConfigChanged();
				}
			};
			CoreManager.getService().getConfigService().OnChangeEvent().addListener(m_configChangedHandler);
		}
    }
    
    /**
     * Pulls the key, the user name and the log-line count. It flags a change if any differs from
     * the stored fields, then persists all three and restarts the session only in that case.
     */
    public void onConfigChanged() {
    	boolean isChanged = false;

    	SharedPreferences prefs = m_context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = prefs.edit();
    	
    	CoreManager manager = CoreManager.getService();
    	ConfigService configSvc = manager.getConfigService();
    	
    	String bugsenseApiKey = configSvc.getConfiguratorParamAsString(CONFIG_BUGSENSE_APIKEY, CONFIG_BUGSENSE_APIKEY_DEFAULT);
    	if (!bugsenseApiKey.equals(m_bugsenseApiKey)) {
    		isChanged = true;
    		m_bugsenseApiKey = bugsenseApiKey;
    	}
    	
    	// The user id comes from the core user-info service rather than config; a different user
    	// name alone is enough to trigger a restart.
    	String bugsenseUserId = manager.getUserInfoService().getUserInfo().getUserName();
    	if (!bugsenseUserId.equals(m_bugsenseUserId)) {
    		isChanged = true;
    		m_bugsenseUserId = bugsenseUserId;
    	}
    	
    	int logLines = configSvc.getConfiguratorParamAsInt(CONFIG_BUGSENSE_LOGLINES, CONFIG_BUGSENSE_LOGLINES_DEFAULT);
    	// Out-of-range counts are replaced by the default, e.g. a configured 5000 or -1 becomes
    	// 100, while 0 and 1000 are kept as given.
    	if (logLines < 0 || logLines > 1000)
    		logLines = CONFIG_BUGSENSE_LOGLINES_DEFAULT;
    	if (logLines != m_bugsenseLogLines) {
    		isChanged = true;
    		m_bugsenseLogLines = logLines;
    	}

    	if (isChanged) {
    		Log.i(TAG, "restarting BugSense: userId '" + m_bugsenseUserId + "', logLines " + m_bugsenseLogLines);
    		editor.putString(PREFS_BUGSENSE_APIKEY, m_bugsenseApiKey);
    		editor.putString(PREFS_BUGSENSE_USERID, m_bugsenseUserId);
    		editor.putInt(PREFS_BUGSENSE_LOGLINES, m_bugsenseLogLines);
    		// commit writes synchronously, so the saved values are on disk before the session
    		// restarts and are available to the next init.
    		editor.commit();
    		startBugSense(m_context);
    	}
    }
    
    /**
     * Does nothing when the key is empty, so the initialized flag stays false and reported
     * exceptions are only printed locally.
     */
    private void startBugSense(Context context) {
		if (!TextUtils.isEmpty(m_bugsenseApiKey)) {
	        BugSenseHandler.initAndStartSession(context, m_bugsenseApiKey);
    		BugSenseHandler.setUserIdentifier(m_bugsenseUserId);
    		BugSenseHandler.setLogging(m_bugsenseLogLines);
    		m_isBugsenseInitialized = true;
		}
    }
	
    /**
     * Always prints the stack trace. Any exception thrown while sending to BugSense is swallowed,
     * so reporting can never throw back into the caller.
     */
    public void reportException(Exception e) {
    	e.printStackTrace();

    	if (m_isBugsenseInitialized) {
    		try {
    			BugSenseHandler.sendException(e);
    		} catch (Exception ignore) { }
    	}
    }
}
