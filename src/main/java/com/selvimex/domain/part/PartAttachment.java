package com.selvimex.domain.part;

import java.io.Serializable;

public class PartAttachment implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String url;
	private Long id;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public Long getId() {
		return id;
	}
}
