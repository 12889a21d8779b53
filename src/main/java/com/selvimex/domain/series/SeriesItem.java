/*
 * Pairs a series name with a series code, both readable and writable strings with no validation,
 * so either may be null or empty.
 */
package com.selvimex.domain.series;

import java.io.Serializable;

public class SeriesItem implements Serializable {

	private static final long serialVersionUID = 1L;
	private String seriesName;
	private String seriesCode;

	public String getSeriesName() {
		return seriesName;
	}

	public void setSeriesName(String seriesName) {
		this.seriesName = seriesName;
	}

	public String getSeriesCode() {
		return seriesCode;
	}

	public void setSeriesCode(String seriesCode) {
		this.seriesCode = seriesCode;
	}
}
