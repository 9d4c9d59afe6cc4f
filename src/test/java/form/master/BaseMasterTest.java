/*
 * Drives the House screen's filter. A combo picks the column, the typed text must be contained in
 * that column, and Filter hides non-matching rows from the view while the model keeps them.
 */
package form.master;

import static org.junit.jupiter.api.Assertions.*;

import entity.Building;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import org.junit.jupiter.api.Test;
import support.TestData;

class BaseMasterTest {

    @Test
    void filterKeepsRowsWhoseChosenColumnContainsTheText() {
        Building b = TestData.building();
        TestData.unit(b, 1, 1);
        TestData.unit(b, 1, 2);
        UnitMaster form = new UnitMaster();
        JComboBox combo = TestData.field(form, "filterComboBox");
        JTextField field = TestData.field(form, "filterField");
        JButton filter = TestData.field(form, "filterButton");
        JTable table = TestData.field(form, "unitTable");
        assertEquals("Unit Name", combo.getItemAt(1));

        combo.setSelectedItem("Building");
        // The text is typed in lower case, yet both units of the subdivision stay listed.
        field.setText(b.getBuildingName().toLowerCase());
        filter.doClick();
        assertEquals(2, table.getRowCount());

        combo.setSelectedItem("Unit Name");
        filter.doClick();
        assertEquals(0, table.getRowCount());
        ((JButton) TestData.field(form, "addButton")).doClick();
        // Add still selects a row even while the filter hides every existing row.
        assertNotEquals(-1, table.getSelectedRow());
        ((JButton) TestData.field(form, "cancelButton")).doClick();

        field.setText("");
        filter.doClick();
        // Empty text removes the filter, so the view shows every model row.
        assertEquals(table.getModel().getRowCount(), table.getRowCount());
    }
}
