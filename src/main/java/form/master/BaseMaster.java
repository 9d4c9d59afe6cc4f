package form.master;

import entity.BaseEntity;

import form.BaseForm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RowFilter;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * Base of the master screens: adds the filter, a combo of the table's column names, a text field
 * and a button that keeps the rows whose chosen column contains the text, in any case.
 */
public class BaseMaster extends BaseForm {

    private JComboBox baseFilterCombo;
    private JTextField baseFilterField;

    protected void setBaseFilterCombo(JComboBox baseFilterCombo) {
        this.baseFilterCombo = baseFilterCombo;
        fillFilterCombo();
    }

    protected void setBaseFilterField(JTextField baseFilterField) {
        this.baseFilterField = baseFilterField;
    }

    protected void setBaseFilterButton(JButton baseFilterButton) {
        baseFilterButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                filter();
            }
        });
    }

    @Override
    protected void setBaseTable(JTable baseTable) {
        super.setBaseTable(baseTable);
        fillFilterCombo();
    }

    // A filter would hide the added row and leave it unselected, so Add clears it first.
    @Override
    protected void performAdd(ActionEvent evt) {
        if (baseTable.getRowSorter() instanceof TableRowSorter) {
            baseFilterField.setText("");
            ((TableRowSorter) baseTable.getRowSorter()).setRowFilter(null);
        }
        super.performAdd(evt);
    }

    private void fillFilterCombo() {
        if (baseFilterCombo != null && baseTable != null) {
            baseFilterCombo.removeAllItems();
            for (int i = 0; i < baseTable.getModel().getColumnCount(); i++) {
                baseFilterCombo.addItem(baseTable.getModel().getColumnName(i));
            }
        }
    }

    private void filter() {
        TableRowSorter sorter;
        if (baseTable.getRowSorter() instanceof TableRowSorter) {
            sorter = (TableRowSorter) baseTable.getRowSorter();
        } else {
            sorter = new TableRowSorter(baseTable.getModel());
            baseTable.setRowSorter(sorter);
        }
        final int column = baseFilterCombo.getSelectedIndex();
        final String text = baseFilterField.getText().toLowerCase();
        // Empty text shows every row.
        sorter.setRowFilter(text.isEmpty() ? null : new RowFilter<TableModel, Integer>() {
            @Override
            public boolean include(RowFilter.Entry<? extends TableModel, ? extends Integer> entry) {
                Object value = entry.getValue(column);
                return value != null && value.toString().toLowerCase().contains(text);
            }
        });
    }

    /** Masters keep their rows. */
    @Override
    protected boolean canDelete() {
        return false;
    }

    /** Refuses a new row whose code is already stored, showing message. */
    protected boolean canSaveCode(String message) {
        BaseEntity entity = (BaseEntity) fetchEntityFromList();
        if (formState == FormState.ADD && entity.getPrimarykey() != null
                && getBaseEntityManager().find(entity.getClass(), entity.getPrimarykey()) != null) {
            JOptionPane.showMessageDialog(this, message);
            return false;
        }
        return true;
    }
}
