package com.elladex.qutie.modals;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 
 * This class will store images of Gallery ,Facebook , Instagram as well as from
 * Cropped Class
 * 
 * 
 */
public class ProfileImages implements Serializable {

	/**
	 * Each array holds image strings from one source; a source missing from the JSON leaves its
	 * array null, not empty, so callers must check for null.
	 */
	@SerializedName("instagram")
	String[] instagramPhotos;

	@SerializedName("facebook")
	String[] facebookPhotos;

	@SerializedName("local")
	String[] localPhotos;

	@SerializedName("crop")
	String[] cropPhotos;

	public String[] getInstagramPhotos() {
		return instagramPhotos;
	}


	public String[] getFacebookPhotos() {
		return facebookPhotos;
	}


	public String[] getLocalPhotos() {
		return localPhotos;
	}


	public String[] getCropPhotos() {
		return cropPhotos;
	}



}
