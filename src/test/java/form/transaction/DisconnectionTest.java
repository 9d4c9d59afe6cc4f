/*
 * Lists a subdivision's contracts on the Disconnection screen with their bill amounts and water
 * status. The test checks that the status changes only after Edit, that Cancel rolls a change back
 * and that Save stores it. storedStatus finds the contract and refreshes it, so it reports the
 * database value rather than an instance held by the entity manager.
 */
package form.transaction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import entity.Building;
import entity.Contract;
import java.util.List;
import javax.persistence.EntityManager;
import javax.swing.JButton;
import javax.swing.JTable;
import lookup.BaseLookup;
import org.junit.jupiter.api.Test;
import support.TestData;

class DisconnectionTest {

    private static void click(Disconnection form, String button) {
        ((JButton) TestData.field(form, button)).doClick();
    }

    private static Character storedStatus(Contract contract) {
        EntityManager em = TestData.em();
        Contract stored = em.find(Contract.class, contract.getContractNo());
        // Without the refresh, find could return the instance already held by this entity manager,
        // carrying an older status.
        em.refresh(stored);
        return stored.getWaterStatus();
    }

    @Test
    void disconnectedContractIsSetActiveAfterACancel() {
        List<String> messages = TestData.closeDialogs();
        TestData.loginAdmin();
        Building building = TestData.building();
        Contract contract = TestData.contract(building, TestData.unit(building, 1, 1));
        TestData.bill(contract, 'O', "202601", 500, null, null);
        TestData.bill(contract, 'F', "202601", 300, null, null);
        messages.clear();

        Disconnection form = new Disconnection();
        ((BaseLookup) TestData.field(form, "buildingLookup")).setEntity(form.getBaseEntityManager().find(Building.class, building.getBuildingCode()));
        click(form, "loadButton");
        JTable table = TestData.field(form, "contractTable");
        assertEquals(1, table.getRowCount());
        // Column 1 shows the type O bill of 500 and column 2 the type F bill of 300.
        assertEquals(500.0, table.getValueAt(0, 1));
        assertEquals(300.0, table.getValueAt(0, 2));
        // The status cell stays read-only until Edit is clicked.
        assertFalse(table.isCellEditable(0, 3));

        // Generate Bills disconnects it elsewhere (refresh, then disconnect); Load shows that.
        EntityManager em = TestData.em();
        Contract stored = em.find(Contract.class, contract.getContractNo());
        // Refreshed before disconnect so that it works from the current stored state.
        em.refresh(stored);
        em.getTransaction().begin();
        stored.disconnect("202602", em);
        em.getTransaction().commit();
        click(form, "loadButton");
        assertEquals('D', table.getValueAt(0, 3));
        // The disconnection raised column 2 from 300 to 600.
        assertEquals(600.0, table.getValueAt(0, 2));

        click(form, "editButton");
        table.setValueAt('N', 0, 3);
        // Cancel drops the unsaved N, so neither the database nor the table keeps it.
        click(form, "cancelButton");
        assertEquals('D', storedStatus(contract));
        assertEquals('D', table.getValueAt(0, 3));

        // With the row selected before Edit, the status cell accepts input, and Save then stores A
        // with no messages.
        table.setRowSelectionInterval(0, 0);
        click(form, "editButton");
        assertTrue(table.isCellEditable(0, 3));
        table.setValueAt('A', 0, 3);
        click(form, "saveButton");
        assertTrue(messages.isEmpty(), messages.toString());
        assertEquals('A', storedStatus(contract));
        form.dispose();
    }
}
