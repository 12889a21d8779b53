/*
 * A work queue held as an array of result attributes; getResults returns that array itself.
 */
package com.selvimex.domain.workqueue;

import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import java.io.Serializable;

public class WorkQueue implements Serializable {

	private static final long serialVersionUID = 1L;

	private ResultAttribute[] results;

	public ResultAttribute[] getResults() {
		return results;
	}
}
