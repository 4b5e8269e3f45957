package com.prisatro.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.prisatro.util.Log;

/**
 * This singleton represents and wraps the network.<p>
 * <code>getNetworkStatus()</code> provides information about <b>current</b> connectivity.<br>
 * To effect changes, use <code>enforce3GWhileInCall()</code> and <code>restoreCustomerWifiSettingAfterCall()</code>.
 */
public class Network extends BroadcastReceiver {
    private static final String TAG = "com.prisatro.network.Network";
    /**
     * Notifies the native layer. Called on every connect and when a tracked network drops.
     */
    public native void sendNetworkChangeMessage();

    //====================================================================================
    // Attributes (private)
    //====================================================================================

    private static ConnectivityManager s_connectivityManager;
    /**
     * All state is static and shared by every receiver instance. updateContext must succeed before
     * anything else takes effect.
     */
    private static WifiManager m_wifiManager;
    private static NetworkInfo m_networkInUse = null;
    private static boolean m_customerWifiSetting = false;
    /**
     * True only after this class turned Wi-Fi off. While it is true, enforce3GWhileInCall does not
     * capture the user's setting again.
     */
    private static boolean m_beingEnforced = false;
    // To track network change. Currently only needed for Wifi
    private static WifiInfo m_wifiInUse = null; // null only when not connecting to Wifi 

    // Returns true if Wifi is enabled or enabling/transitioning to enabled
    // Returns false otherwise.
    public static synchronized boolean getCustomerWifiSetting() {
        if (m_wifiManager != null) {
            return m_wifiManager.isWifiEnabled() ||
                   m_wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED ||
                   m_wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING;
        } else {
            return false;
        }
    }    

   /**
     * init the network controller
     * @param context context used to look up the system services
     */
    public static synchronized void updateContext(Context context) {
    	// A null context leaves any managers set by an earlier call unchanged.
    	if (context == null) {
    		Log.e(TAG, "FATAL: updateContext(context = null)");
    	} else {
            s_connectivityManager = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE));
            if (s_connectivityManager != null)
                m_wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

            // If success, update current Wifi setting 
            if (s_connectivityManager != null && m_wifiManager != null) {            
                // Captures the user's Wi-Fi state at init. enforce3GWhileInCall captures it again
                // before it changes anything.
                m_customerWifiSetting = getCustomerWifiSetting();
    	        
    	        // Store the current net work Info
    	        m_networkInUse = s_connectivityManager.getActiveNetworkInfo();
                // With no active network, m_networkInUse stays null and m_wifiInUse is left as it
                // was.
                if (m_networkInUse != null) {
                    String text = "Connectivity Manager set "
                        + (m_networkInUse == null ? "null" : m_networkInUse.toString()) + " ";
                    if (m_networkInUse.getType() == ConnectivityManager.TYPE_WIFI 
                           && m_wifiManager.getConnectionInfo() != null) {
                        m_wifiInUse = m_wifiManager.getConnectionInfo();	                
                        text += "Wifi " + (m_wifiInUse == null ? "null" : m_wifiInUse.getBSSID());
                    }
                    Log.i(TAG, text);
                }
            } else {
                Log.e(TAG, "FATAL: getSystemService() = null");
            }
    	}    	
    } // updateContext()


    //====================================================================================
    // Methods (public)
    //====================================================================================

    /** Receive the BroadcastReceived network change event
     * @param context
     * @param intent
     */
    @Override
    synchronized public void onReceive(Context context, Intent intent) {
        
        // Broadcasts that arrive before updateContext sets the connectivity manager are dropped
        // and no native message is sent.
        if (s_connectivityManager == null) {
            Log.i(TAG, "Ignoring pre-init network event (normal during reboot)");
        } else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            Log.v(TAG, "Handling CONNECTIVITY_ACTION");

            // This extra describes the network that changed, which is not necessarily the active
            // one.
            NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);

            // If networkInfo == null intent has no network information
            if (networkInfo != null && networkInfo.isConnected()) {
                if (m_networkInUse != null) { 
                    Log.v(TAG, "old network " + (m_networkInUse == null ? "null" : m_networkInUse.toString()));
                }
               
                String text = "send network changed "
                    + (m_networkInUse == null ? "null" : m_networkInUse.toString()) + " ";
                // Any connected network replaces the tracked one. The native message is sent even
                // when the same network connects again.
                m_networkInUse = networkInfo;
                
                if( m_networkInUse.getType() == ConnectivityManager.TYPE_WIFI) {
                    // The BSSID is refreshed on every Wi-Fi connect for isSameWifiAccessPoint and
                    // getNetworkBSSID.
                    m_wifiInUse = m_wifiManager.getConnectionInfo();
                    text += "Wifi " + (m_wifiInUse == null ? "null" : m_wifiInUse.getBSSID()) + " ";
                } else {
                    // Currently we only track if we are connecting to Wifi or not.
                    m_wifiInUse = null;
                }
                Log.v(TAG, text);
                sendNetworkChangeMessage();
            } else {
                // Network change alert when the tracked network is no longer connected: disconnect all and wait for a reconnect.
                // Another network (e.g. mobile data while Wi-Fi is in use) going down changes nothing.
                if (m_networkInUse != null && networkInfo != null && !networkInfo.isConnected()
                        && networkInfo.getType() == m_networkInUse.getType()) {
                    m_networkInUse = null;  // Mark network as unconnected
                    m_wifiInUse = null;
                    // Notify application of network change dis-connect
                    sendNetworkChangeMessage();
                }
                Log.v(TAG, "unconnected network change");
            }
        }
    }

    /**
     * Returns true if the same access point with input WifiInfo 
     * @param newWifi
     */
    synchronized public boolean isSameWifiAccessPoint(WifiInfo newWifi) {
        // A missing BSSID on either side counts as a different access point.
        return (newWifi != null && newWifi.getBSSID() != null &&  m_wifiInUse != null && m_wifiInUse.getBSSID() != null
                    && m_wifiInUse.getBSSID().compareTo(newWifi.getBSSID()) == 0);
    }
    
    
    /** 
     * Get network status
     * @return int for network type (WiFi/3G/None).
     */
    synchronized public static int getNetworkStatus() {
        // It is -1 if not connected.
        int net = -1; 

        if (s_connectivityManager == null) {
            Log.e(TAG, "FATAL: s_connectivityManager() = null");
        } else {
            NetworkInfo info = s_connectivityManager.getActiveNetworkInfo();
            if (info == null) {
                Log.e(TAG, "FATAL: getActiveNetworkInfo() = null");
            } else if (info.isAvailable()) {
                // Available is checked, not connected, so a network that is still connecting
                // already reports its type.
                net = info.getType();
            }
        }
        return net;
    } // getNetworkStatus()

    /**
     * Get network subtype. Useful to check for support for MM/IM and show warning.
     * @return network subtype.
     */
    synchronized public static int getNetworkSubtype() {
        // It is -1 if not connected.
        int subType = -1; 

        if (s_connectivityManager == null) {
            Log.e(TAG, "FATAL: s_connectivityManager() = null");
        } else {
            NetworkInfo info = s_connectivityManager.getActiveNetworkInfo();
            if (info == null) {
                Log.e(TAG, "FATAL: getActiveNetworkInfo() = null");
            } else if (info.isAvailable()) {
                subType = info.getSubtype();
            }
        }
        return subType;
    } // getNetworkSubtype()


    synchronized public static String getNetworkBSSID() {
        String result = "";
        // Returns an empty string when the last connected network was not Wi-Fi.
        if (m_wifiInUse == null) {
            Log.e(TAG, "FATAL: m_wifiInUse() = null");
        } else {
            result = m_wifiInUse.getBSSID();
        }
        return result;
    }


    /**
     * When the application enter call, this method should be invoked to
     * enforce specific network condition according to current config (i.e.,
     * try turning wifi off).
     * 
     * @return always true
     */
    synchronized public static boolean enforce3GWhileInCall() {
        // Only the first call of a call period captures the setting and acts. Repeat calls do
        // nothing until the restore.
        if (!m_beingEnforced) {
            m_customerWifiSetting = getCustomerWifiSetting();
            if (s_connectivityManager != null && m_wifiManager != null && m_networkInUse != null) {
                // Wi-Fi is turned off only when the tracked network is not Wi-Fi. A call already
                // on Wi-Fi keeps it.
                if (m_networkInUse.getType() != ConnectivityManager.TYPE_WIFI) {
                    try {
                        m_wifiManager.setWifiEnabled(false);
                        // Set only if turning Wi-Fi off did not throw, so a failed attempt lets a
                        // later call try again.
                        m_beingEnforced = true;
                        Log.i(TAG, "enforce3GInCall disabled Wifi");
                    } catch (RuntimeException e) {
                        // we really have to catch the RE from Android Wifi service as we don't have any control on the device.
                        Log.e(TAG, "Caught RuntimeException exception on disable Wifi service: ", e);
                    }
                }
            }
        }
        return true;
    } // enforce3GWhileInCall()


    /**
     * Call this method when application exits call, for instance when the call ends or
     * IM session ends to restore previous network setting. 
     * 
     * @return always true
     */
    synchronized public static boolean restoreCustomerWifiSettingAfterCall() {
        // Cleared first so the next call period captures a fresh setting, even if the restore
        // throws.
        m_beingEnforced = false;
        // Writes to the Wi-Fi service only when the current state differs from the captured
        // setting.
        if (m_wifiManager != null && m_wifiManager.isWifiEnabled() != m_customerWifiSetting) {
            try {
                m_wifiManager.setWifiEnabled(m_customerWifiSetting);
                Log.v(TAG, "restore CustomerWifiSettingAfterCall() to " + m_customerWifiSetting);
            } catch (RuntimeException e) {
                // we really have to catch RE from Android Wifi service as we don't have any control on the device.
                Log.e(TAG, "Caught RuntimeException exception on restoring Wifi service: ", e);
            }
        }
        return true;
    } // restoreCustomerWifiSettingAfterCall()

}
