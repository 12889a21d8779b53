/*
 * Serializable contact person for an entity. It holds a display name and separate first and last
 * names, emails, phone and fax numbers each with an extension, a department, three free attribute
 * fields, active and primary flags, a preferred contact method, an optional EntityExtension, a
 * numeric id and a user id. Every accessor reads or writes its field directly, with no checks,
 * trimming or copying.
 */
package com.selvimex.domain.common;

import java.io.Serializable;

public class EntityContact implements Serializable {

	private static final long serialVersionUID = 1L;

	private String alternateEmail1;
	private String alternateEmail2;
	private String alternatePhone;
	private String alternatePhoneExt;
	private String contactAttribute1;
	private String contactAttribute2;
	private String contactAttribute3;
	/**
	 * Held apart from firstName and lastName; setting either name part does not change
	 * contactName, so the three can disagree.
	 */
	private String contactName;
	private String contactType;
	private String department;
	private String email;
	private String fax;
	private String faxExt;
	private String firstName;
	private Long id;
	/**
	 * Active and primary flags are Strings, so they may be null or any text; nothing here turns
	 * them into booleans.
	 */
	private String isActive;
	private String isPrimary;
	private String lastName;
	private String phone;
	private String phoneExt;
	/**
	 * Free text; nothing checks that the phone, email or fax field it might point to is filled in.
	 */
	private String preferredContactMethod;
	private EntityExtension extension;
	/**
	 * Boxed Long that stays null until filled in, kept separate from the contact's own id.
	 */
	private Long userId;

	public String getAlternateEmail1() {
		return alternateEmail1;
	}

	public void setAlternateEmail1(String alternateEmail1) {
		this.alternateEmail1 = alternateEmail1;
	}

	public String getAlternateEmail2() {
		return alternateEmail2;
	}

	public void setAlternateEmail2(String alternateEmail2) {
		this.alternateEmail2 = alternateEmail2;
	}

	public String getAlternatePhone() {
		return alternatePhone;
	}

	public void setAlternatePhone(String alternatePhone) {
		this.alternatePhone = alternatePhone;
	}

	public String getAlternatePhoneExt() {
		return alternatePhoneExt;
	}

	public void setAlternatePhoneExt(String alternatePhoneExt) {
		this.alternatePhoneExt = alternatePhoneExt;
	}

	public String getContactAttribute1() {
		return contactAttribute1;
	}

	public void setContactAttribute1(String contactAttribute1) {
		this.contactAttribute1 = contactAttribute1;
	}

	public String getContactAttribute2() {
		return contactAttribute2;
	}

	public void setContactAttribute2(String contactAttribute2) {
		this.contactAttribute2 = contactAttribute2;
	}

	public String getContactAttribute3() {
		return contactAttribute3;
	}

	public void setContactAttribute3(String contactAttribute3) {
		this.contactAttribute3 = contactAttribute3;
	}

	public String getContactName() {
		return contactName;
	}

	public String getContactType() {
		return contactType;
	}

	public void setContactType(String contactType) {
		this.contactType = contactType;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getFaxExt() {
		return faxExt;
	}

	public void setFaxExt(String faxExt) {
		this.faxExt = faxExt;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * Primitive overload: a long argument such as setId(7L) binds here and is boxed into the same
	 * field, while setId(null) can only reach the Long version above.
	 */
	public void setId(long id) {
		this.id = id;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public void setIsPrimary(String isPrimary) {
		this.isPrimary = isPrimary;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhoneExt() {
		return phoneExt;
	}

	public void setPhoneExt(String phoneExt) {
		this.phoneExt = phoneExt;
	}

	public String getPreferredContactMethod() {
		return preferredContactMethod;
	}

	public void setPreferredContactMethod(String preferredContactMethod) {
		this.preferredContactMethod = preferredContactMethod;
	}

	public EntityExtension getExtension() {
		return extension;
	}

	public void setExtension(EntityExtension extension) {
		this.extension = extension;
	}

	/**
	 * Writes the display name only; firstName and lastName stay as they were.
	 */
	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public Long getUserId() {
		return userId;
	}
}
