/*
 * Callback through which a sticker page reports the sticker the user tapped.
 */
package com.vellalor.remotegallery;

public interface StickerSelectListener {

	public void onStickerPicked(StickerItem url);
}
