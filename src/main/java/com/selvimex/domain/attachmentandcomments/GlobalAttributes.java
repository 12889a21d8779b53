/*
 * Wraps an array of Attributes. The getter returns the stored array itself, so changes made
 * through it are shared.
 */
package com.selvimex.domain.attachmentandcomments;

import com.selvimex.domain.home.Attributes;
import java.io.Serializable;

public class GlobalAttributes implements Serializable {

	private static final long serialVersionUID = 1L;

	private Attributes[] attributes;

	public Attributes[] getAttributes() {
		return attributes;
	}
}
