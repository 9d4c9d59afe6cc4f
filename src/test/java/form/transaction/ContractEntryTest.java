/*
 * Adds a customer contract on the Customer screen and picks its units through the modal unit
 * dialog. It then checks the stored contract, the CONTRACT series counter and the contract lookup
 * used by Payments, and checks that a refused save leaves the counter untouched. get reflects on
 * fields declared on ContractEntry, table returns the first JTable found depth-first, and add logs
 * in admin, clicks Add and sets the customer name and subdivision.
 */
package form.transaction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import entity.Building;
import entity.Contract;
import entity.Series;
import entity.Unit;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import lookup.BaseLookup;
import lookup.ContractDialog;
import lookup.UnitDialog;
import org.junit.jupiter.api.Test;
import support.TestData;

/** The Customer screen: contracts numbered from series CONTRACT, units picked from the vacant ones. */
class ContractEntryTest {

    @SuppressWarnings("unchecked")
    static <T> T get(Object form, String field) throws Exception {
        // Looks the field up on ContractEntry itself, whatever the runtime class of form is.
        java.lang.reflect.Field f = ContractEntry.class.getDeclaredField(field);
        f.setAccessible(true);
        return (T) f.get(form);
    }

    static JTable table(Container c) {
        for (Component k : c.getComponents()) {
            JTable t = k instanceof JTable ? (JTable) k : k instanceof Container ? table((Container) k) : null;
            if (t != null) return t;
        }
        return null;
    }

    static int nextNo() {
        // The next contract number the series hands out. Reading it before and after shows whether
        // a number was used.
        return TestData.em().find(Series.class, "CONTRACT").getNextNo();
    }

    static ContractEntry add(Building b, String customer) throws Exception {
        TestData.loginAdmin();
        ContractEntry form = new ContractEntry();
        ((JButton) get(form, "addButton")).doClick();
        ((JTextField) get(form, "customerNameField")).setText(customer);
        ((BaseLookup) get(form, "buildingLookup")).setEntity(form.getBaseEntityManager().find(Building.class, b.getBuildingCode()));
        return form;
    }

    @Test
    void savesContractWithTwoVacantUnitsUnderNextNumber() throws Exception {
        Building b = TestData.building();
        Unit u1 = TestData.unit(b, 1, 1), u2 = TestData.unit(b, 1, 2);
        // Unit 1-3 goes to another contract, which leaves 1-1 and 1-2 as the vacant units.
        TestData.contract(b, TestData.unit(b, 1, 3));
        int no = nextNo();
        String customer = "C" + TestData.uid();
        ContractEntry form = add(b, customer);

        // The modal UnitDialog: note what it offers, pick every row with Enter.
        List<Object> offered = new ArrayList<>();
        // addUnitButton opens a modal dialog and doClick blocks until that dialog closes. A
        // separate thread therefore polls every 100 ms for the showing dialog and answers it.
        new Thread(() -> {
            try {
                while (true) {
                    for (Window w : Window.getWindows()) {
                        if (w instanceof UnitDialog && w.isShowing()) {
                            // invokeAndWait runs the table reads and the key event on the event
                            // thread, where Swing components have to be touched.
                            SwingUtilities.invokeAndWait(() -> {
                                JTable t = table(w);
                                for (int i = 0; i < t.getRowCount(); i++) offered.add(t.getValueAt(i, 0));
                                t.selectAll();
                                // Enter is passed straight to the dialog's first key listener
                                // rather than going through the event queue.
                                w.getKeyListeners()[0].keyPressed(new KeyEvent(w, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
                            });
                            // Only the first showing dialog is handled, and the thread then ends.
                            return;
                        }
                    }
                    Thread.sleep(100);
                }
            } catch (Exception e) {
            }
        }).start();
        JTable contracts = get(form, "contractTable");
        // Before any unit is picked, column 3 of the new contract's row is empty.
        assertEquals("", contracts.getValueAt(contracts.getSelectedRow(), 3));
        ((JButton) get(form, "addUnitButton")).doClick();
        // Only the two vacant units are offered, and 1-3 is absent.
        assertEquals(Set.of(u1.getUnitID(), u2.getUnitID()), new HashSet<>(offered));
        // Column 3 now shows the name of one of the picked units.
        assertTrue(Set.of(u1.getUnitName(), u2.getUnitName()).contains(contracts.getValueAt(contracts.getSelectedRow(), 3)));
        ((JButton) get(form, "saveButton")).doClick();

        Contract c = TestData.em().createQuery("SELECT c FROM Contract c WHERE c.customerName = :n", Contract.class)
                .setParameter("n", customer).getSingleResult();
        // The stored number is the counter read before saving, zero-padded to six digits (42
        // becomes 000042), and the counter then moves on by one.
        assertEquals(String.format("%06d", no), c.getContractNo());
        assertEquals(no + 1, nextNo());
        assertEquals("admin", c.getApprovedBy().getUserCode());

        // Payments' contract lookup lists it with both units.
        ContractDialog d = new ContractDialog(null, null, TestData.em());
        d.loadData();
        JTable t = table(d);
        String units = "";
        for (int i = 0; i < t.getRowCount(); i++) {
            if (c.getContractNo().equals(t.getValueAt(i, 0))) units = (String) t.getValueAt(i, 2);
        }
        assertTrue(units.contains(u1.getUnitName()) && units.contains(u2.getUnitName()), units);
    }

    @Test
    void refusesSaveWithoutCustomerName() throws Exception {
        List<String> messages = TestData.closeDialogs();
        int no = nextNo();
        ContractEntry form = add(TestData.building(), "");
        messages.clear();
        ((JButton) get(form, "saveButton")).doClick();
        // The only message must equal what Contract.msgValueRequired builds for Customer Name.
        assertEquals(List.of(new Contract().msgValueRequired("Customer Name")), messages);
        assertTrue(((JButton) get(form, "saveButton")).isEnabled());
        // The counter is unchanged, so a refused save uses no number.
        assertEquals(no, nextNo());
        ((JButton) get(form, "cancelButton")).doClick();
    }
}
