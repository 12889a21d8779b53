/*
 * Singleton implementation of MZSearchManager. The search calls all go through post, which sends a
 * POST either to a fixed generic search path or, for offline lists, to the caller's path. It
 * converts the returned data into a MizeResponse with JSONParser. The saved-search and
 * search-attribute calls do no network work here and hand their parameters to the PDI manager from
 * PdiFactory.
 */
package com.selvimex.searchapi;

import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.pdimanager.PdiFactory;
import com.selvimex.savedsearch.SavedSearchItem;
import com.selvimex.servicemanager.ServiceManager;

import java.util.Map;

public class MZSearchManagerImpl implements MZSearchManager {

    /**
     * Created eagerly when the class loads, so every caller of getMZSearchManager gets this same
     * instance.
     */
    private static final MZSearchManager manager = new MZSearchManagerImpl();

    public static MZSearchManager getMZSearchManager() {
        return manager;
    }

    private MizeResponse post(String serviceURL, String searchRequest, Map<String, String> queryParameters) {
        MZNetworkResponse response = ServiceManager.getInstance()
                .getNetworkResponse(serviceURL, "POST", queryParameters, searchRequest);
        // When no network response comes back, null is handed to the parser instead of response
        // data; what comes back then is up to JSONParser.
        return new JSONParser<Object>().covertJsonToDomain(response == null ? null : response.getData());
    }

    @Override
    public MizeResponse getProductList(String searchRequest, Map<String, String> queryParameters) {
        // Same path and body as the two-argument getPdiList; the two differ only in name.
        return post("/generic/searchResults", searchRequest, queryParameters);
    }

    @Override
    public MizeResponse getPdiList(String searchRequest, Map<String, String> queryParameters) {
        return post("/generic/searchResults", searchRequest, queryParameters);
    }

    @Override
    public MizeResponse getPdiList(String searchRequest, Map<String, String> queryParameters, boolean entityResults) {
        // For example, true posts to /generic/searchEntityResults, and false behaves exactly like
        // the two-argument getPdiList.
        return post(entityResults ? "/generic/searchEntityResults" : "/generic/searchResults",
                searchRequest, queryParameters);
    }

    @Override
    public MizeResponse getOfflinePdiList(String serviceURL, String searchRequest, Map<String, String> queryParameters) {
        return post(serviceURL, searchRequest, queryParameters);
    }

    @Override
    public MizeResponse getsearchResultsCount(String searchRequest, Map<String, String> queryParameters) {
        return post("/generic/searchResultsCount", searchRequest, queryParameters);
    }

    @Override
    public MizeResponse<SavedSearchItem> getSavedSearch(Map<String, String> queryParameters) {
        return PdiFactory.getMZPDIManager().getSavedSearch(queryParameters);
    }

    @Override
    public MizeResponse<SavedSearchDetailItem> getSavedSearchItem(Map<String, String> queryParameters) {
        return PdiFactory.getMZPDIManager().getSavedSearchItem(queryParameters);
    }

    @Override
    public MizeResponse<SavedSearchDetailItem> getSearchAttributes(Map<String, String> queryParameters) {
        return PdiFactory.getMZPDIManager().getSearchAttributes(queryParameters);
    }
}
