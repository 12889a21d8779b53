package com.selvimex.logintask;

import com.selvimex.domain.MizeResponse;

/**
 * @description receives the response when the login task is over
 */
public interface LoginTaskListener {
	/**
	 * Called with the response once the login task has finished.
	 */
	void onDoSignInTask(MizeResponse pResponseObject);
}
