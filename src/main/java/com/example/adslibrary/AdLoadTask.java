/*
 * Fetches the ad list on a background thread and reports it on the main thread through
 * AdLoadListener: onAdsLoaded when there is a list, or onNoAds when nothing could be loaded. An
 * optional progress dialog is shown in onPreExecute and dismissed before the listener runs.
 */
package com.example.adslibrary;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.vellalor.remotegallery.NetworkUtil;

import java.util.List;

public class AdLoadTask extends AsyncTask {

	private ProgressDialog pDialog;
	private AdLoadListener listener;
	private Context context;

	public static interface AdLoadListener {
		void onAdsLoaded(List<AdItem> listItems);

		void onNoAds();
	}

	public AdLoadTask(Context context, AdLoadListener listener, boolean showProgress) {
		this.listener = listener;
		this.context = context;
		if (showProgress) {
			pDialog = new ProgressDialog(context);
			pDialog.setCancelable(true);
			pDialog.setMessage("Loading...");
		}
	}

	/**
	 * Returns null when there is no network, when the body is null or empty, when the parser
	 * returns null, or when any exception is thrown. Only urls[0] is fetched.
	 */
	protected List<AdItem> loadAds(String... urls) {

		if (NetworkUtil.isNetworkAvailable(context)) {
			try {
				HttpHelper ht = new HttpHelper();
				String adsString = ht.request(urls[0], HttpHelper.GET);
				if (adsString != null && adsString.length()>0) {
					return AdParser.parseAds(adsString, context.getPackageName());
				}
			} catch (Exception e) {
				//no ads ignore  
			}
		}

		return null;
	}

	protected void handleResult(List<AdItem> listItems) {
		if (pDialog != null && pDialog.isShowing()){
			pDialog.dismiss();
		}

		if (listItems != null){
			this.listener.onAdsLoaded(listItems);
		}else{
			this.listener.onNoAds();
		}

		super.onPostExecute(listItems);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// The cast works because execute(new String[]{url}) hands that array itself over as the
		// varargs parameter.
		return loadAds((String[]) params);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object result) {
		handleResult((List<AdItem>) result);
	}

	@Override
	protected void onPreExecute() {
		if (pDialog != null){
			pDialog.show();
		}
		super.onPreExecute();
	}

}
