/*
 * Runs a literal two-row SQL query through the report base and checks loading, read-only cells and
 * copying to the clipboard.
 */
package form.report;

import static org.junit.jupiter.api.Assertions.*;

import control.ResultSetTable;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import org.junit.jupiter.api.Test;

class BaseReportTest {

    @Test
    void resultSetLoadsAndCopies() throws Exception {
        AllPayments form = new AllPayments();
        ResultSetTable table = support.TestData.field(form, "resultTable");
        table.loadResultSet(form.getResultSet("SELECT 'a' AS 'Text', 2 AS 'Number' UNION SELECT 'b', NULL"));
        // getResultSet leaves no transaction open on the form's entity manager.
        assertFalse(form.getBaseEntityManager().getTransaction().isActive());
        assertEquals(2, table.getRowCount());
        assertEquals("Number", table.getColumnName(1));
        assertFalse(table.isCellEditable(0, 0));

        form.copyToClipboard();
        // The copy puts the header first, a tab between cells and a newline between lines. The
        // NULL in row b becomes an empty cell, and no newline follows the last line.
        assertEquals("Text\tNumber\na\t2\nb\t",
                Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
    }
}
