/*
 * Checks that a building lookup fills its table from the database and narrows it as the user
 * types, and that the company lookup lists the company of a new building.
 */
package lookup;

import static org.junit.jupiter.api.Assertions.*;

import entity.Building;
import java.awt.Component;
import java.awt.event.KeyEvent;
import javax.swing.JTextField;
import org.junit.jupiter.api.Test;
import support.TestData;

class LookupDialogTest {

    @Test
    void loadDataAndFilter() {
        Building b = TestData.building();
        // A second building ensures at least two rows, so the later filter to one row is a real
        // narrowing.
        TestData.building();
        BuildingDialog dialog = new BuildingDialog(null, null, TestData.em());
        dialog.loadData();
        assertEquals("Code", dialog.table.getColumnName(0));
        assertTrue(dialog.table.getRowCount() >= 2);

        // The filter box is taken as the last JTextField placed directly in the content pane.
        JTextField field = null;
        for (Component c : dialog.getContentPane().getComponents()) {
            if (c instanceof JTextField) {
                field = (JTextField) c;
            }
        }
        // The code is typed in lower case while uid() makes it upper case, so the single match
        // shows that the filter ignores case.
        field.setText(b.getBuildingCode().toLowerCase());
        dialog.keyListener.keyReleased(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a'));
        assertEquals(1, dialog.table.getRowCount());
        assertEquals(b.getBuildingName(), dialog.table.getValueAt(0, 1));

        CompanyDialog companies = new CompanyDialog(null, null, TestData.em());
        companies.loadData();
        boolean found = false;
        for (int i = 0; i < companies.table.getRowCount(); i++) {
            found |= b.getCompanyCode().getCompanyCode().equals(companies.table.getValueAt(i, 0));
        }
        assertTrue(found);
    }
}
