/*
 * Binds Ctrl+C and Ctrl+V on a single JTable and moves blocks of cells between it and the system
 * clipboard as tab-separated text, one line per row. copy() writes the selected cells with dates
 * as MM/dd/yyyy. paste() starts at the first selected cell and hands each pasted cell to
 * convert(), which reads numbers and that same date pattern back into the column's class, so a
 * copied block round-trips. The table passed to the constructor is the only state.
 */
package control;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;

/**
 * Spreadsheet copy and paste on a table. Ctrl+C copies the selected cells as tab-separated lines;
 * Ctrl+V pastes such lines from the selected cell on, into editable cells only.
 */
public class ExcelAdapter {

    private final JTable table;

    public ExcelAdapter(JTable table) {
        this.table = table;
        // WHEN_FOCUSED makes both keys act only while the table itself holds the focus.
        table.registerKeyboardAction(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                copy();
            }
        }, "Copy", KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK), JComponent.WHEN_FOCUSED);
        table.registerKeyboardAction(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                paste();
            }
        }, "Paste", KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK), JComponent.WHEN_FOCUSED);
    }

    private void copy() {
        StringBuilder text = new StringBuilder();
        // Each selected row is paired with every selected column, e.g. rows {1,3} and columns
        // {0,2} give two lines of two cells; with nothing selected the clipboard gets an empty
        // string.
        for (int row : table.getSelectedRows()) {
            String separator = "";
            for (int column : table.getSelectedColumns()) {
                Object value = table.getValueAt(row, column);
                text.append(separator).append(value == null ? "" : value instanceof Date ? new SimpleDateFormat("MM/dd/yyyy").format(value) : value);
                separator = "\t";
            }
            // Every row, the last one too, ends in a newline; paste() copes because split drops
            // the trailing empty line.
            text.append("\n");
        }
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text.toString()), null);
    }

    private void paste() {
        int firstRow = table.getSelectedRow();
        int firstColumn = table.getSelectedColumn();
        if (firstRow == -1 || firstColumn == -1) {
            return;
        }
        String text;
        try {
            text = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(table, ex.getMessage());
            return;
        }
        String[] lines = text.split("\r?\n");
        for (int i = 0; i < lines.length; i++) {
            // The -1 limit keeps trailing empty cells, so a line "5\t" also writes null into the
            // next cell through convert().
            String[] cells = lines[i].split("\t", -1);
            for (int j = 0; j < cells.length; j++) {
                int row = firstRow + i;
                int column = firstColumn + j;
                // Cells beyond the last row or column, and cells the model reports read-only, are
                // skipped silently.
                if (row < table.getRowCount() && column < table.getColumnCount() && table.isCellEditable(row, column)) {
                    try {
                        table.setValueAt(convert(cells[j].trim(), table.getColumnClass(column)), row, column);
                    } catch (NumberFormatException | ParseException ex) {
                        // a cell that does not read as the column's type is left as it is
                    }
                }
            }
        }
    }

    // Text to the column's type: numbers without grouping commas, dates as MM/dd/yyyy.
    private static Object convert(String text, Class type) throws ParseException {
        // Empty text becomes null; e.g. "1,234.5" in a Double column gives 1234.5, "1.5" in an
        // Integer column throws and leaves the cell as it was, and any other class such as String
        // gets the text as is.
        if (text.isEmpty()) {
            return null;
        } else if (type == Double.class) {
            return Double.valueOf(text.replace(",", ""));
        } else if (type == Integer.class) {
            return Integer.valueOf(text.replace(",", ""));
        } else if (type == Date.class) {
            return new SimpleDateFormat("MM/dd/yyyy").parse(text);
        }
        return text;
    }
}
