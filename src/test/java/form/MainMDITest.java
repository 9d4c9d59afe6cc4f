/*
 * Checks start-up and login of the main window against a database set up for the purpose. Setup
 * removes every System row and two rights. It then commits a group holding only Billing - View and
 * an active user in that group, all before the window exists. Three logins are lined up before
 * MainMDI is built. The messages that follow are the update notice, then the rejection of an
 * unknown user and of a wrong password, and admin ends up logged in. The clerk's login is lined up
 * next and Logout is clicked, after which the menus must match that group's rights.
 */
package form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import common.LoginInfo;
import entity.Access;
import entity.User;
import entity.Usergroup;
import entity.Usergroupaccess;
import java.util.ArrayList;
import java.util.List;
import javax.persistence.EntityManager;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import org.junit.jupiter.api.Test;
import support.TestData;

class MainMDITest {

    @Test
    void startRecordsTheVersionAndLoginEnablesTheGroupsRights() {
        List<String> messages = TestData.closeDialogs();
        EntityManager em = TestData.em();
        String code = TestData.uid();
        em.getTransaction().begin();
        // With no System row, the start finds no stored version, so building MainMDI runs the
        // update and writes 1.09.
        em.createQuery("DELETE FROM System s").executeUpdate();
        // As on a database older than 1.07: the update that passes 1.07 adds these rights.
        for (String right : new String[]{"Stagnant Readings - View", "Recheck Accounts with Balance - View"}) {
            // Group links are deleted first so that no usergroupaccess row still names the access
            // row when that row is deleted.
            em.createNativeQuery("DELETE FROM usergroupaccess WHERE AccessCode = ?").setParameter(1, right).executeUpdate();
            em.createNativeQuery("DELETE FROM access WHERE AccessCode = ?").setParameter(1, right).executeUpdate();
        }
        Usergroup group = new Usergroup();
        group.setGroupCode(code);
        group.setGroupName("Billing only");
        group.setUsergroupaccessList(new ArrayList<>());
        Usergroupaccess uga = new Usergroupaccess();
        uga.setGroupCode(group);
        // This is the group's sole right, and the enabled and disabled menu checks at the end
        // depend on that.
        uga.setAccessCode(em.find(Access.class, "Billing - View"));
        uga.setStatus('A');
        group.getUsergroupaccessList().add(uga);
        em.persist(group);
        User user = new User();
        user.setUserCode(code);
        user.setUserName("Clerk");
        user.setPassword("secret1");
        user.setGroupCode(group);
        user.setStatus('A');
        em.persist(user);
        em.getTransaction().commit();
        // Clears anything shown during setup, so the assertion below sees only the start-up and
        // login messages.
        messages.clear();

        TestData.login("NOSUCH", "x");
        TestData.login("admin", "wrong");
        TestData.login("admin", "admin123");
        MainMDI main = new MainMDI();
        assertEquals(List.of("Successfully updated to version 1.09", "Invalid User.", "Invalid Password."), messages);
        assertEquals("1.09", ((entity.System) TestData.em().createQuery("SELECT s FROM System s").getSingleResult()).getVersion());
        assertEquals("admin", LoginInfo.getUser().getUserCode());
        assertTrue(((JLabel) TestData.field(main, "userLabel")).getText().contains("admin - "));
        assertTrue(menuItem(main, "Company").isEnabled());
        // These menus are enabled for admin even though their rights were deleted above, which
        // shows the update added both rights back.
        assertTrue(menuItem(main, "Stagnant Readings").isEnabled());
        assertTrue(menuItem(main, "Recheck Accounts with Balance").isEnabled());

        TestData.login(code, "secret1");
        menuItem(main, "Logout").doClick();
        assertEquals(code, LoginInfo.getUser().getUserCode());
        assertTrue(menuItem(main, "Billing").isEnabled());
        // Company and Payments are not granted to the Billing only group, so they are disabled
        // once the clerk is logged in.
        assertFalse(menuItem(main, "Company").isEnabled());
        assertFalse(menuItem(main, "Payments").isEnabled());
        main.dispose();
    }

    private static JMenuItem menuItem(MainMDI main, String text) {
        List<JMenuItem> items = new ArrayList<>();
        for (int i = 0; i < main.getJMenuBar().getMenuCount(); i++) {
            collect(main.getJMenuBar().getMenu(i), items);
        }
        // Item texts carry a bracketed prefix, so the match is on the ending. orElseThrow fails
        // the test when no item matches.
        return items.stream().filter(item -> item.getText().endsWith("] " + text)).findFirst().orElseThrow();
    }

    private static void collect(JMenu menu, List<JMenuItem> items) {
        for (int i = 0; i < menu.getItemCount(); i++) {
            JMenuItem item = menu.getItem(i);
            // JMenu extends JMenuItem, so submenus have to be tested first and walked instead of
            // being added as items.
            if (item instanceof JMenu) {
                collect((JMenu) item, items);
            } else if (item != null) {
                items.add(item);
            }
        }
    }
}
