/*
 * Catalog attachment with a url, name, type, 3D image url and a list of AttachmentInfo entries;
 * every field is read-only here and can be filled only through deserialization or reflection.
 */
package com.selvimex.domain.partscatalog;

import java.io.Serializable;
import java.util.List;

public class Attachment implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<AttachmentInfo> attachmentInfos;
	private String url;
	private String name;
	private String type;
	private String image3dUrl;

	public List<AttachmentInfo> getAttachmentInfos() {
		return attachmentInfos;
	}

	public String getUrl() {
		return url;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getImage3dUrl() {
		return image3dUrl;
	}
}
