/*
 * The Rounding report lists one subdivision's bills for the current month, and its total is the
 * rounded amounts' sum minus the prices' sum. get reads a private field declared on the object's
 * own class only.
 */
package form.report;

import static org.junit.jupiter.api.Assertions.*;

import entity.*;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import javax.persistence.EntityManager;
import javax.swing.*;
import lookup.BaseLookup;
import org.junit.jupiter.api.Test;
import support.TestData;

class RoundingTest {

    @Test
    void loadListsMonthsBillsOfSubdivisionWithTotalRounding() throws Exception {
        TestData.loginAdmin();
        Building b = TestData.building();
        EntityManager em = TestData.em();
        em.getTransaction().begin();
        Contract c = em.merge(TestData.contract(b));
        String month = new SimpleDateFormat("yyyyMM").format(new Date());
        // Two bills fall in the current month and one falls in 200001, which the report has to
        // leave out.
        for (String[] p : new String[][] {{month, "100.25"}, {month, "50.5"}, {"200001", "7.3"}}) {
            Bill bill = new Bill();
            bill.setContractNo(c);
            bill.setBillType('O');
            bill.setPeriod(p[0]);
            bill.setPrice(Double.parseDouble(p[1]));
            em.persist(bill);
        }
        em.getTransaction().commit();

        Rounding rounding = new Rounding();
        ((BaseLookup) get(rounding, "buildingLookup")).setEntity(b);
        ((JButton) get(rounding, "loadButton")).doClick();

        JTable table = (JTable) get(rounding, "resultTable");
        assertEquals(2, table.getRowCount());
        assertEquals(c.getCustomerName(), table.getValueAt(0, 0));
        // Bill type O is shown as Others.
        assertEquals("Others", table.getValueAt(0, 1));
        // The two rows' column 3 must sum to 152.0, whichever order the rows come in.
        assertEquals(152.0, ((Number) table.getValueAt(0, 3)).doubleValue() + ((Number) table.getValueAt(1, 3)).doubleValue());
        // 152.0 minus the 100.25 + 50.5 = 150.75 that was billed gives the 1.25 of rounding.
        assertEquals(1.25, ((Number) ((JFormattedTextField) get(rounding, "totalField")).getValue()).doubleValue(), 1e-9);
    }

    static Object get(Object o, String name) throws Exception {
        // getDeclaredField sees only fields declared on that exact class, not inherited ones.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
