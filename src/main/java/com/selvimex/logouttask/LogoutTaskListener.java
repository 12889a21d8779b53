/*
 * Callback that receives the logout task's response once it finishes.
 */
package com.selvimex.logouttask;

import com.selvimex.domain.MizeResponse;

public interface LogoutTaskListener {
	void onDoLogoutService(MizeResponse pResponseObject);
}
