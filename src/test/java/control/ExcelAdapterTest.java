/*
 * Checks that ExcelAdapter's Ctrl+V and Ctrl+C actions on a JTable paste clipboard text only into
 * editable cells and copy the selected block as tab-separated text.
 */
package control;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.DefaultTableModel;
import org.junit.jupiter.api.Test;

class ExcelAdapterTest {

    @Test
    void pastesIntoEditableCellsOnlyAndCopies() throws Exception {
        JTable table = new JTable(new DefaultTableModel(new Object[][] {{"a", 1.0}, {"b", 2.0}}, new Object[] {"Name", "Reading"}) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return column == 1;
            }

            @Override
            public Class<?> getColumnClass(int column) {
                return column == 1 ? Double.class : String.class;
            }
        });
        new ExcelAdapter(table);
        // Uses the real system clipboard, which the toolkit refuses in a headless environment.
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        // Two tab-separated rows are pasted from cell (0,0). Column 0 is read-only, so "a" and "b"
        // survive, and "1,234" must parse to 1234.0.
        clipboard.setContents(new StringSelection("x\t10.5\ny\t1,234\n"), null);
        table.changeSelection(0, 0, false, false);
        key(table, KeyEvent.VK_V);
        assertEquals("a", table.getValueAt(0, 0));
        assertEquals(10.5, table.getValueAt(0, 1));
        assertEquals(1234.0, table.getValueAt(1, 1));

        // Extends the selection from the anchor at (0,0) to (1,1), so the copy covers the whole
        // 2x2 table, with the Doubles written as 10.5 and 1234.0.
        table.changeSelection(1, 1, false, true);
        key(table, KeyEvent.VK_C);
        assertEquals("a\t10.5\nb\t1234.0\n", clipboard.getData(DataFlavor.stringFlavor));
    }

    private static void key(JTable table, int key) {
        // Runs the action bound to Ctrl plus the key directly, with a null event, so no real key
        // press is needed.
        table.getActionForKeyStroke(KeyStroke.getKeyStroke(key, InputEvent.CTRL_DOWN_MASK)).actionPerformed(null);
    }
}
