/*
 * Holds one ad as parsed from the server and read by the grid renderer.
 */
package com.example.adslibrary;

public class AdItem {

	/**
	 * -1 means no bundled drawable, and AdDisplay then loads imageUrl instead.
	 */
	private int imageResId=-1;

	public int getImageResId() {
		return imageResId;
	}

	public void setImageResId(int imageResId) {
		this.imageResId = imageResId;
	}

	private String message, id, date, imageUrl, imageName, description;
	public void setMessage(String msg) {
        this.message = msg;
    }
	
    /**
     * Index of the ad in the server's array, set before the self-filter, so the kept items may
     * skip numbers.
     */
    public int position;
    public boolean enabled;

    public String getId() {

    	return id;
    }

    public void setId(String id) {

    	this.id = id;
    }


    public String getImageUrl() {

    	return imageUrl;
    }

    public void setDate(String dt) {

    	this.date = dt;
    }

    public String getImageName() {

    	return imageName;
    }

    public void setImageUrl(String imgu) {

    	this.imageUrl = imgu;
    }

    /**
     * Holds the target app's package id, which is used for the store link and for dropping the
     * host app's own ad.
     */
    public String getDescription() {

    	return description;
    }

    public void setImageName(String imgu) {

    	this.imageName = imgu;
    }

    public void setDescription(String imgu) {

    	this.description = imgu;
    }
   
}
