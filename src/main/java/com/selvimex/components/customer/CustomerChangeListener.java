/*
 * Callback that reports a business entity task has completed.
 */
package com.selvimex.components.customer;

public interface CustomerChangeListener {
	void onBusinessEntityTaskCompleted();
}
