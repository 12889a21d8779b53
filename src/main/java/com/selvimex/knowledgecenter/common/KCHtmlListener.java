/*
 * KCGetIndexFileAsyncTaskPost calls this on the UI thread with the fetched text.
 */
package com.selvimex.knowledgecenter.common;

public interface KCHtmlListener {
  void  onTaskCompleted(String htmlCode);
}
