/*
 * Carries a fixed grid of free-form slots attached to another record through entityId and
 * entityName: fifteen code/value string pairs, ten each of date-time, date and decimal strings,
 * and ten Long numbers, plus lists of EntityComment and EntityAttachment. Apart from plain getters
 * and setters, the only behaviour is equals, hashCode and toString, and each of these reads a
 * narrower set of slots than the class stores. Nothing here parses or checks the date, date-time
 * or decimal strings, so their format is whatever the caller writes. The accessors need no call
 * order, and a new instance has every slot of its own null and both lists empty.
 */
package com.selvimex.domain.common;

import java.util.ArrayList;
import java.util.List;

/**
 * The parent's equals and hashCode are folded into this class's own, so equality here also depends
 * on whatever state MizeSceEntityAudit compares.
 */
public class EntityExtension extends MizeSceEntityAudit {

	/**
	 * This class is to store extension fields for other entities
	 */
	private static final long serialVersionUID = 90721972200578058L;
	/**
	 * With entityName, this ties the slots to the record they extend, yet neither field is read by
	 * equals, hashCode or toString here. Two instances that differ only in these two fields are
	 * told apart only if the parent's equals does so.
	 */
	private Long entityId;
	private String entityName;
	/**
	 * Code slots pair by number with the Value slots below, for example extn03Code with
	 * extn03Value. Only numbers 01 to 09 of the codes take part in equals, hashCode and toString;
	 * 10 to 15 are only stored and read back.
	 */
	private String extn01Code;
	private String extn02Code;
	private String extn03Code;
	private String extn04Code;
	private String extn05Code;
	private String extn06Code;
	private String extn07Code;
	private String extn08Code;
	private String extn09Code;
	private String extn10Code;
	private String extn11Code;
	private String extn12Code;
	private String extn13Code;
	private String extn14Code;
	private String extn15Code;
	/**
	 * Value slots follow the same numbering and the same 01 to 09 limit on equality, hashing and
	 * text output as the codes.
	 */
	private String extn01Value;
	private String extn02Value;
	private String extn03Value;
	private String extn04Value;
	private String extn05Value;
	private String extn06Value;
	private String extn07Value;
	private String extn08Value;
	private String extn09Value;
	private String extn10Value;
	private String extn11Value;
	private String extn12Value;
	private String extn13Value;
	private String extn14Value;
	private String extn15Value;
	/**
	 * Date-time slots are plain Strings with no parsing. Only 01 to 05 enter equals, hashCode and
	 * toString, so setting extn07DateTime leaves an instance equal to one where it is unset.
	 */
	private String extn01DateTime;
	private String extn02DateTime;
	private String extn03DateTime;
	private String extn04DateTime;
	private String extn05DateTime;
	private String extn06DateTime;
	private String extn07DateTime;
	private String extn08DateTime;
	private String extn09DateTime;
	private String extn10DateTime;
	/**
	 * Dates are also plain Strings, so "2020-1-2" and "2020-01-02" count as different values; only
	 * 01 to 05 are compared.
	 */
	private String extn01Date;
	private String extn02Date;
	private String extn03Date;
	private String extn04Date;
	private String extn05Date;
	private String extn06Date;
	private String extn07Date;
	private String extn08Date;
	private String extn09Date;
	private String extn10Date;
	/**
	 * Decimals are kept as text, so "1.0" and "1.00" are unequal under equals even though they
	 * name the same number; only 01 to 05 are compared.
	 */
	private String extn01Decimal;
	private String extn02Decimal;
	private String extn03Decimal;
	private String extn04Decimal;
	private String extn05Decimal;
	private String extn06Decimal;
	private String extn07Decimal;
	private String extn08Decimal;
	private String extn09Decimal;
	private String extn10Decimal;
	/**
	 * Boxed Longs, where null means unset; 01 to 05 are compared with Long.equals, so two
	 * separately boxed 500L values still match.
	 */
	private Long extn01Long;
	private Long extn02Long;
	private Long extn03Long;
	private Long extn04Long;
	private Long extn05Long;
	private Long extn06Long;
	private Long extn07Long;
	private Long extn08Long;
	private Long extn09Long;
	private Long extn10Long;

	/**
	 * Starts as an empty ArrayList, so getComments returns a usable list until setComments(null)
	 * is called. Neither list takes part in equals, hashCode or toString.
	 */
	private List<EntityComment> comments = new ArrayList<EntityComment>();
	private List<EntityAttachment> attachments = new ArrayList<EntityAttachment>();

	/**
	 * Returns the stored id as is, including null on a new instance.
	 */
	public Long getEntityId() {
		return entityId;
	}

	public void setEntityId(Long entityId) {
		this.entityId = entityId;
	}

	/**
	 * The 10 to 15 code accessors sit ahead of 01 to 09 but work the same way. Because these slots
	 * are left out of hashCode, changing them while the instance is a HashSet element or HashMap
	 * key does not disturb lookups.
	 */
	public String getExtn10Code() {
		return extn10Code;
	}

	public void setExtn10Code(String extn10Code) {
		this.extn10Code = extn10Code;
	}

	public String getExtn11Code() {
		return extn11Code;
	}

	public void setExtn11Code(String extn11Code) {
		this.extn11Code = extn11Code;
	}

	public String getExtn12Code() {
		return extn12Code;
	}

	public void setExtn12Code(String extn12Code) {
		this.extn12Code = extn12Code;
	}

	public String getExtn13Code() {
		return extn13Code;
	}

	public void setExtn13Code(String extn13Code) {
		this.extn13Code = extn13Code;
	}

	public String getExtn14Code() {
		return extn14Code;
	}

	public void setExtn14Code(String extn14Code) {
		this.extn14Code = extn14Code;
	}

	public String getExtn15Code() {
		return extn15Code;
	}

	public void setExtn15Code(String extn15Code) {
		this.extn15Code = extn15Code;
	}

	/**
	 * Value slots 10 to 15 are likewise outside equality and hashing, so setting them never
	 * changes the result of hashCode.
	 */
	public String getExtn10Value() {
		return extn10Value;
	}

	public void setExtn10Value(String extn10Value) {
		this.extn10Value = extn10Value;
	}

	public String getExtn11Value() {
		return extn11Value;
	}

	public void setExtn11Value(String extn11Value) {
		this.extn11Value = extn11Value;
	}

	public String getExtn12Value() {
		return extn12Value;
	}

	public void setExtn12Value(String extn12Value) {
		this.extn12Value = extn12Value;
	}

	public String getExtn13Value() {
		return extn13Value;
	}

	public void setExtn13Value(String extn13Value) {
		this.extn13Value = extn13Value;
	}

	public String getExtn14Value() {
		return extn14Value;
	}

	public void setExtn14Value(String extn14Value) {
		this.extn14Value = extn14Value;
	}

	public String getExtn15Value() {
		return extn15Value;
	}

	public void setExtn15Value(String extn15Value) {
		this.extn15Value = extn15Value;
	}

	/**
	 * Returns the stored entity name; like entityId it is not compared or hashed here.
	 */
	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	/**
	 * Code slots 01 to 09 feed hashCode. Changing one after the instance is placed in a hash-based
	 * collection leaves it filed under the old hash, where contains and remove no longer find it.
	 */
	public String getExtn01Code() {
		return extn01Code;
	}

	public void setExtn01Code(String extn01Code) {
		this.extn01Code = extn01Code;
	}

	public String getExtn02Code() {
		return extn02Code;
	}

	public void setExtn02Code(String extn02Code) {
		this.extn02Code = extn02Code;
	}

	public String getExtn03Code() {
		return extn03Code;
	}

	public void setExtn03Code(String extn03Code) {
		this.extn03Code = extn03Code;
	}

	public String getExtn04Code() {
		return extn04Code;
	}

	public void setExtn04Code(String extn04Code) {
		this.extn04Code = extn04Code;
	}

	public String getExtn05Code() {
		return extn05Code;
	}

	public void setExtn05Code(String extn05Code) {
		this.extn05Code = extn05Code;
	}

	public String getExtn06Code() {
		return extn06Code;
	}

	public void setExtn06Code(String extn06Code) {
		this.extn06Code = extn06Code;
	}

	public String getExtn07Code() {
		return extn07Code;
	}

	public void setExtn07Code(String extn07Code) {
		this.extn07Code = extn07Code;
	}

	public String getExtn08Code() {
		return extn08Code;
	}

	public void setExtn08Code(String extn08Code) {
		this.extn08Code = extn08Code;
	}

	public String getExtn09Code() {
		return extn09Code;
	}

	public void setExtn09Code(String extn09Code) {
		this.extn09Code = extn09Code;
	}

	/**
	 * Value slots 01 to 09 also feed hashCode and equals, so the same rule about mutating hashed
	 * instances holds for these setters.
	 */
	public String getExtn01Value() {
		return extn01Value;
	}

	public void setExtn01Value(String extn01Value) {
		this.extn01Value = extn01Value;
	}

	public String getExtn02Value() {
		return extn02Value;
	}

	public void setExtn02Value(String extn02Value) {
		this.extn02Value = extn02Value;
	}

	public String getExtn03Value() {
		return extn03Value;
	}

	public void setExtn03Value(String extn03Value) {
		this.extn03Value = extn03Value;
	}

	public String getExtn04Value() {
		return extn04Value;
	}

	public void setExtn04Value(String extn04Value) {
		this.extn04Value = extn04Value;
	}

	public String getExtn05Value() {
		return extn05Value;
	}

	public void setExtn05Value(String extn05Value) {
		this.extn05Value = extn05Value;
	}

	public String getExtn06Value() {
		return extn06Value;
	}

	public void setExtn06Value(String extn06Value) {
		this.extn06Value = extn06Value;
	}

	public String getExtn07Value() {
		return extn07Value;
	}

	public void setExtn07Value(String extn07Value) {
		this.extn07Value = extn07Value;
	}

	public String getExtn08Value() {
		return extn08Value;
	}

	public void setExtn08Value(String extn08Value) {
		this.extn08Value = extn08Value;
	}

	public String getExtn09Value() {
		return extn09Value;
	}

	public void setExtn09Value(String extn09Value) {
		this.extn09Value = extn09Value;
	}

	/**
	 * Date slots 01 to 05 enter equals and hashCode. Their accessors come before 06 to 10, which
	 * appear further down and are outside equality.
	 */
	public String getExtn01Date() {
		return extn01Date;
	}

	public void setExtn01Date(String extn01Date) {
		this.extn01Date = extn01Date;
	}

	public String getExtn02Date() {
		return extn02Date;
	}

	public void setExtn02Date(String extn02Date) {
		this.extn02Date = extn02Date;
	}

	public String getExtn03Date() {
		return extn03Date;
	}

	public void setExtn03Date(String extn03Date) {
		this.extn03Date = extn03Date;
	}

	public String getExtn04Date() {
		return extn04Date;
	}

	public void setExtn04Date(String extn04Date) {
		this.extn04Date = extn04Date;
	}

	public String getExtn05Date() {
		return extn05Date;
	}

	public void setExtn05Date(String extn05Date) {
		this.extn05Date = extn05Date;
	}

	/**
	 * All ten decimal accessors are grouped here; only 01 to 05 affect equals, hashCode and
	 * toString.
	 */
	public String getExtn01Decimal() {
		return extn01Decimal;
	}

	public void setExtn01Decimal(String extn01Decimal) {
		this.extn01Decimal = extn01Decimal;
	}

	public String getExtn02Decimal() {
		return extn02Decimal;
	}

	public void setExtn02Decimal(String extn02Decimal) {
		this.extn02Decimal = extn02Decimal;
	}

	public String getExtn03Decimal() {
		return extn03Decimal;
	}

	public void setExtn03Decimal(String extn03Decimal) {
		this.extn03Decimal = extn03Decimal;
	}

	public String getExtn04Decimal() {
		return extn04Decimal;
	}

	public void setExtn04Decimal(String extn04Decimal) {
		this.extn04Decimal = extn04Decimal;
	}

	public String getExtn05Decimal() {
		return extn05Decimal;
	}

	public void setExtn05Decimal(String extn05Decimal) {
		this.extn05Decimal = extn05Decimal;
	}

	public String getExtn06Decimal() {
		return extn06Decimal;
	}

	public void setExtn06Decimal(String extn06Decimal) {
		this.extn06Decimal = extn06Decimal;
	}

	public String getExtn07Decimal() {
		return extn07Decimal;
	}

	public void setExtn07Decimal(String extn07Decimal) {
		this.extn07Decimal = extn07Decimal;
	}

	public String getExtn08Decimal() {
		return extn08Decimal;
	}

	public void setExtn08Decimal(String extn08Decimal) {
		this.extn08Decimal = extn08Decimal;
	}

	public String getExtn09Decimal() {
		return extn09Decimal;
	}

	public void setExtn09Decimal(String extn09Decimal) {
		this.extn09Decimal = extn09Decimal;
	}

	public String getExtn10Decimal() {
		return extn10Decimal;
	}

	public void setExtn10Decimal(String extn10Decimal) {
		this.extn10Decimal = extn10Decimal;
	}

	/**
	 * Long slots 01 to 05 are compared and hashed; Long.hashCode folds the high 32 bits into the
	 * low ones, so 1L and 4294967297L hash differently but could collide with other values.
	 */
	public Long getExtn01Long() {
		return extn01Long;
	}

	public void setExtn01Long(Long extn01Long) {
		this.extn01Long = extn01Long;
	}

	public Long getExtn02Long() {
		return extn02Long;
	}

	public void setExtn02Long(Long extn02Long) {
		this.extn02Long = extn02Long;
	}

	public Long getExtn03Long() {
		return extn03Long;
	}

	public void setExtn03Long(Long extn03Long) {
		this.extn03Long = extn03Long;
	}

	public Long getExtn04Long() {
		return extn04Long;
	}

	public void setExtn04Long(Long extn04Long) {
		this.extn04Long = extn04Long;
	}

	public Long getExtn05Long() {
		return extn05Long;
	}

	public void setExtn05Long(Long extn05Long) {
		this.extn05Long = extn05Long;
	}

	/**
	 * Date-time slots 01 to 05 take part in equality; 06 to 10 follow after the list accessors.
	 */
	public String getExtn01DateTime() {
		return extn01DateTime;
	}

	public void setExtn01DateTime(String extn01DateTime) {
		this.extn01DateTime = extn01DateTime;
	}

	public String getExtn02DateTime() {
		return extn02DateTime;
	}

	public void setExtn02DateTime(String extn02DateTime) {
		this.extn02DateTime = extn02DateTime;
	}

	public String getExtn03DateTime() {
		return extn03DateTime;
	}

	public void setExtn03DateTime(String extn03DateTime) {
		this.extn03DateTime = extn03DateTime;
	}

	public String getExtn04DateTime() {
		return extn04DateTime;
	}

	public void setExtn04DateTime(String extn04DateTime) {
		this.extn04DateTime = extn04DateTime;
	}

	public String getExtn05DateTime() {
		return extn05DateTime;
	}

	public void setExtn05DateTime(String extn05DateTime) {
		this.extn05DateTime = extn05DateTime;
	}

	/**
	 * Returns the live list rather than a copy, so adding to the returned list changes this
	 * instance's comments directly.
	 */
	public List<EntityComment> getComments() {
		return comments;
	}

	/**
	 * Keeps the caller's reference, so later changes the caller makes to that list show through
	 * here, and passing null makes getComments return null.
	 */
	public void setComments(List<EntityComment> comments) {
		this.comments = comments;
	}

	/**
	 * Returns the live attachment list; edits through it change this instance without any setter
	 * call.
	 */
	public List<EntityAttachment> getAttachments() {
		return attachments;
	}

	/**
	 * Keeps the given reference without copying; null is accepted and then returned by
	 * getAttachments.
	 */
	public void setAttachments(List<EntityAttachment> attachments) {
		this.attachments = attachments;
	}

	/**
	 * Date-time slots 06 to 10 are only stored and read back; equals, hashCode and toString ignore
	 * them.
	 */
	public String getExtn06DateTime() {
		return extn06DateTime;
	}

	public void setExtn06DateTime(String extn06DateTime) {
		this.extn06DateTime = extn06DateTime;
	}

	public String getExtn07DateTime() {
		return extn07DateTime;
	}

	public void setExtn07DateTime(String extn07DateTime) {
		this.extn07DateTime = extn07DateTime;
	}

	public String getExtn08DateTime() {
		return extn08DateTime;
	}

	public void setExtn08DateTime(String extn08DateTime) {
		this.extn08DateTime = extn08DateTime;
	}

	public String getExtn09DateTime() {
		return extn09DateTime;
	}

	public void setExtn09DateTime(String extn09DateTime) {
		this.extn09DateTime = extn09DateTime;
	}

	public String getExtn10DateTime() {
		return extn10DateTime;
	}

	public void setExtn10DateTime(String extn10DateTime) {
		this.extn10DateTime = extn10DateTime;
	}

	/**
	 * Date slots 06 to 10 are likewise ignored by equals, hashCode and toString.
	 */
	public String getExtn06Date() {
		return extn06Date;
	}

	public void setExtn06Date(String extn06Date) {
		this.extn06Date = extn06Date;
	}

	public String getExtn07Date() {
		return extn07Date;
	}

	public void setExtn07Date(String extn07Date) {
		this.extn07Date = extn07Date;
	}

	public String getExtn08Date() {
		return extn08Date;
	}

	public void setExtn08Date(String extn08Date) {
		this.extn08Date = extn08Date;
	}

	public String getExtn09Date() {
		return extn09Date;
	}

	public void setExtn09Date(String extn09Date) {
		this.extn09Date = extn09Date;
	}

	public String getExtn10Date() {
		return extn10Date;
	}

	public void setExtn10Date(String extn10Date) {
		this.extn10Date = extn10Date;
	}

	/**
	 * Long slots 06 to 10 are outside equality, hashing and text output, as are the other 06 to 10
	 * typed slots.
	 */
	public Long getExtn06Long() {
		return extn06Long;
	}

	public void setExtn06Long(Long extn06Long) {
		this.extn06Long = extn06Long;
	}

	public Long getExtn07Long() {
		return extn07Long;
	}

	public void setExtn07Long(Long extn07Long) {
		this.extn07Long = extn07Long;
	}

	public Long getExtn08Long() {
		return extn08Long;
	}

	public void setExtn08Long(Long extn08Long) {
		this.extn08Long = extn08Long;
	}

	public Long getExtn09Long() {
		return extn09Long;
	}

	public void setExtn09Long(Long extn09Long) {
		this.extn09Long = extn09Long;
	}

	public Long getExtn10Long() {
		return extn10Long;
	}

	public void setExtn10Long(Long extn10Long) {
		this.extn10Long = extn10Long;
	}

	@Override
	public int hashCode() {
		// Each step computes result = 31 * result + (slot hash, or 0 for null). For example, with
		// a parent hash of 1 and only extn01Code set to "A" (hash 65), the first step gives 31 * 1
		// + 65 = 96, and each later null slot multiplies by 31. Int arithmetic wraps on overflow
		// with no error.
		final int prime = 31;
		// Seeding with the parent's hash matches equals, which also asks the parent first, so
		// equal instances keep equal hashes.
		int result = super.hashCode();
		result = prime * result + ((extn01Code == null) ? 0 : extn01Code.hashCode());
		result = prime * result + ((extn01Date == null) ? 0 : extn01Date.hashCode());
		result = prime * result + ((extn01DateTime == null) ? 0 : extn01DateTime.hashCode());
		result = prime * result + ((extn01Decimal == null) ? 0 : extn01Decimal.hashCode());
		result = prime * result + ((extn01Long == null) ? 0 : extn01Long.hashCode());
		result = prime * result + ((extn01Value == null) ? 0 : extn01Value.hashCode());
		result = prime * result + ((extn02Code == null) ? 0 : extn02Code.hashCode());
		result = prime * result + ((extn02Date == null) ? 0 : extn02Date.hashCode());
		result = prime * result + ((extn02DateTime == null) ? 0 : extn02DateTime.hashCode());
		result = prime * result + ((extn02Decimal == null) ? 0 : extn02Decimal.hashCode());
		result = prime * result + ((extn02Long == null) ? 0 : extn02Long.hashCode());
		result = prime * result + ((extn02Value == null) ? 0 : extn02Value.hashCode());
		result = prime * result + ((extn03Code == null) ? 0 : extn03Code.hashCode());
		result = prime * result + ((extn03Date == null) ? 0 : extn03Date.hashCode());
		result = prime * result + ((extn03DateTime == null) ? 0 : extn03DateTime.hashCode());
		result = prime * result + ((extn03Decimal == null) ? 0 : extn03Decimal.hashCode());
		result = prime * result + ((extn03Long == null) ? 0 : extn03Long.hashCode());
		result = prime * result + ((extn03Value == null) ? 0 : extn03Value.hashCode());
		result = prime * result + ((extn04Code == null) ? 0 : extn04Code.hashCode());
		result = prime * result + ((extn04Date == null) ? 0 : extn04Date.hashCode());
		result = prime * result + ((extn04DateTime == null) ? 0 : extn04DateTime.hashCode());
		result = prime * result + ((extn04Decimal == null) ? 0 : extn04Decimal.hashCode());
		result = prime * result + ((extn04Long == null) ? 0 : extn04Long.hashCode());
		result = prime * result + ((extn04Value == null) ? 0 : extn04Value.hashCode());
		// The 38 slots are folded in a fixed order: six kinds for 01 to 05, then code and value
		// only for 06 to 09.
		result = prime * result + ((extn05Code == null) ? 0 : extn05Code.hashCode());
		result = prime * result + ((extn05Date == null) ? 0 : extn05Date.hashCode());
		result = prime * result + ((extn05DateTime == null) ? 0 : extn05DateTime.hashCode());
		result = prime * result + ((extn05Decimal == null) ? 0 : extn05Decimal.hashCode());
		result = prime * result + ((extn05Long == null) ? 0 : extn05Long.hashCode());
		result = prime * result + ((extn05Value == null) ? 0 : extn05Value.hashCode());
		// From slot 06 on only code and value are hashed. This set must stay the same as the one
		// equals checks, or equal instances could produce different hashes.
		result = prime * result + ((extn06Code == null) ? 0 : extn06Code.hashCode());
		result = prime * result + ((extn06Value == null) ? 0 : extn06Value.hashCode());
		result = prime * result + ((extn07Code == null) ? 0 : extn07Code.hashCode());
		result = prime * result + ((extn07Value == null) ? 0 : extn07Value.hashCode());
		result = prime * result + ((extn08Code == null) ? 0 : extn08Code.hashCode());
		result = prime * result + ((extn08Value == null) ? 0 : extn08Value.hashCode());
		result = prime * result + ((extn09Code == null) ? 0 : extn09Code.hashCode());
		result = prime * result + ((extn09Value == null) ? 0 : extn09Value.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// An instance always equals itself, whatever the parent would say.
		if (this == obj)
			return true;
		// The parent is asked before any slot is read, so a mismatch in inherited state ends the
		// comparison at once.
		if (!super.equals(obj))
			return false;
		// Using getClass rather than instanceof means an instance of a subclass never equals a
		// plain EntityExtension, which keeps equals symmetric.
		if (getClass() != obj.getClass())
			return false;
		// The cast cannot fail here because the class check above has already passed.
		EntityExtension other = (EntityExtension) obj;
		// Each block treats two nulls as a match and a null against a value as a mismatch. The
		// method returns false at the first slot that differs.
		if (extn01Code == null) {
			if (other.extn01Code != null)
				return false;
		} else if (!extn01Code.equals(other.extn01Code))
			return false;
		if (extn01Date == null) {
			if (other.extn01Date != null)
				return false;
		} else if (!extn01Date.equals(other.extn01Date))
			return false;
		if (extn01DateTime == null) {
			if (other.extn01DateTime != null)
				return false;
		} else if (!extn01DateTime.equals(other.extn01DateTime))
			return false;
		if (extn01Decimal == null) {
			if (other.extn01Decimal != null)
				return false;
		} else if (!extn01Decimal.equals(other.extn01Decimal))
			return false;
		// Long slots use Long.equals, which compares values rather than object identity.
		if (extn01Long == null) {
			if (other.extn01Long != null)
				return false;
		} else if (!extn01Long.equals(other.extn01Long))
			return false;
		if (extn01Value == null) {
			if (other.extn01Value != null)
				return false;
		} else if (!extn01Value.equals(other.extn01Value))
			return false;
		if (extn02Code == null) {
			if (other.extn02Code != null)
				return false;
		} else if (!extn02Code.equals(other.extn02Code))
			return false;
		if (extn02Date == null) {
			if (other.extn02Date != null)
				return false;
		} else if (!extn02Date.equals(other.extn02Date))
			return false;
		if (extn02DateTime == null) {
			if (other.extn02DateTime != null)
				return false;
		} else if (!extn02DateTime.equals(other.extn02DateTime))
			return false;
		if (extn02Decimal == null) {
			if (other.extn02Decimal != null)
				return false;
		} else if (!extn02Decimal.equals(other.extn02Decimal))
			return false;
		if (extn02Long == null) {
			if (other.extn02Long != null)
				return false;
		} else if (!extn02Long.equals(other.extn02Long))
			return false;
		if (extn02Value == null) {
			if (other.extn02Value != null)
				return false;
		} else if (!extn02Value.equals(other.extn02Value))
			return false;
		if (extn03Code == null) {
			if (other.extn03Code != null)
				return false;
		} else if (!extn03Code.equals(other.extn03Code))
			return false;
		if (extn03Date == null) {
			if (other.extn03Date != null)
				return false;
		} else if (!extn03Date.equals(other.extn03Date))
			return false;
		if (extn03DateTime == null) {
			if (other.extn03DateTime != null)
				return false;
		} else if (!extn03DateTime.equals(other.extn03DateTime))
			return false;
		if (extn03Decimal == null) {
			if (other.extn03Decimal != null)
				return false;
		} else if (!extn03Decimal.equals(other.extn03Decimal))
			return false;
		if (extn03Long == null) {
			if (other.extn03Long != null)
				return false;
		} else if (!extn03Long.equals(other.extn03Long))
			return false;
		if (extn03Value == null) {
			if (other.extn03Value != null)
				return false;
		} else if (!extn03Value.equals(other.extn03Value))
			return false;
		if (extn04Code == null) {
			if (other.extn04Code != null)
				return false;
		} else if (!extn04Code.equals(other.extn04Code))
			return false;
		if (extn04Date == null) {
			if (other.extn04Date != null)
				return false;
		} else if (!extn04Date.equals(other.extn04Date))
			return false;
		if (extn04DateTime == null) {
			if (other.extn04DateTime != null)
				return false;
		} else if (!extn04DateTime.equals(other.extn04DateTime))
			return false;
		if (extn04Decimal == null) {
			if (other.extn04Decimal != null)
				return false;
		} else if (!extn04Decimal.equals(other.extn04Decimal))
			return false;
		if (extn04Long == null) {
			if (other.extn04Long != null)
				return false;
		} else if (!extn04Long.equals(other.extn04Long))
			return false;
		if (extn04Value == null) {
			if (other.extn04Value != null)
				return false;
		} else if (!extn04Value.equals(other.extn04Value))
			return false;
		if (extn05Code == null) {
			if (other.extn05Code != null)
				return false;
		} else if (!extn05Code.equals(other.extn05Code))
			return false;
		if (extn05Date == null) {
			if (other.extn05Date != null)
				return false;
		} else if (!extn05Date.equals(other.extn05Date))
			return false;
		if (extn05DateTime == null) {
			if (other.extn05DateTime != null)
				return false;
		} else if (!extn05DateTime.equals(other.extn05DateTime))
			return false;
		if (extn05Decimal == null) {
			if (other.extn05Decimal != null)
				return false;
		} else if (!extn05Decimal.equals(other.extn05Decimal))
			return false;
		if (extn05Long == null) {
			if (other.extn05Long != null)
				return false;
		} else if (!extn05Long.equals(other.extn05Long))
			return false;
		if (extn05Value == null) {
			if (other.extn05Value != null)
				return false;
		} else if (!extn05Value.equals(other.extn05Value))
			return false;
		// From slot 06 on only code and value are compared, the same set that hashCode uses.
		if (extn06Code == null) {
			if (other.extn06Code != null)
				return false;
		} else if (!extn06Code.equals(other.extn06Code))
			return false;
		if (extn06Value == null) {
			if (other.extn06Value != null)
				return false;
		} else if (!extn06Value.equals(other.extn06Value))
			return false;
		if (extn07Code == null) {
			if (other.extn07Code != null)
				return false;
		} else if (!extn07Code.equals(other.extn07Code))
			return false;
		if (extn07Value == null) {
			if (other.extn07Value != null)
				return false;
		} else if (!extn07Value.equals(other.extn07Value))
			return false;
		if (extn08Code == null) {
			if (other.extn08Code != null)
				return false;
		} else if (!extn08Code.equals(other.extn08Code))
			return false;
		if (extn08Value == null) {
			if (other.extn08Value != null)
				return false;
		} else if (!extn08Value.equals(other.extn08Value))
			return false;
		if (extn09Code == null) {
			if (other.extn09Code != null)
				return false;
		} else if (!extn09Code.equals(other.extn09Code))
			return false;
		if (extn09Value == null) {
			if (other.extn09Value != null)
				return false;
		} else if (!extn09Value.equals(other.extn09Value))
			return false;
		// Reached only when the parent and all 38 compared slots agree.
		return true;
	}

	@Override
	public String toString() {
		// Builds the text from the 01 to 09 codes and values and the 01 to 05 date-time, date,
		// decimal and Long slots; nulls print as "null". It does not include entityId, entityName,
		// the two lists, the remaining slots or the parent's toString.
		return "EntityExtension [extn01Code=" + extn01Code + ", extn02Code=" + extn02Code + ", extn03Code=" + extn03Code
				+ ", extn04Code=" + extn04Code + ", extn05Code=" + extn05Code + ", extn06Code=" + extn06Code
				+ ", extn07Code=" + extn07Code + ", extn08Code=" + extn08Code + ", extn09Code=" + extn09Code
				+ ", extn01Value=" + extn01Value + ", extn02Value=" + extn02Value + ", extn03Value=" + extn03Value
				+ ", extn04Value=" + extn04Value + ", extn05Value=" + extn05Value + ", extn06Value=" + extn06Value
				+ ", extn07Value=" + extn07Value + ", extn08Value=" + extn08Value + ", extn09Value=" + extn09Value
				+ ", extn01DateTime=" + extn01DateTime + ", extn02DateTime=" + extn02DateTime + ", extn03DateTime="
				+ extn03DateTime + ", extn04DateTime=" + extn04DateTime + ", extn05DateTime=" + extn05DateTime
				+ ", extn01Date=" + extn01Date + ", extn02Date=" + extn02Date + ", extn03Date=" + extn03Date
				+ ", extn04Date=" + extn04Date + ", extn05Date=" + extn05Date + ", extn01Decimal=" + extn01Decimal
				+ ", extn02Decimal=" + extn02Decimal + ", extn03Decimal=" + extn03Decimal + ", extn04Decimal="
				+ extn04Decimal + ", extn05Decimal=" + extn05Decimal + ", extn01Long=" + extn01Long + ", extn02Long="
				+ extn02Long + ", extn03Long=" + extn03Long + ", extn04Long=" + extn04Long + ", extn05Long=" + extn05Long
				+ "]";
	}
}
