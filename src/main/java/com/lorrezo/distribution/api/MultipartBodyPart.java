package com.lorrezo.distribution.api;

import android.preference.PreferenceActivity;

/**
 * Represents a part in a multipart request
 *  
 */
public interface MultipartBodyPart {
	PreferenceActivity.Header getHeader();

	String getName();

	ContentBody getBody();

	/**
	 * Add a field to the body of this part.
	 * 
	 */
	void addField(final String key, final String value);
}
