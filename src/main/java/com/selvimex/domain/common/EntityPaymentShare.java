/*
 * Describes one line of a payment as a payer side and a payee side that mirror each other field
 * for field, plus an EntityPaymentAmount, request and processing dates and a status. Every member
 * is a plain field with a getter and setter, so nothing enforces links between them. Ids such as
 * payerBEId and payerUserId are stored apart from the loaded payerBE and payerUser objects, and a
 * setter on one never updates the other. Callers must keep those pairs consistent themselves.
 */
package com.selvimex.domain.common;

import com.selvimex.domain.auth.User;
import com.selvimex.domain.businessentity.BusinessEntity;

public class EntityPaymentShare extends MizeExtension{
	private static final long serialVersionUID = -8130330965947218685L;
	
	/**
	 * The EntityPayment this line belongs to; setting it changes only this object, and the
	 * EntityPayment is not told about this share.
	 */
	private EntityPayment entityPayment;
	/**
	 * Line numbers are text, so sorting them as Strings places "10" before "9"; compare them
	 * numerically if order matters.
	 */
	private String lineNo;
	/**
	 * Kept separately from lineNo; nothing here derives one from the other.
	 */
	private String sourceLineNo;
	
	/**
	 * Payer identity as a numeric id plus type, subtype, code and name parts, all optional;
	 * unboxing a null Long to long throws NullPointerException.
	 */
	private Long payerId;
	private String payerType;
	private String payerSubType;
	private String payerCode;
	private String payerName;
	private String payerFirstName;
	private String payerLastName;
	private String payerMiddleName;
	private String payerReference;
	/**
	 * Each side carries its own currency code, so payer and payee may differ; no conversion
	 * happens here, and the only rate held is the amount object's conversionRate text.
	 */
	private String payerCurrencyCode;
	private String payerGLAccountNo;
	private String payerAccountNo;
	private String payerDivisionCode;
	/**
	 * Invoice number, reference and date are all text; payerInvDate gets no format check.
	 */
	private String payerInvNo;
	private String payerInvRef;
	private String payerInvDate;

	/**
	 * Ids of the payer's business entity, login and user; they sit beside payerBE and payerUser
	 * and are not derived from them.
	 */
	private Long payerBEId;
	private Long payerLoginId;
	private Long payerUserId;

	/**
	 * Address and contact are stored by reference, so later changes to the passed objects show
	 * through this share.
	 */
	private EntityAddress payerAddress;
	private EntityContact payerContact;
	
	/**
	 * The payee block mirrors the payer block field for field; the same rules on null ids, text
	 * dates and separate id and object fields apply.
	 */
	private Long payeeId;
	private String payeeType;
	private String payeeSubType;
	private String payeeCode;
	private String payeeName;
	private String payeeFirstName;
	private String payeeLastName;
	private String payeeMiddleName;
	private String payeeReference;
	private String payeeCurrencyCode;
	private String payeeGLAccountNo;
	private String payeeAccountNo;
	private String payeeDivisionCode;
	private String payeeInvNo;
	private String payeeInvRef;
	private String payeeInvDate;

	private Long payeeBEId;
	private Long payeeLoginId;
	private Long payeeUserId;

	private EntityAddress payeeAddress;
	private EntityContact payeeContact;
	
	/**
	 * Breakdown of this line's money; it is null until setAmount is called, so callers reading
	 * figures must check it first.
	 */
	private EntityPaymentAmount amount;
	
	/**
	 * Request, process and paid dates are text with no format check; prcssRef sits with them and
	 * is also free text.
	 */
	private String rqstdDate;
	private String rqstdBy;
	private String prcssDate;
	private String prcssRef;
	private String paidDate;
	
	/**
	 * Free text; no allowed values or transitions between statuses are checked here.
	 */
	private String status;
	
	/**
	 * Loaded objects for the two parties, kept apart from payerBEId, payerUserId and their payee
	 * twins.
	 */
	private BusinessEntity payerBE;
	private User payerUser;
	private BusinessEntity payeeBE;
	private User payeeUser;
	
	public EntityPayment getEntityPayment() {
		return entityPayment;
	}
	public void setEntityPayment(EntityPayment entityPayment) {
		this.entityPayment = entityPayment;
	}
	public String getLineNo() {
		return lineNo;
	}
	public void setLineNo(String lineNo) {
		this.lineNo = lineNo;
	}
	
	public String getSourceLineNo() {
		return sourceLineNo;
	}
	public void setSourceLineNo(String sourceLineNo) {
		this.sourceLineNo = sourceLineNo;
	}
	public Long getPayerId() {
		return payerId;
	}
	public void setPayerId(Long payerId) {
		this.payerId = payerId;
	}
	public String getPayerType() {
		return payerType;
	}
	public void setPayerType(String payerType) {
		this.payerType = payerType;
	}
	public String getPayerSubType() {
		return payerSubType;
	}
	public void setPayerSubType(String payerSubType) {
		this.payerSubType = payerSubType;
	}
	public String getPayerCode() {
		return payerCode;
	}
	public void setPayerCode(String payerCode) {
		this.payerCode = payerCode;
	}
	public String getPayerName() {
		return payerName;
	}
	public void setPayerName(String payerName) {
		this.payerName = payerName;
	}
	public String getPayerFirstName() {
		return payerFirstName;
	}
	public void setPayerFirstName(String payerFirstName) {
		this.payerFirstName = payerFirstName;
	}
	public String getPayerLastName() {
		return payerLastName;
	}
	public void setPayerLastName(String payerLastName) {
		this.payerLastName = payerLastName;
	}
	public String getPayerMiddleName() {
		return payerMiddleName;
	}
	public void setPayerMiddleName(String payerMiddleName) {
		this.payerMiddleName = payerMiddleName;
	}
	public String getPayerReference() {
		return payerReference;
	}
	public void setPayerReference(String payerReference) {
		this.payerReference = payerReference;
	}
	public String getPayerCurrencyCode() {
		return payerCurrencyCode;
	}
	public void setPayerCurrencyCode(String payerCurrencyCode) {
		this.payerCurrencyCode = payerCurrencyCode;
	}
	public String getPayerGLAccountNo() {
		return payerGLAccountNo;
	}
	public void setPayerGLAccountNo(String payerGLAccountNo) {
		this.payerGLAccountNo = payerGLAccountNo;
	}
	public String getPayerAccountNo() {
		return payerAccountNo;
	}
	public void setPayerAccountNo(String payerAccountNo) {
		this.payerAccountNo = payerAccountNo;
	}
	public String getPayerDivisionCode() {
		return payerDivisionCode;
	}
	public void setPayerDivisionCode(String payerDivisionCode) {
		this.payerDivisionCode = payerDivisionCode;
	}
	public String getPayerInvNo() {
		return payerInvNo;
	}
	public void setPayerInvNo(String payerInvNo) {
		this.payerInvNo = payerInvNo;
	}
	public String getPayerInvRef() {
		return payerInvRef;
	}
	public void setPayerInvRef(String payerInvRef) {
		this.payerInvRef = payerInvRef;
	}
	public String getPayerInvDate() {
		return payerInvDate;
	}
	public void setPayerInvDate(String payerInvDate) {
		this.payerInvDate = payerInvDate;
	}
	public Long getPayerBEId() {
		return payerBEId;
	}
	public void setPayerBEId(Long payerBEId) {
		this.payerBEId = payerBEId;
	}
	public Long getPayerLoginId() {
		return payerLoginId;
	}
	public void setPayerLoginId(Long payerLoginId) {
		this.payerLoginId = payerLoginId;
	}
	public Long getPayerUserId() {
		return payerUserId;
	}
	public void setPayerUserId(Long payerUserId) {
		this.payerUserId = payerUserId;
	}
	public EntityAddress getPayerAddress() {
		return payerAddress;
	}
	public void setPayerAddress(EntityAddress payerAddress) {
		this.payerAddress = payerAddress;
	}
	public EntityContact getPayerContact() {
		return payerContact;
	}
	public void setPayerContact(EntityContact payerContact) {
		this.payerContact = payerContact;
	}
	public Long getPayeeId() {
		return payeeId;
	}
	public void setPayeeId(Long payeeId) {
		this.payeeId = payeeId;
	}
	public String getPayeeType() {
		return payeeType;
	}
	public void setPayeeType(String payeeType) {
		this.payeeType = payeeType;
	}
	public String getPayeeSubType() {
		return payeeSubType;
	}
	public void setPayeeSubType(String payeeSubType) {
		this.payeeSubType = payeeSubType;
	}
	public String getPayeeCode() {
		return payeeCode;
	}
	public void setPayeeCode(String payeeCode) {
		this.payeeCode = payeeCode;
	}
	public String getPayeeName() {
		return payeeName;
	}
	public void setPayeeName(String payeeName) {
		this.payeeName = payeeName;
	}
	public String getPayeeFirstName() {
		return payeeFirstName;
	}
	public void setPayeeFirstName(String payeeFirstName) {
		this.payeeFirstName = payeeFirstName;
	}
	public String getPayeeLastName() {
		return payeeLastName;
	}
	public void setPayeeLastName(String payeeLastName) {
		this.payeeLastName = payeeLastName;
	}
	public String getPayeeMiddleName() {
		return payeeMiddleName;
	}
	public void setPayeeMiddleName(String payeeMiddleName) {
		this.payeeMiddleName = payeeMiddleName;
	}
	public String getPayeeReference() {
		return payeeReference;
	}
	public void setPayeeReference(String payeeReference) {
		this.payeeReference = payeeReference;
	}
	public String getPayeeCurrencyCode() {
		return payeeCurrencyCode;
	}
	public void setPayeeCurrencyCode(String payeeCurrencyCode) {
		this.payeeCurrencyCode = payeeCurrencyCode;
	}
	public String getPayeeGLAccountNo() {
		return payeeGLAccountNo;
	}
	public void setPayeeGLAccountNo(String payeeGLAccountNo) {
		this.payeeGLAccountNo = payeeGLAccountNo;
	}
	public String getPayeeAccountNo() {
		return payeeAccountNo;
	}
	public void setPayeeAccountNo(String payeeAccountNo) {
		this.payeeAccountNo = payeeAccountNo;
	}
	public String getPayeeDivisionCode() {
		return payeeDivisionCode;
	}
	public void setPayeeDivisionCode(String payeeDivisionCode) {
		this.payeeDivisionCode = payeeDivisionCode;
	}
	public String getPayeeInvNo() {
		return payeeInvNo;
	}
	public void setPayeeInvNo(String payeeInvNo) {
		this.payeeInvNo = payeeInvNo;
	}
	public String getPayeeInvRef() {
		return payeeInvRef;
	}
	public void setPayeeInvRef(String payeeInvRef) {
		this.payeeInvRef = payeeInvRef;
	}
	public String getPayeeInvDate() {
		return payeeInvDate;
	}
	public void setPayeeInvDate(String payeeInvDate) {
		this.payeeInvDate = payeeInvDate;
	}
	public Long getPayeeBEId() {
		return payeeBEId;
	}
	public void setPayeeBEId(Long payeeBEId) {
		this.payeeBEId = payeeBEId;
	}
	public Long getPayeeLoginId() {
		return payeeLoginId;
	}
	public void setPayeeLoginId(Long payeeLoginId) {
		this.payeeLoginId = payeeLoginId;
	}
	public Long getPayeeUserId() {
		return payeeUserId;
	}
	public void setPayeeUserId(Long payeeUserId) {
		this.payeeUserId = payeeUserId;
	}
	public EntityAddress getPayeeAddress() {
		return payeeAddress;
	}
	public void setPayeeAddress(EntityAddress payeeAddress) {
		this.payeeAddress = payeeAddress;
	}
	public EntityContact getPayeeContact() {
		return payeeContact;
	}
	public void setPayeeContact(EntityContact payeeContact) {
		this.payeeContact = payeeContact;
	}
	public EntityPaymentAmount getAmount() {
		return amount;
	}
	/**
	 * Stores the given object itself, so one EntityPaymentAmount passed to two shares is shared,
	 * and an edit through one shows in both.
	 */
	public void setAmount(EntityPaymentAmount amount) {
		this.amount = amount;
	}
	public String getRqstdDate() {
		return rqstdDate;
	}
	public void setRqstdDate(String rqstdDate) {
		this.rqstdDate = rqstdDate;
	}
	public String getRqstdBy() {
		return rqstdBy;
	}
	public void setRqstdBy(String rqstdBy) {
		this.rqstdBy = rqstdBy;
	}
	public String getPrcssDate() {
		return prcssDate;
	}
	public void setPrcssDate(String prcssDate) {
		this.prcssDate = prcssDate;
	}
	public String getPrcssRef() {
		return prcssRef;
	}
	public void setPrcssRef(String prcssRef) {
		this.prcssRef = prcssRef;
	}
	public String getPaidDate() {
		return paidDate;
	}
	public void setPaidDate(String paidDate) {
		this.paidDate = paidDate;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public BusinessEntity getPayerBE() {
		return payerBE;
	}
	/**
	 * Does not change payerBEId; set both when switching the payer entity, or they will disagree.
	 */
	public void setPayerBE(BusinessEntity payerBE) {
		this.payerBE = payerBE;
	}
	public User getPayerUser() {
		return payerUser;
	}
	public void setPayerUser(User payerUser) {
		this.payerUser = payerUser;
	}
	public BusinessEntity getPayeeBE() {
		return payeeBE;
	}
	/**
	 * Same as setPayerBE on the payee side: payeeBEId keeps its old value.
	 */
	public void setPayeeBE(BusinessEntity payeeBE) {
		this.payeeBE = payeeBE;
	}
	public User getPayeeUser() {
		return payeeUser;
	}
	public void setPayeeUser(User payeeUser) {
		this.payeeUser = payeeUser;
	}
	
	
	
}
