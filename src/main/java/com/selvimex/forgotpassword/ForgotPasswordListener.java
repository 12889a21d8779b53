/*
 * Callback receiving the forgot-password response, which may be null.
 */
package com.selvimex.forgotpassword;

import com.selvimex.domain.MizeResponse;

public interface ForgotPasswordListener {
	public void onForgotPasswordListener(MizeResponse result);
}
