/*
 * Declares the calls that run generic searches. Each search call takes a JSON request body and
 * query parameters and returns a MizeResponse, while the saved-search and search-attribute calls
 * take only query parameters.
 */
package com.selvimex.searchapi;

import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.savedsearch.SavedSearchItem;

import java.util.Map;

/**
 * Client for the generic search services: results, counts and saved searches.
 */
public interface MZSearchManager {

    MizeResponse getProductList(String searchRequest, Map<String, String> queryParameters);

    MizeResponse getPdiList(String searchRequest, Map<String, String> queryParameters);

    /**
     * entityResults chooses between the entity results search and the plain results search.
     */
    MizeResponse getPdiList(String searchRequest, Map<String, String> queryParameters, boolean entityResults);

    /**
     * Takes the service path from the caller instead of a fixed one.
     */
    MizeResponse getOfflinePdiList(String serviceURL, String searchRequest, Map<String, String> queryParameters);

    MizeResponse getsearchResultsCount(String searchRequest, Map<String, String> queryParameters);

    MizeResponse<SavedSearchItem> getSavedSearch(Map<String, String> queryParameters);

    MizeResponse<SavedSearchDetailItem> getSavedSearchItem(Map<String, String> queryParameters);

    MizeResponse<SavedSearchDetailItem> getSearchAttributes(Map<String, String> queryParameters);
}
