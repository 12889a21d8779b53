/*
 * A user's profile: first, middle and last name, locale, an e-mail opt-out flag, a multi-factor
 * opt-in flag, an id and the linked User. The names, the locale and both flags can be read and
 * set. id and user have only getters, so they keep whatever the object was built or deserialized
 * with.
 */
package com.selvimex.domain.user;

import com.selvimex.domain.auth.User;
import com.selvimex.domain.localization.Locale;
import java.io.Serializable;

public class UserProfile implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Both opt flags are text, not booleans, so any value passes through unchecked.
	 */
	private String emailOptOut;
	private String firstName;
	private String lastName;
	private Locale locale;
	private String mfaOptIn;
	private String middleName;
	private Long id;
	private User user;

	public String getEmailOptOut() {
		return emailOptOut;
	}

	public void setEmailOptOut(String emailOptOut) {
		this.emailOptOut = emailOptOut;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public String getMfaOptIn() {
		return mfaOptIn;
	}

	public void setMfaOptIn(String mfaOptIn) {
		this.mfaOptIn = mfaOptIn;
	}

	public String getMiddleName() {
		return middleName;
	}

	public void setMiddleName(String middleName) {
		this.middleName = middleName;
	}

	public Long getId() {
		return id;
	}

	public User getUser() {
		return user;
	}
}
