/*
 * Reports whether the mobile network, or failing that Wi-Fi, is in the CONNECTED state; any
 * exception while querying ConnectivityManager is printed and yields false.
 */
package com.vellalor.remotegallery;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

	public static boolean isNetworkAvailable(Context c) {
		boolean isNetAvail = false;

		try {
			ConnectivityManager conman = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetwork = conman.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

			// Only mobile and Wi-Fi are checked, so any other network type counts as unavailable.
			if ((mNetwork != null) && (mNetwork.getState() == NetworkInfo.State.CONNECTED)) {
				isNetAvail = true;
			} else {
				mNetwork = conman.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

				if ((mNetwork != null) && (mNetwork.getState() == NetworkInfo.State.CONNECTED)) {
					isNetAvail = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isNetAvail;
	}
}
