/*
 * Top of the meta form tree: an array of section groups, each holding sections and their fields.
 */
package com.selvimex.uimodel;

public class MZMetaSummary {
	MZMetaSectionGroup[] sectionGroups;

	public MZMetaSectionGroup[] getSectionGroups() {
		return sectionGroups;
	}

	public void setSectionGroups(MZMetaSectionGroup[] sectionGroups) {
		this.sectionGroups = sectionGroups;
	}

}
