/*
 * Saves master records through the Company, Subdivision, Series and House screens. Each test
 * checks both the stored row and the refusal of a duplicate key. The helpers find components by
 * name, click Add and fill name/value pairs, and click Save while collecting the dialog texts it
 * raises. Every failing equality prints those texts, so a rejected save explains itself.
 */
package form.master;

import entity.Building;
import entity.Company;
import entity.Series;
import entity.Unit;
import form.BaseForm;
import java.awt.Component;
import java.awt.Container;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.JTextField;
import lookup.BaseLookup;
import org.junit.jupiter.api.Test;
import support.TestData;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Adds rows through the Company, Subdivision, Series and House screens as a user would. */
class MastersTest {

    static Component find(Container container, String name) {
        for (Component c : container.getComponents()) {
            // The search is depth-first. A component whose name matches wins before its own
            // children are searched, the first hit in component order is returned, and null is
            // returned if there is none.
            Component found = name.equals(c.getName()) ? c : c instanceof Container ? find((Container) c, name) : null;
            if (found != null) return found;
        }
        return null;
    }

    /** Clicks Add and types each value into the panel field of that name. */
    static void add(BaseForm form, String... fieldValues) {
        ((AbstractButton) find(form, "addButton")).doClick();
        // Arguments come in name, value pairs. For example, "codeField", "X1" types X1 into the
        // code field, and an odd count runs fieldValues[i + 1] past the end.
        for (int i = 0; i < fieldValues.length; i += 2) {
            ((JTextField) find(form, fieldValues[i])).setText(fieldValues[i + 1]);
        }
    }

    /** Clicks Save; returns the messages it showed. */
    static List<String> save(BaseForm form) {
        List<String> shown = TestData.closeDialogs();
        // Cleared first so the returned list holds only what this Save shows, not messages left
        // over from setup.
        shown.clear();
        ((AbstractButton) find(form, "saveButton")).doClick();
        return shown;
    }

    @Test
    void companyIsStoredOnceByCode() {
        String code = TestData.uid();
        CompanyMaster form = new CompanyMaster();
        add(form, "codeField", code, "nameField", "Co " + code);
        List<String> shown = save(form);
        assertEquals("Co " + code, TestData.em().find(Company.class, code).getCompanyName(), shown.toString());
        add(form, "codeField", code, "nameField", "Other");
        assertTrue(save(form).contains("Company already exists."));
    }

    @Test
    void subdivisionIsStoredOnceByCode() {
        Building old = TestData.building();
        String code = TestData.uid();
        BuildingMaster form = new BuildingMaster();
        // The entity handed to the lookup comes from the form's own entity manager rather than
        // from the test's.
        Company company = form.getBaseEntityManager().find(Company.class, old.getCompanyCode().getCompanyCode());
        BaseLookup companyLookup = (BaseLookup) find(form, "companyLookup");
        add(form, "codeField", code, "nameField", "Sub " + code, "waterRateField", "12.5", "reconnectionFeeField", "250");
        // The lookup is set again after each add, because add starts a new record by clicking Add.
        companyLookup.setEntity(company);
        List<String> shown = save(form);
        Building saved = TestData.em().find(Building.class, code);
        assertEquals(12.5f, saved.getWaterRate(), shown.toString());
        assertEquals(250, saved.getReconnectionFee());
        assertEquals(company, saved.getCompanyCode());
        // Reuses the code of the subdivision TestData created, so Save has to refuse it.
        add(form, "codeField", old.getBuildingCode(), "nameField", "Again");
        companyLookup.setEntity(company);
        assertTrue(save(form).contains("Subdivision already exists."));
    }

    @Test
    void seriesIsStoredOnceByCode() {
        String code = TestData.uid();
        SeriesMaster form = new SeriesMaster();
        add(form, "codeField", code, "nextNoField", "7");
        List<String> shown = save(form);
        assertEquals(7, TestData.em().find(Series.class, code).getNextNo(), shown.toString());
        add(form, "codeField", code, "nextNoField", "1");
        assertTrue(save(form).contains("Series already exists."));
    }

    @Test
    void houseOnTakenBlockAndLotIsRefused() {
        Building building = TestData.building();
        TestData.unit(building, 1, 2);
        UnitMaster form = new UnitMaster();
        // Block 1 lot 2 is already taken by the unit created above, so the first Save meets an
        // existing house.
        add(form, "blockField", "1", "lotField", "2", "extensionField", "A", "squareMetersField", "80");
        ((BaseLookup) find(form, "buildingLookup")).setEntity(form.getBaseEntityManager().find(Building.class, building.getBuildingCode()));
        // Once the subdivision is set, the unit name is built from the fields: block 1, lot 2 and
        // extension A give B-01 L-002 A.
        assertEquals("B-01 L-002 A", ((JTextField) find(form, "unitNameField")).getText());
        assertTrue(save(form).contains("House already exists."));
        ((JTextField) find(form, "lotField")).setText("3");
        // Only the lot is changed, to a free one, and the same record then saves.
        List<String> shown = save(form);
        Unit saved = TestData.em().createQuery("SELECT u FROM Unit u WHERE u.buildingCode.buildingCode = :b AND u.lot = 3", Unit.class)
                .setParameter("b", building.getBuildingCode()).getSingleResult();
        assertEquals("B-01 L-003 A", saved.getUnitName(), shown.toString());
        assertEquals(80, saved.getSquareMeters());
    }
}
