/*
 * Configures one card entry. Each of fifteen numbered keys, first to fifteenth, is paired with a
 * domain path, and record id and record status each have a value and a domain path of their own.
 * Keys one to four also carry a title and a locale code, and each entry also has isSyncReady and
 * an itemType. displayKey is the only field with a setter; every other field is read-only and
 * filled by deserialization.
 */
package models;

import java.io.Serializable;

public class CardItem implements Serializable {

	/**
	 * Keeping this at 1L lets entries serialized earlier still load after fields are added, since
	 * new fields then take their defaults; changing it makes those entries unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The only value a caller can change after the entry exists, through setDisplayKey.
	 */
	private String displayKey;
	private String firstKeyDomainPath;
	private String secondKeyDomainPath;
	private String thirdKeyDomainPath;
	private String forthKeyDomainPath;
	private String fifthKeyDomainPath;
	private String sixthKeyDomainPath;
	private String seventhKeyDomainPath;
	private String eighthKeyDomainPath;
	private String ninthKeyDomainPath;
	private String tenthKeyDomainPath;
	private String eleventhKeyDomainPath;
	private String twelvethKeyDomainPath;
	private String thirteenthKeyDomainPath;
	private String fourteenthKeyDomainPath;
	private String fifteenthKeyDomainPath;
	/**
	 * Record id and status follow the same pattern as the numbered keys: a path here, and a value
	 * among the fields below.
	 */
	private String recordIdDomainPath;
	private String recordStatusDomainPath;
	/**
	 * The keys match the domain paths above one for one by ordinal, so a key added to one list
	 * needs its partner in the other.
	 */
	private String firstKey;
	private String secondKey;
	private String thirdKey;
	private String forthKey;
	private String fifthKey;
	private String sixthKey;
	private String seventhKey;
	private String eighthKey;
	private String ninthKey;
	private String tenthKey;
	private String eleventhKey;
	private String twelvethKey;
	private String thirteenthKey;
	private String fourteenthKey;
	private String fifteenthKey;
	private String recordStatus;
	/**
	 * Kept as a String, so a missing value reads as null and not false.
	 */
	private String isSyncReady;
	private String recordId;
	/**
	 * Only keys one to four have a title and a locale code; keys five to fifteen have neither.
	 */
	private String firstKeyTitle;
	private String firstKeyLocaleCode;
	private String secondKeyTitle;
	private String secondKeyLocaleCode;
	private String thirdKeyTitle;
	private String thirdKeyLocaleCode;
	private String forthKeyTitle;
	private String forthKeyLocaleCode;
	private String itemType;

	public String getDisplayKey() {
		return displayKey;
	}

	public void setDisplayKey(String displayKey) {
		this.displayKey = displayKey;
	}

	/**
	 * Each getter returns its field as stored, null when unset, and never falls back to a
	 * neighbouring key.
	 */
	public String getFirstKeyDomainPath() {
		return firstKeyDomainPath;
	}

	public String getSecondKeyDomainPath() {
		return secondKeyDomainPath;
	}

	public String getThirdKeyDomainPath() {
		return thirdKeyDomainPath;
	}

	public String getForthKeyDomainPath() {
		return forthKeyDomainPath;
	}

	public String getFifthKeyDomainPath() {
		return fifthKeyDomainPath;
	}

	public String getSixthKeyDomainPath() {
		return sixthKeyDomainPath;
	}

	public String getSeventhKeyDomainPath() {
		return seventhKeyDomainPath;
	}

	public String getEighthKeyDomainPath() {
		return eighthKeyDomainPath;
	}

	public String getNinthKeyDomainPath() {
		return ninthKeyDomainPath;
	}

	public String getTenthKeyDomainPath() {
		return tenthKeyDomainPath;
	}

	public String getEleventhKeyDomainPath() {
		return eleventhKeyDomainPath;
	}

	public String getTwelvethKeyDomainPath() {
		return twelvethKeyDomainPath;
	}

	public String getThirteenthKeyDomainPath() {
		return thirteenthKeyDomainPath;
	}

	public String getFourteenthKeyDomainPath() {
		return fourteenthKeyDomainPath;
	}

	public String getFifteenthKeyDomainPath() {
		return fifteenthKeyDomainPath;
	}

	public String getRecordIdDomainPath() {
		return recordIdDomainPath;
	}

	public String getRecordStatusDomainPath() {
		return recordStatusDomainPath;
	}

	/**
	 * The names keep their spellings, such as forth and twelveth, in fields and getters alike, so
	 * a lookup must use those exact spellings.
	 */
	public String getFirstKey() {
		return firstKey;
	}

	public String getSecondKey() {
		return secondKey;
	}

	public String getThirdKey() {
		return thirdKey;
	}

	public String getForthKey() {
		return forthKey;
	}

	public String getFifthKey() {
		return fifthKey;
	}

	public String getSixthKey() {
		return sixthKey;
	}

	public String getSeventhKey() {
		return seventhKey;
	}

	public String getEighthKey() {
		return eighthKey;
	}

	public String getNinthKey() {
		return ninthKey;
	}

	public String getTenthKey() {
		return tenthKey;
	}

	public String getEleventhKey() {
		return eleventhKey;
	}

	public String getTwelvethKey() {
		return twelvethKey;
	}

	public String getThirteenthKey() {
		return thirteenthKey;
	}

	public String getFourteenthKey() {
		return fourteenthKey;
	}

	public String getFifteenthKey() {
		return fifteenthKey;
	}

	public String getRecordStatus() {
		return recordStatus;
	}

	public String getIsSyncReady() {
		return isSyncReady;
	}

	public String getRecordId() {
		return recordId;
	}

	public String getFirstKeyTitle() {
		return firstKeyTitle;
	}

	public String getFirstKeyLocaleCode() {
		return firstKeyLocaleCode;
	}

	public String getSecondKeyTitle() {
		return secondKeyTitle;
	}

	public String getSecondKeyLocaleCode() {
		return secondKeyLocaleCode;
	}

	public String getThirdKeyTitle() {
		return thirdKeyTitle;
	}

	public String getThirdKeyLocaleCode() {
		return thirdKeyLocaleCode;
	}

	public String getForthKeyTitle() {
		return forthKeyTitle;
	}

	public String getForthKeyLocaleCode() {
		return forthKeyLocaleCode;
	}

	public String getItemType() {
		return itemType;
	}
}
