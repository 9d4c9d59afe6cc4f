/*
 * A modal, searchable list from which the user picks records by the value in the first column.
 * Subclasses append SQL to query, add values to parameters in placeholder order, set entityClass
 * and may override format. The owner then calls loadData, which runs the SQL on a JDBC connection
 * taken from the entity manager, fills the table, and applies format and the text filter. Typing
 * narrows the rows; Enter or a double click stores the selected keys and hides the dialog, Escape
 * clears them, and the caller reads getPrimaryKey and getPrimaryKeyList once setVisible returns.
 */
package lookup;

import control.ResultSetTable;

import java.awt.Frame;
import java.awt.Robot;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.persistence.EntityManager;
import javax.swing.GroupLayout;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.RowFilter;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

public class LookupDialog extends BaseDialog {
    
    /**
     * Created on the first filter call and reused, so later calls only swap its row filter.
     */
    private TableRowSorter sorter;
    /**
     * Value in column 0 of the first selected row; it stays null until a pick and is reset to null
     * by Escape.
     */
    private Object primaryKey;
    private List<Object> primaryKeyList;
    
    private EntityManager entityManager;
    
    public Object getPrimaryKey() {
        return primaryKey;
    }
    
    public List<Object> getPrimaryKeyList() {
        return primaryKeyList;
    }
    
    protected StringBuilder query = new StringBuilder();
    
    // values bound, in order, to the ? placeholders of query
    protected List<Object> parameters = new ArrayList<>();
    
    /**
     * Entity type that the caller passes to EntityManager.find together with the picked key.
     */
    protected Class entityClass;
    
    public Class getEntityClass() {
        return entityClass;
    }
    
    /**
     * Creates new form LookupDialog
     */
    public LookupDialog(Frame parent, EntityManager entityManager) {
        // Modal, so the caller's setVisible(true) blocks until a pick or cancel hides the dialog.
        super(parent, true);
        initComponents();
        this.entityManager = entityManager;
        
        // The same listener sits on the dialog, the field and the table, so Enter and Escape work
        // wherever focus is.
        addKeyListener(keyListener);
        textField.addKeyListener(keyListener);
        table.addKeyListener(keyListener);
        table.addMouseListener(mouseListener);
    }
    
    KeyAdapter keyListener = new KeyAdapter() {

        @Override
        public void keyPressed(KeyEvent evt) {
            if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
                // Enter with no row selected does nothing and leaves the dialog open; rows are
                // read by view index, which matches what is shown after filtering.
                if (table.getSelectedRow() != -1) {
                    primaryKey = table.getValueAt(table.getSelectedRow(), 0);
                    primaryKeyList = new ArrayList<>();
                    for (int i = 0; i < table.getSelectedRows().length; i++) {
                        primaryKeyList.add(table.getValueAt(table.getSelectedRows()[i], 0));
                    }
                    setVisible(false);
                }
                
            } else if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) {
                // Escape leaves an empty key list rather than null.
                primaryKey = null;
                primaryKeyList = new ArrayList<>();
                setVisible(false);
            }
        }

        @Override
        public void keyReleased(KeyEvent evt) {
            if (evt.getSource() instanceof JTextField) {
                if (evt.getKeyCode() == KeyEvent.VK_UP || evt.getKeyCode() == KeyEvent.VK_DOWN || evt.getKeyCode() == KeyEvent.VK_PAGE_UP || evt.getKeyCode() == KeyEvent.VK_PAGE_DOWN) {
                    // hand navigation keys over to the table
                    try {
                        // Focus moves to the table and the key is replayed there with Robot, so
                        // the first press already moves the selection; if Robot cannot be created,
                        // the key is dropped without notice.
                        table.requestFocus();
                        Robot robot = new Robot();
                        robot.keyPress(evt.getKeyCode());
                    } catch (Exception ex) {
                    }

                } else {
                    // Any other key, Backspace included, re-applies the filter on release, when
                    // the field already holds the new text.
                    filter();
                }

            } else if (evt.getSource() instanceof JTable) {
                if (evt.getKeyCode() != KeyEvent.VK_UP && evt.getKeyCode() != KeyEvent.VK_DOWN && evt.getKeyCode() != KeyEvent.VK_PAGE_UP && evt.getKeyCode() != KeyEvent.VK_PAGE_DOWN) {
                    // A non-navigation key in the table sends focus back to the field, so typing
                    // carries on the search.
                    textField.requestFocus();
                }
            }
        }

    };
    
    MouseAdapter mouseListener = new MouseAdapter() {
        @Override
        public void mousePressed(MouseEvent evt) {
            if (evt.getClickCount() == 2) {
                // The first click of the double click has already selected the row, so the second
                // press reads the selection the same way Enter does.
                primaryKey = table.getValueAt(table.getSelectedRow(), 0);
                primaryKeyList = new ArrayList<>();
                for (int i = 0; i < table.getSelectedRows().length; i++) {
                    primaryKeyList.add(table.getValueAt(table.getSelectedRows()[i], 0));
                }
                setVisible(false);
            }
        }
    };
    
    /**
     * A row stays if any column contains the field text, case-insensitively. The text is read
     * literally, so a bracket matches itself, and empty text keeps every row. The first visible
     * row is selected so Enter can pick it at once.
     */
    private void filter() {
        if (sorter == null) {
            sorter = new TableRowSorter(table.getModel());
        }
        // One case-insensitive regex filter per column, joined by orFilter: with the text ab, a
        // row stays when any column contains ab, Ab or AB.
        List< RowFilter<Object, Object>> filters = new ArrayList<>(table.getColumnModel().getColumnCount());
        for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
            filters.add(RowFilter.<Object, Object>regexFilter("(?i)" + Pattern.quote(textField.getText()), i));
        }
        sorter.setRowFilter(RowFilter.orFilter(filters));
        table.setRowSorter(sorter);
        if (table.getRowCount() > 0) {
            table.setRowSelectionInterval(0, 0);
        }
    }    
    
    public void loadData() {
        boolean beganTransaction = false;
        // A transaction is begun only when none is active, and only that one is rolled back at the
        // end, so a caller's open transaction is left as it was.
        if (!entityManager.getTransaction().isActive()) {
            entityManager.getTransaction().begin();
            beganTransaction = true;
        }

        // The SQL runs natively on the manager's JDBC connection; try-with-resources closes only
        // the statement, not the connection.
        Connection conn = entityManager.unwrap(Connection.class);

        try (PreparedStatement stmt = conn.prepareStatement(query.toString())) {
            for (int i = 0; i < parameters.size(); i++) {
                // JDBC placeholders are numbered from 1, so list entry i binds to placeholder i +
                // 1.
                stmt.setObject(i + 1, parameters.get(i));
            }
            table.loadResultSet(stmt.executeQuery());

        } catch (Exception ex) {
            // A failed query shows its message, and the method goes on with format and filter on
            // whatever the table holds.
            JOptionPane.showMessageDialog(this, ex.getMessage());
        }

        format();
        
        if (beganTransaction) entityManager.getTransaction().rollback();
        
        filter();
    }
    
    /**
     * Hook run after each load, once the result set's columns exist; subclasses set column widths
     * and renderers here by column index.
     */
    protected void format() {
        
    }

    private void initComponents() {

        textField = new JTextField();
        jScrollPane1 = new JScrollPane();
        table = new ResultSetTable();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        textField.setName("textField"); // NOI18N

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        // The table starts with no rows or columns until loadData fills it.
        table.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {

            }
        ));
        table.setName("table"); // NOI18N
        table.setRowHeight(20);
        jScrollPane1.setViewportView(table);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                        .addComponent(jScrollPane1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 688, Short.MAX_VALUE)
                        .addComponent(textField, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 688, Short.MAX_VALUE))
                    .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(textField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 455, Short.MAX_VALUE)
                    .addContainerGap())
        );

        pack();
    }

    private javax.swing.JScrollPane jScrollPane1;
    /**
     * Protected so that subclasses can reach its columns in format.
     */
    protected control.ResultSetTable table;
    private javax.swing.JTextField textField;
    
}
