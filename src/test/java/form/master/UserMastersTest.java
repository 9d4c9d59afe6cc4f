/*
 * Creates user accounts and access groups through their screens. The tests check that duplicate
 * codes are refused and that ticks in the access table decide LoginInfo.hasRights. The helpers
 * reuse MastersTest's add, find and save. rights switches LoginInfo's current user to the named
 * one before asking, so it changes the logged-in user for whatever runs after it.
 */
package form.master;

import common.LoginInfo;
import entity.User;
import entity.Usergroup;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.JTable;
import lookup.BaseLookup;
import org.junit.jupiter.api.Test;
import support.TestData;

import static form.master.MastersTest.add;
import static form.master.MastersTest.find;
import static form.master.MastersTest.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Adds user accounts and access groups through their screens; a ticked access grants its right. */
class UserMastersTest {

    /** Adds a user in that group through User Account; returns the messages Save showed. */
    static List<String> user(String code, String group) {
        UserMaster form = new UserMaster();
        // Fields are filled first. The group lookup then gets the Usergroup from the form's entity
        // manager, and a group code with no row would leave it null.
        add(form, "codeField", code, "nameField", "User " + code, "passwordField", "pw" + code);
        ((BaseLookup) find(form, "groupLookup")).setEntity(form.getBaseEntityManager().find(Usergroup.class, group));
        return save(form);
    }

    /** Clicks Add on Access Group, types code and name and ticks that access. */
    static UsergroupMaster group(String code, String access) {
        UsergroupMaster form = new UsergroupMaster();
        add(form, "codeField", code, "nameField", "Group " + code);
        tick(form, access, true);
        return form;
    }

    static void tick(UsergroupMaster form, String access, boolean granted) {
        JTable table = (JTable) find(form, "accessTable");
        for (int row = 0; row < table.getRowCount(); row++) {
            // Column 0 holds the access name and column 1 the grant flag, and every row carrying
            // that name is set.
            if (access.equals(table.getValueAt(row, 0))) table.setValueAt(granted, row, 1);
        }
    }

    static boolean rights(String user, String access) {
        LoginInfo.setUser(TestData.em().find(User.class, user));
        return LoginInfo.hasRights(access);
    }

    @Test
    void userAccountIsStoredOnceByCode() {
        String code = TestData.uid();
        List<String> shown = user(code, "ADMIN");
        User saved = TestData.em().find(User.class, code);
        // The password is stored exactly as typed: pw followed by the code.
        assertEquals("pw" + code, saved.getPassword(), shown.toString());
        assertEquals("ADMIN", saved.getGroupCode().getGroupCode());
        assertTrue(user(code, "ADMIN").contains("User already exists."));
    }

    @Test
    void accessGroupIsStoredOnceByCodeWithEveryAccess() {
        String code = TestData.uid();
        List<String> shown = save(group(code, "Company - View"));
        Usergroup saved = TestData.em().find(Usergroup.class, code);
        // One usergroupaccess row is saved per Access row, not just one for the ticked access.
        assertEquals(TestData.em().createQuery("SELECT a FROM Access a").getResultList().size(),
                saved.getUsergroupaccessList().size(), shown.toString());
        UsergroupMaster again = new UsergroupMaster();
        add(again, "codeField", code, "nameField", "Again");
        assertTrue(save(again).contains("Access group already exists."));
    }

    @Test
    void tickGrantsAndWithdrawsTheRight() {
        String group = TestData.uid();
        String user = TestData.uid();
        UsergroupMaster form = group(group, "Company - View");
        save(form);
        user(user, group);
        assertTrue(rights(user, "Company - View"));
        // Series - View was never ticked, so it stays denied.
        assertFalse(rights(user, "Series - View"));
        ((AbstractButton) find(form, "editButton")).doClick();
        // After Edit on the same open form, unticking and saving must withdraw the right.
        tick(form, "Company - View", false);
        save(form);
        assertFalse(rights(user, "Company - View"));
    }
}
