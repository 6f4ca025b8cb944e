/*
 * Holds one remote gallery entry: the full image URL, a thumbnail URL, and the image type that
 * RemoteGallery uses both as the album name and as the grouping key.
 */
package com.vellalor.remotegallery;

public class GalleryItem {

	private String url;
	private String thumbnail;
	private String imageType;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getImageType() {
		return imageType;
	}

	public void setImageType(String imageType) {
		this.imageType = imageType;
	}
}
