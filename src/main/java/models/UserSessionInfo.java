/*
 * Holds a user's session data: identity and login ids, contact details, locale and transient
 * locale, brands, business entity and company, profile, tenant, password status values, addresses
 * and roles. Only name, email and transientLocale have setters; every other field is filled by
 * deserialization. The nested Tenant holds the tenant's ids, codes, name and currency code, all
 * read-only.
 */
package models;

import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.common.Locale;
import com.selvimex.domain.user.Role;
import com.selvimex.domain.user.TransientBrand;
import com.selvimex.domain.user.UserAddress;
import com.selvimex.domain.user.UserBrand;
import com.selvimex.domain.user.UserProfile;
import java.io.Serializable;
import java.util.List;

public class UserSessionInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String timezone;
	private List<UserBrand> userBrands;
	private String loginId;
	private String name;
	private BusinessEntity businessEntity;
	private UserProfile userProfile;
	private String id;
	private String typeCode;
	/**
	 * Kept apart from locale and replaceable through its own setter, while locale itself has no
	 * setter.
	 */
	private Locale transientLocale;
	private Locale locale;
	private String email;
	private TransientBrand transientBrand;
	private Tenant tenant;
	private BusinessEntity company;
	private String passwordPolicy;
	/**
	 * The password status values are Strings, so an absent value is null rather than false.
	 */
	private String passwordExpired;
	private String passwordChangeRequired;
	private String extnlLoginId;
	private String extnlLoginPwd;
	private String code;
	/**
	 * Lists are returned as stored, so edits through the getters change this session object.
	 */
	private List<UserAddress> addresses;
	private List<Role> roles;

	public String getTimezone() {
		return timezone;
	}

	public List<UserBrand> getUserBrands() {
		return userBrands;
	}

	public String getLoginId() {
		return loginId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public BusinessEntity getBusinessEntity() {
		return businessEntity;
	}

	public UserProfile getUserProfile() {
		return userProfile;
	}

	public String getId() {
		return id;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public Locale getTransientLocale() {
		return transientLocale;
	}

	public void setTransientLocale(Locale transientLocale) {
		this.transientLocale = transientLocale;
	}

	public Locale getLocale() {
		return locale;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public TransientBrand getTransientBrand() {
		return transientBrand;
	}

	public Tenant getTenant() {
		return tenant;
	}

	public BusinessEntity getCompany() {
		return company;
	}

	public String getPasswordPolicy() {
		return passwordPolicy;
	}

	public String getPasswordExpired() {
		return passwordExpired;
	}

	public String getPasswordChangeRequired() {
		return passwordChangeRequired;
	}

	public String getExtnlLoginId() {
		return extnlLoginId;
	}

	public String getExtnlLoginPwd() {
		return extnlLoginPwd;
	}

	public String getCode() {
		return code;
	}

	public List<UserAddress> getAddresses() {
		return addresses;
	}

	public List<Role> getRoles() {
		return roles;
	}

	/**
	 * Being static, it serializes without a reference to an enclosing UserSessionInfo; it needs
	 * its own serialVersionUID because Java versions each serializable class separately.
	 */
	public static class Tenant implements Serializable {

		private static final long serialVersionUID = 1L;
		/**
		 * The boxed Long ids are null when absent, and unboxing them then throws
		 * NullPointerException.
		 */
		private Long id;
		private String code;
		private String name;
		private String tenantCode;
		private Long tenantId;
		private String currencyCode;

		public Long getId() {
			return id;
		}

		public String getCode() {
			return code;
		}

		public String getName() {
			return name;
		}

		public String getTenantCode() {
			return tenantCode;
		}

		public Long getTenantId() {
			return tenantId;
		}

		public String getCurrencyCode() {
			return currencyCode;
		}
	}
}
