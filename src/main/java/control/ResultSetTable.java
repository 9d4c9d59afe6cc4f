package control;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * A table that shows the rows of a result set, read only, under the column labels.
 */
public class ResultSetTable extends JTable {

    /** Replaces the model with the rows of resultSet, which is read to the end and closed. */
    public void loadResultSet(ResultSet resultSet) {
        try {
            ResultSetMetaData metaData = resultSet.getMetaData();
            Vector<String> columnNames = new Vector<>();
            final Class[] columnClasses = new Class[metaData.getColumnCount()];
            for (int i = 1; i <= metaData.getColumnCount(); i++) {
                columnNames.add(metaData.getColumnLabel(i));
                columnClasses[i - 1] = Object.class;
            }
            Vector<Vector<Object>> rows = new Vector<>();
            while (resultSet.next()) {
                Vector<Object> row = new Vector<>();
                for (int i = 1; i <= columnClasses.length; i++) {
                    Object value = resultSet.getObject(i);
                    // A column's class is that of its values, so sorting compares them as such.
                    if (value != null) {
                        columnClasses[i - 1] = value.getClass();
                    }
                    row.add(value);
                }
                rows.add(row);
            }
            resultSet.close();
            setModel(new DefaultTableModel(rows, columnNames) {
                @Override
                public boolean isCellEditable(int row, int column) {
                    return false;
                }

                @Override
                public Class<?> getColumnClass(int column) {
                    return columnClasses[column];
                }
            });
        } catch (SQLException ex) {
            throw new IllegalStateException(ex.getMessage(), ex);
        }
    }
}
