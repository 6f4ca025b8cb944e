/*
 * Holds one remote sticker's image URL and the image type that RemoteStickers uses to group
 * stickers into pages.
 */
package com.vellalor.remotegallery;

public class StickerItem {

	private String url;

	private String imageType;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImageType() {
		return imageType;
	}

	public void setImageType(String imageTitle) {
		this.imageType = imageTitle;
	}

}
