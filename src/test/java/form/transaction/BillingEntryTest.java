/*
 * Exercises the Billing screen: generating a month's bills for a subdivision, editing readings,
 * saving, reloading and removing. The open helper sets the month and subdivision as a user would,
 * taking the building from the form's own entity manager. The first test follows one contract from
 * a January bill through February generation to disconnection, and then to a second run that
 * produces nothing. The other tests check the prompts for missing input and the refusal to remove
 * a paid bill.
 */
package form.transaction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.toedter.calendar.JDateChooser;
import entity.Bill;
import entity.Building;
import entity.Contract;
import java.util.GregorianCalendar;
import java.util.List;
import javax.persistence.EntityManager;
import javax.swing.JButton;
import javax.swing.JTable;
import lookup.BaseLookup;
import org.junit.jupiter.api.Test;
import support.TestData;

class BillingEntryTest {

    /**
     * GregorianCalendar months start at 0, hence month - 1. The first day of the month stands for
     * the whole month.
     */
    private static BillingEntry open(Building building, int year, int month) {
        BillingEntry form = new BillingEntry();
        ((JDateChooser) TestData.field(form, "monthYearField")).setDate(new GregorianCalendar(year, month - 1, 1).getTime());
        ((BaseLookup) TestData.field(form, "buildingLookup")).setEntity(form.getBaseEntityManager().find(Building.class, building.getBuildingCode()));
        return form;
    }

    private static void click(BillingEntry form, String button) {
        ((JButton) TestData.field(form, button)).doClick();
    }

    @Test
    void generateBillsCarriesTheReadingOverDisconnectsAnUnpaidContractAndRunsOncePerMonth() {
        List<String> messages = TestData.closeDialogs();
        TestData.loginAdmin();
        Building building = TestData.building();
        Contract contract = TestData.contract(building, TestData.unit(building, 1, 1), TestData.unit(building, 1, 3));
        TestData.bill(contract, 'W', "202601", 10, 100.0, 120.0);
        // Drops setup messages, because the save below must show none.
        messages.clear();

        BillingEntry form = open(building, 2026, 2);
        click(form, "generateBillsButton");
        List<Bill> bills = TestData.field(form, "billList");
        assertEquals(1, bills.size());
        Bill bill = bills.get(0);
        assertEquals("202602", bill.getPeriod());
        // February's previous reading carries over January's current reading of 120.
        assertEquals(120.0, bill.getPreviousReading());
        assertEquals(50.0, bill.getMaintenance());
        bill.setCurrentReading(130.0);
        bill.setCurrentReadingDate(new GregorianCalendar(2026, 1, 28).getTime());
        // (130 − 120) × 10 + 50 = 150: ten units at the January bill's rate of 10, plus the 50 of
        // maintenance.
        assertEquals(150.0, bill.getDueAmount());
        click(form, "saveButton");
        assertTrue(messages.isEmpty(), messages.toString());

        EntityManager em = TestData.em();
        Contract stored = em.find(Contract.class, contract.getContractNo());
        // Saving left the contract disconnected with a reconnection of 300.
        assertEquals('D', stored.getWaterStatus());
        assertEquals(300.0, stored.getReconnection());
        // 350 is January's 200 plus February's 150. The 200 is 20 units at 10, the same rate that
        // gives 300 for 30 units in the removal test.
        assertEquals(350.0, stored.getBalance());

        click(form, "generateBillsButton");
        // A second Generate for a month that already has bills yields none.
        assertTrue(bills.isEmpty());
        click(form, "cancelButton");
        // After Cancel, Load reads the stored February bill back with its reading of 130.
        click(form, "loadButton");
        assertEquals(1, bills.size());
        assertEquals(130.0, bills.get(0).getCurrentReading());
        form.dispose();
    }

    @Test
    void generateAndPreviewsAskForTheSubdivisionMonthAndRowTheyNeed() {
        List<String> messages = TestData.closeDialogs();
        TestData.loginAdmin();
        Building building = TestData.building();
        messages.clear();

        BillingEntry form = new BillingEntry();
        click(form, "generateBillsButton");
        click(form, "previewAllBillsButton");
        ((BaseLookup) TestData.field(form, "buildingLookup")).setEntity(form.getBaseEntityManager().find(Building.class, building.getBuildingCode()));
        click(form, "previewAllBillsButton");
        click(form, "previewSummaryButton");
        // Four clicks give these three prompts in this exact order, so an extra, missing or
        // reordered prompt fails the test.
        assertEquals(List.of("Select subdivision.", "Select subdivision.", "Select month."), messages);
        form.dispose();
    }

    @Test
    void removeBillIsRefusedForABillWithPayments() {
        List<String> messages = TestData.closeDialogs();
        TestData.loginAdmin();
        Building building = TestData.building();
        Contract contract = TestData.contract(building, TestData.unit(building, 1, 2));
        Bill bill = TestData.bill(contract, 'W', "202603", 10, 100.0, 130.0);

        BillingEntry form = open(building, 2026, 3);
        click(form, "loadButton");
        JTable table = TestData.field(form, "billTable");
        // Column 11 holds the amount still owed: 30 units at 10 is 300, and the 100 payment later
        // brings it to 200.
        assertEquals(300.0, table.getValueAt(0, 11));
        // Paid on another screen while Billing stays open; Load again shows it.
        TestData.payment(bill, 'M', 100, new java.util.Date());
        click(form, "loadButton");
        assertEquals(200.0, table.getValueAt(0, 11));
        table.setRowSelectionInterval(0, 0);
        messages.clear();
        click(form, "removeBillButton");
        assertEquals(List.of("Cannot remove bill."), messages);
        // Counting rows by billID confirms the bill was not deleted.
        assertEquals(1, TestData.em().createQuery("SELECT b FROM Bill b WHERE b.billID = :id").setParameter("id", bill.getBillID()).getResultList().size());
        form.dispose();
    }
}
