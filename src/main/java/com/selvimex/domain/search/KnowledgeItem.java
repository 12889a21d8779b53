/*
 * Represents a node in a tree: each item can hold child KnowledgeItem objects, alongside its id,
 * title, path, source, access URL and pre-signed URL, all read-only here.
 */
package com.selvimex.domain.search;

import java.io.Serializable;
import java.util.List;

public class KnowledgeItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String accessUrl;
	/**
	 * May be null, so recursive walks over children must check it before iterating.
	 */
	private List<KnowledgeItem> children;
	private String id;
	private String path;
	private String preSignedUrl;
	private String source;
	private String title;

	public String getAccessUrl() {
		return accessUrl;
	}

	public List<KnowledgeItem> getChildren() {
		return children;
	}

	public String getId() {
		return id;
	}

	public String getPath() {
		return path;
	}

	public String getPreSignedUrl() {
		return preSignedUrl;
	}

	public String getSource() {
		return source;
	}

	public String getTitle() {
		return title;
	}
}
