package com.selvimex.globalsearch;

import static com.selvimex.channelconnect.activity.SignInTest.shownRow;
import static com.selvimex.channelconnect.activity.SignInTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selvimex.androidutils.R;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GlobalSearchResultDisplayActivityTest {

    /** As the parts catalog opens the shared search for its smart block: the keyword goes to that block's result screen. */
    @Test
    public void keywordIsHandedToTheSelectedSmartBlocksResults() {
        GlobalSearchResultDisplayActivity.smartBlockToSearch = "SB_PARTS_CATALOG";
        Intent intent = new Intent().putExtra("selectedSmartBlock", "SB_PARTS_CATALOG").putExtra("type_of_search", "global_search");
        GlobalSearchResultDisplayActivity activity = Robolectric.buildActivity(GlobalSearchResultDisplayActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EditText field = activity.getSupportActionBar().getCustomView().findViewById(R.id.searchfield);
        field.setText("hydraulic pump");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent results = shadowOf(activity).getNextStartedActivity();

        assertEquals("com.selvimex.partscatalog.activity.PartsCatalogGlobalResultDisplayActivity", results.getComponent().getClassName());
        assertEquals("hydraulic pump", results.getStringExtra("search_text"));
        assertEquals("KnowledgeEPC", results.getStringExtra("entityName"));
        assertTrue(activity.isFinishing());
        assertEquals("keyword kept in the history", 1, activity.getMydbhelper().getEntireHistory().getCount());
    }

    /** A searched keyword is listed when the search opens again, and tapping it searches it again. */
    @Test
    public void aKeptKeywordIsListedAndATapSearchesItAgain() throws Exception {
        GlobalSearchResultDisplayActivity.smartBlockToSearch = "SB_PARTS_CATALOG";
        Intent intent = new Intent().putExtra("selectedSmartBlock", "SB_PARTS_CATALOG").putExtra("type_of_search", "global_search");
        GlobalSearchResultDisplayActivity first = Robolectric.buildActivity(GlobalSearchResultDisplayActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EditText field = first.getSupportActionBar().getCustomView().findViewById(R.id.searchfield);
        field.setText("hydraulic pump");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        GlobalSearchResultDisplayActivity again = Robolectric.buildActivity(GlobalSearchResultDisplayActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView history = again.findViewById(R.id.list_history);
        assertEquals(1, history.getAdapter().getCount());
        TextView keyword = shownRow(history, 0).findViewById(R.id.txt_keyword);
        assertEquals("hydraulic pump", keyword.getText().toString());
        tap(keyword);
        Intent results = shadowOf(again).getNextStartedActivity();
        assertEquals("com.selvimex.partscatalog.activity.PartsCatalogGlobalResultDisplayActivity", results.getComponent().getClassName());
        assertEquals("hydraulic pump", results.getStringExtra("search_text"));
    }
}
