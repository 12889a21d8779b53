/*
 * Declares entity type names as string constants on an interface. Any class can read them by name
 * or implement the interface to use them unqualified. Each value is a fixed literal, so changing
 * one changes every comparison or stored value that uses it.
 */
package com.selvimex.domain.relatedentity;

/**
 * Fields on an interface are implicitly public static final. String equals comparisons against
 * these values are case-sensitive and must match capitalization exactly.
 */
public interface RelationConstants
{
	// For Entity Types
	public static final String	CAMPAIGN					= "Campaign";
	public static final String	CAMPAIGN_DEFINITION			= "CampaignDefinition";
	public static final String	CAMPAIGN_REQUEST			= "CampaignRequest";
	public static final String	CLAIM						= "Claim";
	/**
	 * The constant name is abbreviated but its value is the full literal shown, so match on the
	 * value, not the name.
	 */
	public static final String	ENTY_EVNT					= "EntityEvent";
	public static final String	INSPECTION_FORM				= "InspectionForm";
	public static final String	ORDER						= "Order";
	public static final String	PARTS_SUPPORT				= "PartsSupport";
	public static final String	PLAN_REGISTRATION			= "PlanRegistration";
	public static final String	PRODUCT_SUPPORT				= "ProductSupport";
	/**
	 * PROD_REGISTRATION and PLAN_REGISTRATION hold distinct values.
	 */
	public static final String	PROD_REGISTRATION			= "ProductRegistration";
	public static final String	RETURN						= "Return";
	public static final String	RETURN_REQUEST				= "ReturnRequest";
	public static final String	SERVICE_ENTITY_REQUEST      = "ServiceEntityRequest";
	public static final String	SERVICE_ENTITY_REQUEST_PART = "ServiceEntityRequestPart";
	public static final String SERVICE_ENTITY_REQUEST_PRODUCT = "ServiceEntityRequestProduct";
	public static final String	SERVICE_ORDER				= "ServiceOrder";
	public static final String	SERVICE_QUOTE				= "ServiceQuote";
	public static final String	SUPPLIER_CLAIM				= "SupplierClaim";
	public static final String	SUPPORT_REQUEST				= "SupportRequest";
}
