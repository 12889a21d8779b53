package com.selvimex.entityactivity.activity;

/**
 * Opens the activities of one entity (emails, calls, texts, comments, attachments) from a job card:
 * the extras carry IS_FROM_INBOX, entityId, entityCode, entityType, entityStatus and title, and
 * EntityActivity shows the activity list for them.
 */
public class EAViewActivity extends EntityActivity {
}
