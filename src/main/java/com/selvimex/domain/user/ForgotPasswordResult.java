/*
 * Has no fields beyond a fixed serialization version id.
 */
package com.selvimex.domain.user;

import java.io.Serializable;

public class ForgotPasswordResult implements Serializable {

	private static final long serialVersionUID = 1L;
}
