/*
 * Tests the receipt form end to end by driving its buttons and tables as a user would. Private
 * components are reached through TestData.field. The test then reads what was committed through a
 * fresh EntityManager. receipt() builds a receipt for a contract and picks every open bill through
 * a background thread that answers the bill dialog. The two tests check a mixed cash and check
 * receipt, and the refusal of a check that has no bank. TestData.closeDialogs collects the
 * option-pane messages, and each test clears that list before the step whose messages it asserts
 * on.
 */
package form.transaction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import entity.Bank;
import entity.Bill;
import entity.Building;
import entity.Contract;
import entity.Paymentsummary;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;
import javax.persistence.EntityManager;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import lookup.BaseLookup;
import lookup.BillDialog;
import lookup.LookupDialog;
import org.junit.jupiter.api.Test;
import support.TestData;

class PaymentEntryTest {

    /**
     * Clicks a private button of the form, which runs its listeners at once on the calling thread.
     */
    private static void click(Object form, String button) {
        ((JButton) TestData.field(form, button)).doClick();
    }

    /** Adds a receipt for the contract and, through Add Bill's dialog, a line per open bill. */
    private static PaymentEntry receipt(Contract contract) throws Exception {
        PaymentEntry form = new PaymentEntry();
        click(form, "addButton");
        ((BaseLookup) TestData.field(form, "contractLookup")).setEntity(form.getBaseEntityManager().find(Contract.class, contract.getContractNo()));
        // The table is declared on LookupDialog itself, so it is read through that class;
        // TestData.field only searches the runtime class's own fields.
        Field field = LookupDialog.class.getDeclaredField("table");
        field.setAccessible(true);
        // The picker polls every 100 ms for a showing BillDialog, selects all its rows and sends
        // Enter to the table's key listeners, then ends. It is started before the Add Bill click
        // so that it is already polling when the dialog opens.
        Thread picker = new Thread(() -> {
            try {
                while (true) {
                    Thread.sleep(100);
                    for (Window window : Window.getWindows()) {
                        if (window instanceof BillDialog && window.isShowing()) {
                            JTable table = (JTable) field.get(window);
                            // The selection and key events run on the event thread, as Swing
                            // requires, and the picker waits for them to finish before it returns.
                            SwingUtilities.invokeAndWait(() -> {
                                table.selectAll();
                                for (KeyListener listener : table.getKeyListeners()) {
                                    listener.keyPressed(new KeyEvent(table, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, KeyEvent.CHAR_UNDEFINED));
                                }
                            });
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                // An interruption or reflection failure ends the picker with this exception, on
                // the picker's own thread rather than the test's.
                throw new IllegalStateException(e);
            }
        });
        picker.start();
        click(form, "addBillButton");
        return form;
    }

    /**
     * refresh rereads the row from the database, so the value asserted is what the form committed
     * and not a state cached by the persistence context.
     */
    private static <T> T stored(EntityManager em, Class<T> type, Object key) {
        T entity = em.find(type, key);
        em.refresh(entity);
        return entity;
    }

    @Test
    void aReceiptPaysTwoBillsOneByCheck() throws Exception {
        // Starts the shared dialog closer, or reuses it, so any message box the form shows is
        // answered and recorded instead of blocking the test.
        List<String> messages = TestData.closeDialogs();
        TestData.loginAdmin();
        Building building = TestData.building();
        Contract contract = TestData.contract(building, TestData.unit(building, 1, 1));
        // The Others bill is open for 500. The water bill is already paid 100, so after saving it
        // ends at 300 paid and 200 was still open. That gives the receipt two lines and a total of
        // 700 = 500 + 200.
        Bill other = TestData.bill(contract, 'O', "202601", 500, null, null);
        Bill water = TestData.bill(contract, 'W', "202602", 10, 100.0, 130.0);
        TestData.payment(water, 'M', 100, new Date());
        // Drops messages raised while the fixtures were made, so the later check sees only the
        // messages from saving.
        messages.clear();

        PaymentEntry form = receipt(contract);
        JTable lines = TestData.field(form, "paymentTable");
        assertEquals(2, lines.getRowCount());
        List<Bank> banks = TestData.field(form, "bankList");
        // Columns 2 to 5 hold the payment type, bank, check number and check date. Only the first
        // line, the Others bill, becomes a check; the water line keeps its default type.
        lines.setValueAt("Check", 0, 2);
        lines.setValueAt(banks.get(0), 0, 3);
        lines.setValueAt("C-1", 0, 4);
        lines.setValueAt(new Date(), 0, 5);
        Paymentsummary summary = ((List<Paymentsummary>) TestData.field(form, "paymentsummaryList")).get(0);
        assertEquals(700.0, summary.getTotalAmount());
        // The receipt number begins with the building's short name, which TestData.building builds
        // as T plus the last three characters of the code.
        assertTrue(summary.getPaymentNo().startsWith(building.getShortName()));
        click(form, "saveButton");
        assertTrue(messages.isEmpty(), messages.toString());

        EntityManager em = TestData.em();
        assertEquals(500.0, stored(em, Bill.class, other.getBillID()).getPaidAmount());
        assertEquals(300.0, stored(em, Bill.class, water.getBillID()).getPaidAmount());
        assertEquals(700.0, stored(em, Paymentsummary.class, summary.getPaymentNo()).getTotalAmount());
        // Ordering by period puts 202601 (Others) first and 202602 (water) second. The stored type
        // is C for the check line and M for the other, whose bank and check number stay null.
        List<Object[]> rows = em.createNativeQuery("SELECT PaymentType, BankCode, CheckNo, PaidAmount FROM payment WHERE PaymentNo = ? ORDER BY Period")
                .setParameter(1, summary.getPaymentNo()).getResultList();
        assertEquals("C " + banks.get(0).getBankCode() + " C-1 500.0", rows.get(0)[0] + " " + rows.get(0)[1] + " " + rows.get(0)[2] + " " + rows.get(0)[3]);
        assertEquals("M null null 200.0", rows.get(1)[0] + " " + rows.get(1)[1] + " " + rows.get(1)[2] + " " + rows.get(1)[3]);
        // Both bills are fully paid, so nothing is left on the contract.
        assertEquals(0.0, em.find(Contract.class, contract.getContractNo()).getBalance());
        // Once the receipt is saved, the contract lookup's button reads View; clicking it must not
        // raise an error that reaches the test.
        JButton view = TestData.field(TestData.field(form, "contractLookup"), "selectButton");
        assertEquals("View", view.getText());
        view.doClick();
        form.dispose();
    }

    @Test
    void aCheckWithoutBankIsRefused() throws Exception {
        List<String> messages = TestData.closeDialogs();
        TestData.loginAdmin();
        Building building = TestData.building();
        Contract contract = TestData.contract(building, TestData.unit(building, 1, 1));
        Bill bill = TestData.bill(contract, 'O', "202601", 500, null, null);
        PaymentEntry form = receipt(contract);
        ((JTable) TestData.field(form, "paymentTable")).setValueAt("Check", 0, 2);
        messages.clear();
        click(form, "saveButton");
        // Exactly one message is expected, and it names the missing bank.
        assertEquals(1, messages.size());
        assertTrue(messages.get(0).contains("Bank"), messages.get(0));
        click(form, "cancelButton");
        // Cancelling after the refused save leaves no receipt in the form. The bill stays unpaid
        // in the database, showing that nothing was committed.
        assertTrue(((List<?>) TestData.field(form, "paymentsummaryList")).isEmpty());
        assertEquals(0.0, stored(TestData.em(), Bill.class, bill.getBillID()).getPaidAmount());
        form.dispose();
    }
}
