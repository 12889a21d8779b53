/*
 * Holds a user account with identity, addresses, business entity, brands, groups and profile, as
 * Serializable state that the getters return by reference.
 */
package com.selvimex.domain.auth;

import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.localization.Locale;
import com.selvimex.domain.user.TransientBrand;
import com.selvimex.domain.user.UserAddress;
import com.selvimex.domain.user.UserBrand;
import com.selvimex.domain.user.UserGroup;
import com.selvimex.domain.user.UserProfile;
import java.io.Serializable;
import java.util.List;

public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<UserAddress> addresses;
	private BusinessEntity businessEntity;
	private String email;
	private String extnlLoginId;
	/**
	 * The external login password is a plain String and is included in default serialization like
	 * every other non-static field.
	 */
	private String extnlLoginPwd;
	private String loginId;
	private String name;
	/**
	 * Despite their names, these two fields lack the transient modifier, so default Java
	 * serialization writes them along with the rest.
	 */
	private TransientBrand transientBrand;
	/**
	 * Locale here is the project type from the localization package, not java.util.Locale.
	 */
	private Locale transientLocale;
	/**
	 * These lists have getters but no setters, so they stay null unless populated some other way,
	 * for example when deserialized.
	 */
	private List<UserBrand> userBrands;
	private List<UserGroup> userGroups;
	private UserProfile userProfile;

	public List<UserAddress> getAddresses() {
		return addresses;
	}

	public void setAddresses(List<UserAddress> addresses) {
		this.addresses = addresses;
	}

	public BusinessEntity getBusinessEntity() {
		return businessEntity;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getExtnlLoginId() {
		return extnlLoginId;
	}

	public void setExtnlLoginId(String extnlLoginId) {
		this.extnlLoginId = extnlLoginId;
	}

	public String getExtnlLoginPwd() {
		return extnlLoginPwd;
	}

	public void setExtnlLoginPwd(String extnlLoginPwd) {
		this.extnlLoginPwd = extnlLoginPwd;
	}

	public String getLoginId() {
		return loginId;
	}

	public String getName() {
		return name;
	}

	public TransientBrand getTransientBrand() {
		return transientBrand;
	}

	public void setTransientBrand(TransientBrand transientBrand) {
		this.transientBrand = transientBrand;
	}

	public Locale getTransientLocale() {
		return transientLocale;
	}

	public void setTransientLocale(Locale transientLocale) {
		this.transientLocale = transientLocale;
	}

	public List<UserBrand> getUserBrands() {
		return userBrands;
	}

	public List<UserGroup> getUserGroups() {
		return userGroups;
	}

	public UserProfile getUserProfile() {
		return userProfile;
	}

	public void setUserProfile(UserProfile userProfile) {
		this.userProfile = userProfile;
	}
}
