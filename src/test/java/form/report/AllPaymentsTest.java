/*
 * Loads the payments report under different filters and checks both the row count and the total.
 * assertRows clicks Load each time, so each filter change only takes effect on that click.
 */
package form.report;

import static org.junit.jupiter.api.Assertions.assertEquals;

import control.ResultSetTable;
import entity.Bill;
import entity.Building;
import entity.Contract;
import java.util.Date;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JTextField;
import lookup.BaseLookup;
import org.junit.jupiter.api.Test;
import support.TestData;

class AllPaymentsTest {

    @Test
    void loadAppliesTheFiltersAndTotalsTheAmount() {
        TestData.closeDialogs();
        TestData.loginAdmin();
        Building building = TestData.building();
        Contract contract = TestData.contract(building, TestData.unit(building, 2, 1));
        Bill bill = TestData.bill(contract, 'O', "202603", 500, null, null);
        TestData.payment(bill, 'M', 200, new Date());
        TestData.payment(bill, 'A', 50, new Date());

        AllPayments form = new AllPayments();
        ((JTextField) TestData.field(form, "filterField")).setText(contract.getCustomerName());
        // By default only the type M payment of 200 is listed.
        assertRows(form, 1, 200);
        ((JCheckBox) TestData.field(form, "adjustmentCheckbox")).setSelected(true);
        // Ticking adjustments adds the type A payment: 200 + 50 = 250 over two rows.
        assertRows(form, 2, 250);
        ((JCheckBox) TestData.field(form, "cashCheckbox")).setSelected(false);
        // With cash unticked, only the adjustment of 50 remains, which shows that type M payments
        // count as cash.
        assertRows(form, 1, 50);
        ((BaseLookup) TestData.field(form, "buildingLookup")).setEntity(TestData.building());
        // A freshly made subdivision has no payments, so it yields no rows and a zero total.
        assertRows(form, 0, 0);
        form.dispose();
    }

    private static void assertRows(AllPayments form, int rows, double total) {
        ((JButton) TestData.field(form, "loadButton")).doClick();
        assertEquals(rows, ((ResultSetTable) TestData.field(form, "resultTable")).getRowCount());
        assertEquals(total, ((Number) ((JFormattedTextField) TestData.field(form, "totalField")).getValue()).doubleValue());
    }
}
