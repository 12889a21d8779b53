/*
 * Serializable environment entry with a name, base URL, installation code, login type, and SSO and
 * token URLs. All are strings exposed through getters, and nothing here checks that the URLs are
 * well formed.
 */
package com.selvimex.domain.cxcloudconfig;

import java.io.Serializable;

public class Env implements Serializable {

	private static final long serialVersionUID = 1L;

	private String baseUrl;
	private String installationCode;
	private String loginType;
	private String name;
	private String ssoUrl;
	private String tokenUrl;

	public String getBaseUrl() {
		return baseUrl;
	}

	public String getInstallationCode() {
		return installationCode;
	}

	public String getLoginType() {
		return loginType;
	}

	public String getName() {
		return name;
	}

	public String getSsoUrl() {
		return ssoUrl;
	}

	public String getTokenUrl() {
		return tokenUrl;
	}
}
