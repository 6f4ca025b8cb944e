/*
 * Turns the server's JSON array text into AdItems, leaving out the ad for the host app itself.
 */
package com.example.adslibrary;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdParser {

	/**
	 * Every entry must have all seven keys read below, since getString throws JSONException on a
	 * missing one, and one bad entry makes the whole call return null. An empty array or empty
	 * text also gives null. A list whose ads all match the host package gives an empty list.
	 */
	public static List<AdItem> parseAds(String adsString, String packageName) {

		if(adsString!=null && adsString.length()>0){
			try {
				JSONArray ads = new JSONArray(adsString);
				if (ads != null && ads.length() > 0) {
					int len = ads.length();
					List<AdItem> listItems = new ArrayList<AdItem>();
					for (int i = 0; i < len; i++) {
						JSONObject jobj = ads.getJSONObject(i);
						String id = jobj.getString("id");
						String ms = jobj.getString("Message");
						String dt = jobj.getString("curdate");
						String img = jobj.getString("imagename");
						String fname = jobj.getString("filename");
						String pkg = jobj.getString("description");
						// Read only to require that the key is present; the value is not used.
						jobj.getString("pagename");
						AdItem item = new AdItem();
						item.setId(id);
						item.setDate(dt);
						item.setMessage(ms);
						item.setImageName(img);
						item.setDescription(pkg);
						item.setImageUrl("http://adserver.example/uploads/" + fname);
						item.setDate(dt);
						item.position = i;
						// skip the ad that points to the running app itself
						if (!pkg.replace("<br>", "").trim().equalsIgnoreCase(packageName)) {
							listItems.add(item);
						}
					}
					return listItems;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return null;
	}

}
