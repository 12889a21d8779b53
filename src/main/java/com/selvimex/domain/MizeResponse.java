package com.selvimex.domain;

import java.io.Serializable;
import java.util.List;

/**
 * The envelope of every service answer: the status and messages in meta, the records in items.
 */
public class MizeResponse<T> implements Serializable {

	private static final long serialVersionUID = 1L;
	private boolean networkCallSuccess;

	private ResponseMeta meta;
	private List<T> items;

	public ResponseMeta getMeta() {
		return meta;
	}

	public void setMeta(ResponseMeta meta) {
		this.meta = meta;
	}

	public List<T> getItems() {
		return items;
	}

	public void setItems(List<T> items) {
		this.items = items;
	}

	public void setNetworkCallSuccess(boolean networkCallSuccess) {
		this.networkCallSuccess = networkCallSuccess;
	}
}
