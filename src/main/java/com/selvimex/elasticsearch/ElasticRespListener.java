/*
 * Callbacks the Elasticsearch tasks use to report start, completion, and progress.
 */
package com.selvimex.elasticsearch;

public interface ElasticRespListener {

    public void OnTaskStarted();
    public void OnTaskCompleted(String response);
    public void OnTaskInProgress(int count);
}
