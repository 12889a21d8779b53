/*
 * Landing page settings: a recents flag with a maximum count, a default title locale and the inbox
 * entity list. None of them has a setter, so an unset count reads 0 and an unset flag reads false.
 */
package models;

import java.io.Serializable;
import java.util.List;

public class LandingPageDefn implements Serializable {

	private static final long serialVersionUID = 1L;

	private int recentMaxCount;
	private String sbTitleLocaleDefault;
	private boolean recentsEnabled;
	private List<InboxEntityListItem> inboxEntityListItems;

	public int getRecentMaxCount() {
		return recentMaxCount;
	}

	public String getSbTitleLocaleDefault() {
		return sbTitleLocaleDefault;
	}

	public boolean isRecentsEnabled() {
		return recentsEnabled;
	}

	public List<InboxEntityListItem> getInboxEntityListItems() {
		return inboxEntityListItems;
	}
}
