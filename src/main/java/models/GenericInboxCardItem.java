/*
 * One label, key and value entry in a GenericInboxCardObj section; every field has both a getter
 * and a setter.
 */
package models;

import java.io.Serializable;

public class GenericInboxCardItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String label;
	private String key;
	private String value;

	public void setLabel(String label) {
		this.label = label;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getLabel() {
		return label;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
