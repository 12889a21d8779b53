/*
 * Callbacks delivering an evaluation's result string or its error message.
 */
package com.selvimex.androidutils;

public interface EvalListener {

     public void onResult(String result);
     public void onError(String error);

}
