/*
 * Serializable product record that joins catalogue codes (category, brand, model, type) with
 * nested objects for the brand, the category, localized names, attachments and relations to other
 * products. Only id and productCode can be set from Java code; every other field is read through
 * its getter.
 */
package com.selvimex.domain.product;

import com.selvimex.domain.brand.BrandIntl;
import com.selvimex.domain.common.EntityAttachment;
import java.io.Serializable;
import java.util.List;

public class Product implements Serializable {

	private static final long serialVersionUID = 1L;

	private String categoryCode;
	private String model;
	private String brandCode;
	private String productType;
	private List<ProductIntl> productIntl;
	private Brand brand;
	private ProductCategory productCategory;
	private List<EntityAttachment> attachments;
	private String createdDate;
	/**
	 * Boxed, so it stays null until setId or deserialization gives it a value, where a primitive
	 * would read 0; setId(null) is accepted.
	 */
	private Long id;
	private List<ProductRelation> productRelations;
	private String productCode;

	public String getCategoryCode() {
		return categoryCode;
	}

	public String getModel() {
		return model;
	}

	public String getBrandCode() {
		return brandCode;
	}

	public String getProductType() {
		return productType;
	}

	public List<ProductIntl> getProductIntl() {
		return productIntl;
	}

	public Brand getBrand() {
		return brand;
	}

	public ProductCategory getProductCategory() {
		return productCategory;
	}

	public List<EntityAttachment> getAttachments() {
		return attachments;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public List<ProductRelation> getProductRelations() {
		return productRelations;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	/**
	 * Nested brand value holding a code and its localized entries; it is static, so it can be
	 * created and serialized without a Product instance.
	 */
	public static class Brand implements Serializable {

		private static final long serialVersionUID = 1L;
		private List<BrandIntl> intls;
		private String code;

		public String getCode() {
			return code;
		}

		public List<BrandIntl> getIntls() {
			return intls;
		}
	}
}
