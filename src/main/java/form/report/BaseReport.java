package form.report;

import com.toedter.calendar.JDateChooser;

import form.BaseForm;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.persistence.EntityManager;
import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

/**
 * Base of the report screens: runs SQL on the entity manager's connection and copies the table to
 * the clipboard.
 */
public class BaseReport extends BaseForm {

    /**
     * Runs sql and returns its rows detached from the connection. A transaction is begun only
     * when none is active, and only that one is rolled back, as LookupDialog.loadData does.
     */
    protected ResultSet getResultSet(String sql, Object... parameters) {
        EntityManager entityManager = getBaseEntityManager();
        boolean began = false;
        if (!entityManager.getTransaction().isActive()) {
            entityManager.getTransaction().begin();
            began = true;
        }
        try (PreparedStatement statement = entityManager.unwrap(Connection.class).prepareStatement(sql)) {
            for (int i = 0; i < parameters.length; i++) {
                statement.setObject(i + 1, parameters[i]);
            }
            CachedRowSet rowSet = RowSetProvider.newFactory().createCachedRowSet();
            rowSet.populate(statement.executeQuery());
            return rowSet;
        } catch (SQLException ex) {
            throw new IllegalStateException(ex.getMessage(), ex);
        } finally {
            if (began) {
                entityManager.getTransaction().rollback();
            }
        }
    }

    /** Puts the whole table on the clipboard: column names first, cells tab-separated. */
    protected void copyToClipboard() {
        StringBuilder text = new StringBuilder();
        for (int column = 0; column < baseTable.getColumnCount(); column++) {
            text.append(column == 0 ? "" : "\t").append(baseTable.getColumnName(column));
        }
        for (int row = 0; row < baseTable.getRowCount(); row++) {
            text.append("\n");
            for (int column = 0; column < baseTable.getColumnCount(); column++) {
                Object value = baseTable.getValueAt(row, column);
                text.append(column == 0 ? "" : "\t").append(value == null ? "" : value);
            }
        }
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text.toString()), null);
    }

    protected void setFieldProperties(JDateChooser dateChooser) {
        dateChooser.setDateFormatString(dateFormat);
    }
}
