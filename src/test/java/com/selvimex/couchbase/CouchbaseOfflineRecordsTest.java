package com.selvimex.couchbase;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.AppCompatActivity;

import com.couchbase.lite.Document;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CouchbaseOfflineRecordsTest {

    @Test
    public void offlineContactIsSavedThenUpdatedUnderItsView() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CouchbaseHandler handler = CouchbaseHandler.getInstance();
        handler.loadCouchDBProperties(activity);
        handler.setCouchDatabase(handler.getCouchDBManager().getDatabase(activity, "offline_records_test"));
        handler.createCouchDBView("off_contacts");
        OfflineRecordsSyncHelper helper = new OfflineRecordsSyncHelper();

        helper.saveOrUpdateRecord(activity, null, "s-1", "off_contacts", "{\"firstName\":\"Ana\"}", true);
        List<Document> saved = handler.getOfflineDocuments("off_contacts");
        assertEquals(1, saved.size());
        assertEquals("s-1_off_contacts", saved.get(0).getId());
        assertEquals(true, saved.get(0).getProperty("isNewForm"));

        helper.saveOrUpdateRecord(activity, saved.get(0), "s-1", "off_contacts", "{\"firstName\":\"Ann\"}", false);
        List<Document> updated = handler.getOfflineDocuments("off_contacts");
        assertEquals(1, updated.size());
        assertEquals("{\"firstName\":\"Ann\"}", updated.get(0).getProperty("entityData"));
        assertEquals(false, updated.get(0).getProperty("isNewForm"));
        assertEquals(false, updated.get(0).getProperty("syncReady"));
    }
}
