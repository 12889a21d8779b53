/*
 * Tests that RealmHandler stores, reads back and deletes offline records in a Realm opened on the
 * Robolectric application context. Two records are added, one is read by tenent id, sb_name and
 * record id, then deleted, and the remaining record is checked to still be there.
 */
package com.selvimex.syncengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RealmHandlerTest {

    /**
     * Every record gets tenent id "1", sb_name "SB_REGISTRATION" and type 1, so records made here
     * differ only in id, record id and data, and record id alone tells them apart in the lookups
     * below.
     */
    private DataObject record(long id, String recordId, String data) {
        DataObject object = new DataObject();
        object.setId(id);
        object.setTenent_id("1");
        object.setSb_name("SB_REGISTRATION");
        object.setRecord_id(recordId);
        object.setType(1);
        object.setData(data);
        return object;
    }

    @Test
    public void offlineRecordIsStoredReadAndDeleted() {
        RealmHandler handler = new RealmHandler();
        Realm realm = handler.initRealm(RuntimeEnvironment.getApplication());
        handler.addData(realm, record(1, "PR-1", "{\"code\":\"PR-1\"}"), null);
        handler.addData(realm, record(2, "PR-2", "{\"code\":\"PR-2\"}"), null);

        // Both records share the tenant and sb_name, so getting exactly one result with PR-2's
        // JSON shows the lookup also filters on record id.
        SyncResult read = handler.getTransactionData(realm, "1", "SB_REGISTRATION", "PR-2");
        assertTrue(read.isSuccess());
        List<?> results = (List<?>) read.getResults();
        assertEquals(1, results.size());
        assertEquals("{\"code\":\"PR-2\"}", ((DataObject) results.get(0)).getData());

        handler.deleteTransactionData(realm, "1", "SB_REGISTRATION", "PR-2", null);
        // After the delete, PR-2 reads back empty while PR-1 still yields one result, so the
        // delete removed only the record whose id matched.
        assertEquals(0, ((List<?>) handler.getTransactionData(realm, "1", "SB_REGISTRATION", "PR-2").getResults()).size());
        assertEquals(1, ((List<?>) handler.getTransactionData(realm, "1", "SB_REGISTRATION", "PR-1").getResults()).size());
    }
}
