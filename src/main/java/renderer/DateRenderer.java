package renderer;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a date in the forms' date format, MM/dd/yyyy.
 */
public class DateRenderer extends DefaultTableCellRenderer {

    private final SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");

    @Override
    protected void setValue(Object value) {
        super.setValue(value instanceof Date ? format.format(value) : value);
    }
}
