/*
 * Drives BaseForm's add, edit, save and cancel buttons through a UnitMaster. It reads the form's
 * private list, entity manager and buttons via TestData.field, then checks the form state, the
 * list size and what reached the database. A second test checks enableColumn on a hand-built table
 * binding in which two columns share one name.
 */
package form;

import static org.junit.jupiter.api.Assertions.*;

import entity.Building;
import entity.Unit;
import form.master.UnitMaster;
import java.util.ArrayList;
import java.util.List;
import javax.persistence.EntityManager;
import javax.swing.JButton;
import javax.swing.JTable;
import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;
import org.junit.jupiter.api.Test;
import support.TestData;

/** The add, edit, save and cancel engine, through UnitMaster. */
class BaseFormTest {

    @Test
    void addEditSaveCancel() {
        TestData.loginAdmin();
        // The returned list is later compared with the expected dialog message.
        List<String> messages = TestData.closeDialogs();
        Building b = TestData.building();
        UnitMaster form = new UnitMaster();
        List<Unit> list = TestData.field(form, "unitList");
        EntityManager em = TestData.field(form, "entityManager");
        JButton add = TestData.field(form, "addButton"), edit = TestData.field(form, "editButton"),
                save = TestData.field(form, "saveButton"), cancel = TestData.field(form, "cancelButton");
        // Baseline row count, against which added and cancelled rows are measured.
        int size = list.size();
        assertFalse(save.isEnabled());
        assertFalse(edit.isEnabled());

        // no building: getSaveError refuses, the form stays in ADD
        add.doClick();
        // Cleared so that only the message from this save is compared.
        messages.clear();
        save.doClick();
        assertEquals(BaseForm.FormState.ADD, form.formState);
        assertEquals("[Building Code is required.]", messages.toString());
        cancel.doClick();
        // Cancelling an add removes the new row again.
        assertEquals(size, list.size());

        // a commit the database refuses (name too long) can be corrected and saved again
        add.doClick();
        assertEquals(size + 1, list.size());
        fill(form, em, b, 2);
        ((Unit) form.fetchEntityFromList()).setExtension("X".repeat(50));
        save.doClick();
        assertEquals(BaseForm.FormState.ADD, form.formState);
        ((Unit) form.fetchEntityFromList()).setExtension(null);
        ((Unit) form.fetchEntityFromList()).setLot(2);
        save.doClick();
        assertEquals(BaseForm.FormState.NORMAL, form.formState);
        assertTrue(edit.isEnabled());
        // Block 1 and lot 2 are stored as the unit name B-01 L-002.
        assertEquals("[B-01 L-002]", stored(b));

        add.doClick();
        fill(form, em, b, 3);
        cancel.doClick();
        // The cancelled row is gone, and the database still holds only the saved unit.
        assertEquals(size + 1, list.size());
        assertEquals("[B-01 L-002]", stored(b));

        // after a rollback, edit then save stores the unit, edit then cancel restores it
        form.selectRow(size);
        edit.doClick();
        ((Unit) form.fetchEntityFromList()).setLot(5);
        save.doClick();
        assertEquals("[B-01 L-005]", stored(b));
        edit.doClick();
        ((Unit) form.fetchEntityFromList()).setLot(4);
        cancel.doClick();
        // Cancel restores the last saved lot, 5, not the unsaved 4.
        assertEquals(5, ((Unit) form.fetchEntityFromList()).getLot());
    }

    @Test
    void enableColumnSetsEveryColumnOfThatName() {
        JTable table = new JTable();
        JTableBinding binding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE,
                ObservableCollections.observableList(new ArrayList<>(List.of(new Unit()))), table);
        binding.addColumnBinding(ELProperty.create("${block}")).setColumnName("Date").setEditable(false);
        binding.addColumnBinding(ELProperty.create("${lot}")).setColumnName("Date").setEditable(false);
        binding.addColumnBinding(ELProperty.create("${extension}")).setColumnName("Name").setEditable(false);
        BindingGroup group = new BindingGroup();
        group.addBinding(binding);
        group.bind();
        BaseForm form = new BaseForm();
        form.setBaseBindingGroup(group);
        // Both columns named Date become editable; an unknown name changes nothing and throws
        // nothing.
        form.enableColumn(table, "Date", true);
        form.enableColumn(table, "Missing", true);
        assertTrue(table.isCellEditable(0, 0) && table.isCellEditable(0, 1));
        assertFalse(table.isCellEditable(0, 2));
    }

    private static void fill(BaseForm form, EntityManager em, Building b, int lot) {
        Unit unit = (Unit) form.fetchEntityFromList();
        // Finds the building through the form's own entity manager, so the unit references an
        // instance that this manager manages.
        unit.setBuildingCode(em.find(Building.class, b.getBuildingCode()));
        unit.setBlock(1);
        unit.setLot(lot);
    }

    private static String stored(Building b) {
        // Queries the unit names for the building, so the result shows what was committed.
        return TestData.em().createQuery("SELECT u.unitName FROM Unit u WHERE u.buildingCode.buildingCode = :b")
                .setParameter("b", b.getBuildingCode()).getResultList().toString();
    }
}
