package renderer;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a service status by name: A Active, D Disconnected, N None.
 */
public class ElectricityStatusRenderer extends DefaultTableCellRenderer {

    @Override
    protected void setValue(Object value) {
        String status = value == null ? "" : value.toString();
        super.setValue(status.equals("A") ? "Active" : status.equals("D") ? "Disconnected" : status.equals("N") ? "None" : value);
    }
}
