/*
 * Holds card data keyed by string, with values of any type.
 */
package com.selvimex.domain.globalsearch;

import java.io.Serializable;
import java.util.Map;

public class SearchCardData implements Serializable {

	private static final long serialVersionUID = 1L;

	private Map<String, ?> cardData;

	/**
	 * The cast is unchecked, so nothing fails here; reading an inner value that is not a
	 * Map<String, String> throws ClassCastException.
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Map<String, String>> getCardData() {
		return (Map<String, Map<String, String>>) cardData;
	}

	public void setCardData(Map<String, ?> cardData) {
		this.cardData = cardData;
	}
}
