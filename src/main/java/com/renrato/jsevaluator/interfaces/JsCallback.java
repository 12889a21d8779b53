package com.renrato.jsevaluator.interfaces;

/** Receives the outcome of one JsEvaluator.evaluate call on the main thread. */
public interface JsCallback {
    void onResult(String value);

    void onError(String errorMessage);
}
