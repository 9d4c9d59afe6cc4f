/*
 * Checks the text each table cell renderer puts on its label: grouped amounts with two decimals,
 * month/day/year dates, yyyyMM periods as month and year, bill type and electricity status letters
 * as words, and a String bill type shown unchanged.
 */
package renderer;

import static org.junit.jupiter.api.Assertions.*;

import java.text.SimpleDateFormat;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import org.junit.jupiter.api.Test;

class RendererTest {

    @Test
    void labels() throws Exception {
        assertEquals("1,234.50", text(new AmountRenderer(), 1234.5));
        assertEquals("03/05/2024", text(new DateRenderer(), new SimpleDateFormat("yyyy-MM-dd").parse("2024-03-05")));
        assertEquals("Mar 2024", text(new PeriodRenderer(), "202403"));
        assertEquals("Water", text(new BillTypeRenderer(), 'W'));
        assertEquals("Reconnection Fee", text(new BillTypeRenderer(), 'F'));
        assertEquals("W", text(new BillTypeRenderer(), "W"));
        assertEquals("Active", text(new ElectricityStatusRenderer(), 'A'));
        assertEquals("Disconnected", text(new ElectricityStatusRenderer(), 'D'));
        assertEquals("None", text(new ElectricityStatusRenderer(), 'N'));
    }

    /**
     * Renders the value in an unselected, unfocused cell at row 0 and column 0 of a fresh table,
     * and reads the text of the JLabel the renderer returns.
     */
    private static String text(TableCellRenderer renderer, Object value) {
        return ((JLabel) renderer.getTableCellRendererComponent(new JTable(), value, false, false, 0, 0)).getText();
    }
}
