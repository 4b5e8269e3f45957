package com.prisatro.music.util;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * A utility class regarding system functions.
 *
 */
public class SystemUtil {
	
	/**
	 * Check whether the network connection is active
	 * @param cont The Context
	 * @return Whether the network connection is active 
	 */
	public static boolean isNetworkConnected(Context cont) {
		// False when the context is null, no ConnectivityManager is returned, or there is no
		// active network. A network that is still connecting counts as active.
		boolean active = false;
		if(cont != null) {
		    ConnectivityManager manager  = (ConnectivityManager) cont.getSystemService(Context.CONNECTIVITY_SERVICE);
		    if(manager != null) {
			    if(manager.getActiveNetworkInfo()!=null) {
			    	active = manager.getActiveNetworkInfo().isConnectedOrConnecting();
			    }
		    }
		}
		return active;
	}
	
	/**
	 * Get the type of the network connection
	 * @param cont The Context
	 * @return The type of the network connection
	 */
	public static int getConnectionType(Context cont) {
		// -1 means not connected or not determinable. Otherwise this is the ConnectivityManager
		// type of the active network.
		int type = -1;
		
		if(cont != null) {
		    ConnectivityManager manager  = (ConnectivityManager) cont.getSystemService(Context.CONNECTIVITY_SERVICE);
		    if(manager != null) {
			    if(manager.getActiveNetworkInfo()!=null
			    		&& manager.getActiveNetworkInfo().isConnectedOrConnecting()) {
		            type = manager.getActiveNetworkInfo().getType();
			    }
		    }
		}
		return type;
	}
}
