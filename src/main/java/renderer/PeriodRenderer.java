package renderer;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a period, yyyyMM, as month and year: 202403 as "Mar 2024". Other text shows as it is.
 */
public class PeriodRenderer extends DefaultTableCellRenderer {

    private final SimpleDateFormat periodFormat = new SimpleDateFormat("yyyyMM");
    private final SimpleDateFormat monthFormat = new SimpleDateFormat("MMM yyyy");

    @Override
    protected void setValue(Object value) {
        try {
            super.setValue(value == null ? null : monthFormat.format(periodFormat.parse(value.toString())));
        } catch (ParseException ex) {
            super.setValue(value);
        }
    }
}
