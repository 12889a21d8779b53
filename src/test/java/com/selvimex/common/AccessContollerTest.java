/*
 * Checks AccessContoller.checkACL against roles written straight into the USER_PREF preferences
 * under ROLESET, with LOGGEDIN saved as true. Before each role set is written, the static
 * AccessControlManager.rolePreferences is set back to null. This matters because it is shared
 * across tests and would otherwise keep the roles read by an earlier check.
 */
package com.selvimex.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.selvimex.CommonUtilities;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class AccessContollerTest {

    /** A signed-in dealer whose roles allow registrations and support requests only. */
    @Test
    public void signedInDealerSeesTheBlocksItsRolesAllow() {
        Application app = RuntimeEnvironment.getApplication();
        AccessControlManager.rolePreferences = null; // no earlier user's roles
        CommonUtilities.getInstance().savePreference(app, "LOGGEDIN", true);
        // commit() writes synchronously, so the role set is already stored when checkACL reads the
        // preferences a few lines later.
        app.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).edit()
                .putStringSet("ROLESET", new HashSet<>(Arrays.asList("ProductRegistration_User_Save", "ProductSupport_User_Save"))).commit();
        AccessContoller acl = AccessContoller.getInstance();

        assertTrue(acl.checkACL(app, "sb_registration"));
        assertTrue("support main needs support or parts support", acl.checkACL(app, "SB_SUPPORT_MAIN"));
        assertTrue(acl.checkACL(app, "sb_attachments_comments"));
        assertFalse("no service order or quote role", acl.checkACL(app, "SB_SERVICE"));
        assertFalse("not in the included features", acl.checkACL(app, "SB_SCHEMATICS"));
    }

    /** The calendar is the technicians' (the service calendar's users), not a dealer's. */
    @Test
    public void theCalendarIsOfferedToATechnicianOnly() {
        Application app = RuntimeEnvironment.getApplication();
        CommonUtilities.getInstance().savePreference(app, "LOGGEDIN", true);
        // The singleton's privilege list is emptied so the checks in this loop start from no
        // privileges gathered before.
        CommonUtilities.getInstance().accessablePrivilegesList.clear();
        // Each pass stores a single role and expects "calendar" to be allowed just when that role
        // starts with ServiceCalendar: true for ServiceCalendarUser_Retrieve, false for
        // ProductRegistration_User_Save. The role is the assertion message, so a failure names its
        // pass.
        for (String role : new String[]{"ServiceCalendarUser_Retrieve", "ProductRegistration_User_Save"}) {
            AccessControlManager.rolePreferences = null;
            app.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).edit()
                    .putStringSet("ROLESET", new HashSet<>(Arrays.asList(role))).commit();
            assertEquals(role, role.startsWith("ServiceCalendar"), AccessContoller.getInstance().checkACL(app, "calendar"));
        }
    }
}
