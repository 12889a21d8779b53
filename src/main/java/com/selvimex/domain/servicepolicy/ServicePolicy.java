/*
 * Holds the descriptive data of a service policy as plain mutable fields, with one getter and one
 * setter per field and no logic of its own. Cancellation, maximum and lapse durations are each
 * stored as an Integer amount beside a separate unit string, and nothing here converts or checks
 * them. The product is held twice, as productId and as a Product object. The responsible party is
 * held as an id, code, name and type code. Nothing keeps these related values consistent, so
 * callers must set them together.
 */
package com.selvimex.domain.servicepolicy;

import com.selvimex.domain.auth.User;
import com.selvimex.domain.product.Product;

public class ServicePolicy {

	private static final long serialVersionUID = -7517511045200775486L;
	/**
	 * Product identifier, kept apart from the product field: setProduct does not change it, and
	 * setProductId does not change the product.
	 */
	private Long productId;
	private String code;
	private String type;
	private String subType;
	private String status;
	/**
	 * The four responsibleBe fields describe one responsible party but are set independently, so a
	 * caller changing the id must also update the code, name and type code.
	 */
	private Long responsibleBeId;
	private String responsibleBeCode;
	private String responsibleBeName;
	private String responsibleBeTypeCode;
	private String policyReference;
	/**
	 * This and the other Integer amounts may be null, and unboxing a null into an int throws
	 * NullPointerException, so readers must check before doing arithmetic.
	 */
	private Integer cancelDuration;
	private String cancelDurationUOM;
	private String category;
	private String policyCategory;
	private String financeCategory;
	private String serviceCategory;
	private Integer maxDuration;
	/**
	 * The accessors for this unit use the UoM spelling, so bean-style mapping sees the property as
	 * maxDurationUoM while the other units end in UOM.
	 */
	private String maxDurationUoM;
	private Integer lapseDuration;
	private String lapseDurationUOM;
	private User user;
	private Product product;

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
	
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSubType() {
		return subType;
	}

	public void setSubType(String subType) {
		this.subType = subType;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Long getResponsibleBeId() {
		return responsibleBeId;
	}

	public void setResponsibleBeId(Long responsibleBeId) {
		this.responsibleBeId = responsibleBeId;
	}

	public String getResponsibleBeCode() {
		return responsibleBeCode;
	}

	public void setResponsibleBeCode(String responsibleBeCode) {
		this.responsibleBeCode = responsibleBeCode;
	}

	public String getResponsibleBeName() {
		return responsibleBeName;
	}

	public void setResponsibleBeName(String responsibleBeName) {
		this.responsibleBeName = responsibleBeName;
	}

	public String getResponsibleBeTypeCode() {
		return responsibleBeTypeCode;
	}

	public void setResponsibleBeTypeCode(String responsibleBeTypeCode) {
		this.responsibleBeTypeCode = responsibleBeTypeCode;
	}

	public String getPolicyReference() {
		return policyReference;
	}

	public void setPolicyReference(String policyReference) {
		this.policyReference = policyReference;
	}

	public Integer getCancelDuration() {
		return cancelDuration;
	}

	public void setCancelDuration(Integer cancelDuration) {
		this.cancelDuration = cancelDuration;
	}

	public String getCancelDurationUOM() {
		return cancelDurationUOM;
	}

	public void setCancelDurationUOM(String cancelDurationUOM) {
		this.cancelDurationUOM = cancelDurationUOM;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getPolicyCategory() {
		return policyCategory;
	}

	public void setPolicyCategory(String policyCategory) {
		this.policyCategory = policyCategory;
	}

	public String getFinanceCategory() {
		return financeCategory;
	}

	public void setFinanceCategory(String financeCategory) {
		this.financeCategory = financeCategory;
	}

	public String getServiceCategory() {
		return serviceCategory;
	}

	public void setServiceCategory(String serviceCategory) {
		this.serviceCategory = serviceCategory;
	}

	public Integer getMaxDuration() {
		return maxDuration;
	}

	public void setMaxDuration(Integer maxDuration) {
		this.maxDuration = maxDuration;
	}

	public String getMaxDurationUoM() {
		return maxDurationUoM;
	}

	public void setMaxDurationUoM(String maxDurationUoM) {
		this.maxDurationUoM = maxDurationUoM;
	}

	public Integer getLapseDuration() {
		return lapseDuration;
	}

	public void setLapseDuration(Integer lapseDuration) {
		this.lapseDuration = lapseDuration;
	}

	public String getLapseDurationUOM() {
		return lapseDurationUOM;
	}

	public void setLapseDurationUOM(String lapseDurationUOM) {
		this.lapseDurationUOM = lapseDurationUOM;
	}

	public Long getProductId() {
		return productId;
	}

	public void setProductId(Long productId) {
		this.productId = productId;
	}

	public Product getProduct() {
		return product;
	}

	/**
	 * Stores the given reference, so later changes to that Product object show through this
	 * policy.
	 */
	public void setProduct(Product product) {
		this.product = product;
	}

}
