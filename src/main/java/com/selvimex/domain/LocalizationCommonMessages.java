/*
 * A process-wide holder of common message texts. Loader code sets each text once the labels are
 * loaded, and dialogs read the texts through the getters. Every getter returns null until its
 * setter has run.
 */
package com.selvimex.domain;

/**
 * Holds the localized texts of the common dialogs and toasts, set once the labels are loaded.
 */
public class LocalizationCommonMessages {

	/**
	 * Created on the first getInstance call, not when the class loads.
	 */
	private static LocalizationCommonMessages instance;

	private String localised_loadingplswait_text;
	private String localised_info_text;
	private String localised_ok;
	private String localised_plzcheck_inet_con;
	private String localised_cant_connect_server;
	private String deviceBlockMsg;
	private String deviceBlockTitleMsg;

	/**
	 * Synchronized so that two threads calling at once cannot each create an instance and hand out
	 * different holders.
	 */
	public static synchronized LocalizationCommonMessages getInstance() {
		if (instance == null) {
			instance = new LocalizationCommonMessages();
		}
		return instance;
	}

	public String getLocalised_loadingplswait_text() {
		return localised_loadingplswait_text;
	}

	public void setLocalised_loadingplswait_text(String localised_loadingplswait_text) {
		this.localised_loadingplswait_text = localised_loadingplswait_text;
	}

	public String getLocalised_info_text() {
		return localised_info_text;
	}

	public void setLocalised_info_text(String localised_info_text) {
		this.localised_info_text = localised_info_text;
	}

	public String getLocalised_ok() {
		return localised_ok;
	}

	public void setLocalised_ok(String localised_ok) {
		this.localised_ok = localised_ok;
	}

	public String getLocalised_plzcheck_inet_con() {
		return localised_plzcheck_inet_con;
	}

	public void setLocalised_plzcheck_inet_con(String localised_plzcheck_inet_con) {
		this.localised_plzcheck_inet_con = localised_plzcheck_inet_con;
	}

	public String getLocalised_cant_connect_server() {
		return localised_cant_connect_server;
	}

	public void setLocalised_cant_connect_server(String localised_cant_connect_server) {
		this.localised_cant_connect_server = localised_cant_connect_server;
	}

	public String getDeviceBlockMsg() {
		return deviceBlockMsg;
	}

	public void setDeviceBlockMsg(String deviceBlockMsg) {
		this.deviceBlockMsg = deviceBlockMsg;
	}

	public String getDeviceBlockTitleMsg() {
		return deviceBlockTitleMsg;
	}

	public void setDeviceBlockTitleMsg(String deviceBlockTitleMsg) {
		this.deviceBlockTitleMsg = deviceBlockTitleMsg;
	}
}
