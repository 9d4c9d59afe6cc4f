package editor;

import java.awt.Component;
import java.text.DecimalFormat;
import java.text.ParsePosition;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Cell editor of Double values, shown and read in a DecimalFormat pattern. Empty text gives null;
 * text that is not a number keeps the editor open.
 */
public class DoubleEditor extends DefaultCellEditor {

    private final DecimalFormat format;

    public DoubleEditor(String pattern) {
        super(new JTextField());
        format = new DecimalFormat(pattern);
        ((JTextField) getComponent()).setHorizontalAlignment(JTextField.RIGHT);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        JTextField field = (JTextField) super.getTableCellEditorComponent(table, value, isSelected, row, column);
        field.setText(value == null ? "" : format.format(value));
        return field;
    }

    @Override
    public Object getCellEditorValue() {
        return parse(((JTextField) getComponent()).getText().trim());
    }

    @Override
    public boolean stopCellEditing() {
        String text = ((JTextField) getComponent()).getText().trim();
        return (text.isEmpty() || parse(text) != null) && super.stopCellEditing();
    }

    // The whole text must read as a number, else null.
    private Double parse(String text) {
        ParsePosition position = new ParsePosition(0);
        Number number = format.parse(text, position);
        return number == null || position.getIndex() != text.length() ? null : number.doubleValue();
    }
}
