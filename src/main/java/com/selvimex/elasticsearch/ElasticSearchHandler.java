/*
 * A single eagerly created instance starts Elasticsearch GET and POST tasks and returns at once.
 * Results arrive later through the supplied ElasticRespListener. Each call builds and executes a
 * new task object.
 */
package com.selvimex.elasticsearch;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public class ElasticSearchHandler {

    private static ElasticSearchHandler ourInstance = new ElasticSearchHandler();

    public static ElasticSearchHandler getInstance() {
        return ourInstance;
    }

    private ElasticSearchHandler() {
    }

    //if we want update the result in front end
    public void getData(Activity activity, String elasticGETURL, String searchType, boolean hasFeild,
                        int size, String username, String password, Map<String, String> queryParam, ElasticRespListener respListener) {
        // This overload leaves the task's hideProgress false, so a spinner is shown while it runs.
        new GetElasticResponseAsyncTask(activity, elasticGETURL, searchType, hasFeild,
                size, username, password, queryParam, respListener).execute();
    }

    //if no need to update ui need this method
    public void getData(Activity activity, String elasticGETURL, String searchType, boolean hasFeild,
                        int size, String username, String password, Map<String, String> queryParam, ElasticRespListener respListener, boolean hideProgress) {
        // Passing true for hideProgress suppresses the spinner, but the listener still gets
        // OnTaskStarted and OnTaskCompleted.
        new GetElasticResponseAsyncTask(activity, elasticGETURL, searchType, hasFeild,
                size, username, password, queryParam, respListener, hideProgress).execute();
    }

    public void postData(Context activity, String elasticPOSTURL, String username, String password, String postDataAsString, ElasticRespListener respListener) {
        // The POST task takes a plain Context and shows no dialog.
        new PostElasticDataAsyncTask(activity, elasticPOSTURL, username, password, postDataAsString, respListener).execute();
    }

}
