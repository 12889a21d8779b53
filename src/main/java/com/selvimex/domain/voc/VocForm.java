package com.selvimex.domain.voc;

import com.selvimex.domain.form.FormInstance;
import java.io.Serializable;

public class VocForm implements Serializable {

	private static final long serialVersionUID = 1L;

	private String category;
	private String entityType;
	private FormInstance formInstance;
	private String status;
	private String type;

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
}
