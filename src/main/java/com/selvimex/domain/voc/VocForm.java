/*
 * A feedback form being submitted. It records who sends it (e-mail, login, organization code and
 * type, user name and id), what it concerns (category, entity type, type and status) and the
 * filled form instance. Most fields can only be written; only formInstance and type can be read
 * back.
 */
package com.selvimex.domain.voc;

import com.selvimex.domain.form.FormInstance;
import java.io.Serializable;

public class VocForm implements Serializable {

	private static final long serialVersionUID = 1L;
	private String email;
	private String loginId;
	private String orgCode;
	private String orgType;
	private String userName;

	private String category;
	private String entityType;
	private FormInstance formInstance;
	private String status;
	private String type;
	/**
	 * userId is a primitive long, so it is 0 until set and can never be null.
	 */
	private long userId;

	public void setCategory(String category) {
		this.category = category;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

	public FormInstance getFormInstance() {
		return formInstance;
	}

	public void setFormInstance(FormInstance formInstance) {
		this.formInstance = formInstance;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	public void setOrgType(String orgType) {
		this.orgType = orgType;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
