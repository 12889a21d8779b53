/*
 * Wraps an array of CardDisplayFormat; the setter keeps the array reference, so changes made to
 * that array later appear through the getter.
 */
package models;

import java.io.Serializable;

public class InboxCardObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private CardDisplayFormat[] cardDisplayFormat;

	public CardDisplayFormat[] getCardDisplayFormat() {
		return cardDisplayFormat;
	}

	public void setCardDisplayFormat(CardDisplayFormat[] cardDisplayFormat) {
		this.cardDisplayFormat = cardDisplayFormat;
	}
}
