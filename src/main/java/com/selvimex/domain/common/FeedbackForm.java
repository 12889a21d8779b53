/*
 * Serializable feedback record with category, title, text, rating, date-time and user name, each a
 * string that can be set but not read here.
 */
package com.selvimex.domain.common;

import java.io.Serializable;

public class FeedbackForm implements Serializable {

	private static final long serialVersionUID = 1L;

	private String feedback;
	private String feedbackCategory;
	private String feedbackDateTime;
	/**
	 * Rating is a string, so no numeric range or format is enforced.
	 */
	private String rating;
	private String title;
	private String userName;

	public void setFeedback(String feedback) {
		this.feedback = feedback;
	}

	public void setFeedbackCategory(String feedbackCategory) {
		this.feedbackCategory = feedbackCategory;
	}

	public void setFeedbackDateTime(String feedbackDateTime) {
		this.feedbackDateTime = feedbackDateTime;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
