/*
 * Shared constants for the network layer. These are the request method names and the service
 * paths, each beginning with a slash. As interface fields, they are implicitly public, static and
 * final.
 */
package com.selvimex.networkmanager;

public interface NetworkManagerConstants {
    /**
     * Uses the same 60000 value as CustomOkHttpClient, but that class uses its own literals and
     * does not read these constants.
     */
    int CONNECTION_TIMEOUT= 60000;
    int SOCKET_TIMEOUT = 60000;

    String REQUEST_TYPE_POST = "POST";
    String REQUEST_TYPE_GET = "GET";

    String SAVED_RESULTS = "/cc/entitySearch.html";

    String RETRIEVE_SEARCH_RESULTS = "/generic/searchResults";
    String GET_DETAILS = "/inspectionForm";
    String GET_FORM_DEFINITION_BY_ID = "/form/definition/retrieve";
    String savedSearchUrl = "/generic/entity/templatesByEntity";
    String savedSearchItemUrl = "/generic/entity/template";
    /**
     * Same path as GET_DETAILS.
     */
    String SAVE_DETAILS = "/inspectionForm";
    String RETRIEVE_SEARCH_ATTRIBUTES = "/generic/entitySearch";
    String GET_PRODUCT_REGISTRATION = "/product/registrationBySerial";
    String GET_APPLICABLE_FORM_BY_FORMLINK_DATA = "/form/definition/applicableForms";
    String GET_CATEGORY_BY_TENANT = "/product/category/byTenant";
    /**
     * Same path as GET_CATEGORY_BY_TENANT.
     */
    String GET_CATEGORY_BY_USER_TENANT = "/product/category/byTenant";
    String GET_BRAND_BY_USER = "/brands/user";
    String GET_MODEL_BY_BRAND = "/product/model/byBrand";
    String GET_MODEL_BY_USER_BRAND_USER_TENANT = "/product/model/byTenantAndUserBrands";
    String LOGIN_URL="/signin";
    String GET_CATALOG_ENTRY_CACHES = "/catalog/cache/retrieve";
    String UPLOAD_ATTACHMENT = "/attachment/file";
}
