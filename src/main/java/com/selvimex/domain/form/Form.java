/*
 * Serializable form definition holding an id and three lists: section groups, sections and fields.
 */
package com.selvimex.domain.form;

import java.io.Serializable;
import java.util.List;

public class Form implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<SectionGroup> sectionGroups;
	/**
	 * The lists are stored and returned by reference and are null until set; sections has no
	 * setter in this class.
	 */
	private List<Field> fields;
	private List<Section> sections;
	private Long id;

	public List<SectionGroup> getSectionGroups() {
		return sectionGroups;
	}

	public void setSectionGroups(List<SectionGroup> sectionGroups) {
		this.sectionGroups = sectionGroups;
	}

	public List<Field> getFields() {
		return fields;
	}

	public void setFields(List<Field> fields) {
		this.fields = fields;
	}

	public List<Section> getSections() {
		return sections;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
