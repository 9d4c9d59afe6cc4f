package renderer;

import common.LoginInfo;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a bill type letter by its label (W as Water); a value that is already text shows as it is.
 */
public class BillTypeRenderer extends DefaultTableCellRenderer {

    @Override
    protected void setValue(Object value) {
        super.setValue(value instanceof Character ? LoginInfo.getBillTypeConverter().convertForward(value) : value);
    }
}
