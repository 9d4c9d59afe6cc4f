/*
 * Builds a SQL report of bills joined to their contracts, optionally filtered by month and by
 * subdivision. It shows the customer, a readable bill type, the base amount, the due amount and
 * their difference rounded to cents. loadButtonActionPerformed assembles the SQL text and a
 * parameter list side by side and runs them through BaseReport.getResultSet on this form's entity
 * manager. It then loads the rows into the ResultSetTable, applies the amount renderer and
 * recomputes the total. The constructor must pass the manager and the table to the base before
 * Load or Copy is used, because getResultSet and copyToClipboard read them from there.
 */
package form.report;

import com.toedter.calendar.JDateChooser;

import control.ResultSetTable;

import entity.Building;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import lookup.BaseLookup;

/**
 * Report form listing a month's bills with the amount Bill.setDueAmount added by rounding the due
 * amount up (DueAmount - BaseAmount), optionally for one subdivision, and the total rounding.
 */
public class Rounding extends BaseReport {

    private BaseLookup buildingLookup;
    private JButton copyButton;
    /**
     * Opened per form from persistence unit "PU"; null at design time.
     */
    private EntityManager entityManager;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JScrollPane jScrollPane1;
    private JButton loadButton;
    private JDateChooser monthField;
    /**
     * Starts with an empty model and no columns; each load takes its columns from the query's
     * aliases.
     */
    private ResultSetTable resultTable;
    private JFormattedTextField totalField;

    /** Creates new form Rounding */
    public Rounding() {
        initComponents();
        // getResultSet reads the manager through getBaseEntityManager and copyToClipboard reads
        // baseTable, so both are set here, after initComponents has created them.
        setBaseEntityManager(entityManager);
        setBaseTable(resultTable);
    }

    /** Adds up the last column, the Rounding column. */
    private void updateTotal() {
        // Sums over view rows, and sorting only reorders them, so the total is the same however
        // the table is sorted. For example, roundings 0.54, 0.20 and -0.01 give 0.73.
        double total = 0;

        for (int i = 0; i < resultTable.getRowCount(); ++i) {
            // Every cell of the last column must be non-null, and its text must parse as a double.
            total += Double.parseDouble(resultTable.getValueAt(i, resultTable.getColumnCount() - 1).toString());
        }

        totalField.setValue(total);
    }

    private void initComponents() {
        entityManager = Beans.isDesignTime()?null:Persistence.createEntityManagerFactory("PU").createEntityManager();
        monthField = new JDateChooser();
        buildingLookup = new BaseLookup();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        loadButton = new JButton();
        copyButton = new JButton();
        jScrollPane1 = new JScrollPane();
        resultTable = new ResultSetTable();
        totalField = new JFormattedTextField();

        setClosable(true);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);

        // Only month and year are displayed; starting from the current date means a first Load
        // without changes lists the current month.
        monthField.setDateFormatString("MMM yyyy");
        monthField.setDate(new Date());

        jLabel1.setText("Month:");

        // The chosen Building's code filters contract.BuildingCode when Load runs.
        buildingLookup.setLookupType(BaseLookup.LookupType.Building);

        jLabel2.setText("Subdivision:");

        loadButton.setMnemonic('L');
        loadButton.setText("Load");
        loadButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                loadButtonActionPerformed(evt);
            }
        });

        copyButton.setMnemonic('C');
        copyButton.setText("Copy");
        copyButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                copyButtonActionPerformed(evt);
            }
        });

        // Header clicks reorder the view only; updateTotal and copyToClipboard read the rows in
        // view order.
        resultTable.setAutoCreateRowSorter(true);
        resultTable.setModel(new DefaultTableModel(new Object[][] {}, new String[] {}));
        resultTable.setRowHeight(20);
        jScrollPane1.setViewportView(resultTable);

        totalField.setEditable(false);
        // Two decimals with grouping, so a total of 1234.5 is shown as 1,234.50.
        totalField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0.00"))));
        totalField.setHorizontalAlignment(SwingConstants.RIGHT);

        jLabel3.setText("Total Rounding:");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 599, Short.MAX_VALUE)
                .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(jLabel1)
                .addComponent(jLabel2))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(monthField, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                .addComponent(buildingLookup, GroupLayout.PREFERRED_SIZE, 237, GroupLayout.PREFERRED_SIZE)))
                .addGroup(layout.createSequentialGroup()
                .addComponent(loadButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(copyButton))
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(jLabel3)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(totalField, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
                );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jLabel1)
                .addComponent(monthField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jLabel2)
                .addComponent(buildingLookup, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(loadButton)
                .addComponent(copyButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 158, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(totalField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel3))
                .addContainerGap())
                );

        pack();
    }

    /**
     * Lists the month's bills (of the chosen subdivision, when one is chosen) with their rounding,
     * then recomputes the total. The values go in as statement parameters on the entity
     * manager's connection; as in LookupDialog.loadData, only a transaction begun here is rolled
     * back.
     */
    private void loadButtonActionPerformed(ActionEvent evt) {
        StringBuilder sb = new StringBuilder();
        List<Object> parameters = new ArrayList<Object>();

        // The aliases become table headers and fix the column positions used by the renderer loop
        // and updateTotal, so Rounding has to stay the last column.
        sb.append("      SELECT CustomerName AS 'Customer' ");
        // Known single-letter codes map to labels; ELSE shows any other code unchanged.
        sb.append("         ,CASE BillType WHEN 'W' THEN 'Water' ");
        sb.append("                        WHEN 'E' THEN 'Electricity' ");
        sb.append("                        WHEN 'R' THEN 'Rent' ");
        sb.append("                        WHEN 'O' THEN 'Others' ");
        sb.append("                        WHEN 'F' THEN 'Reconnection Fee' ");
        sb.append("                        ELSE BillType ");
        sb.append("          END 'Bill Type' ");
        sb.append("         ,ROUND(BaseAmount, 2) AS 'Base Amount' ");
        sb.append("         ,DueAmount AS 'Due Amount' ");
        // Uses the unrounded base. For example, BaseAmount 123.456 and DueAmount 124.00 show Base
        // Amount 123.46 and Rounding 0.54 (0.544 rounded).
        sb.append("         ,ROUND(DueAmount - BaseAmount, 2) AS 'Rounding' ");
        sb.append("     FROM bill ");
        sb.append("     JOIN contract ");
        sb.append("       ON contract.ContractNo = bill.ContractNo ");
        // An always-true start, so each optional filter can be appended with AND whatever precedes
        // it.
        sb.append("    WHERE 1 = 1 ");

        // With a cleared month chooser no Period filter is added, and bills of every period are
        // listed.
        if (monthField.getDate() != null) {
            sb.append("  AND Period = ? ");
            // Period is compared as text of four year digits followed by a two-digit month, bound
            // to the ? appended just above.
            parameters.add(new SimpleDateFormat("yyyyMM").format(monthField.getDate()));
        }

        // When no subdivision is chosen, every building is included.
        if (buildingLookup.getEntity() != null) {
            sb.append("  AND contract.BuildingCode = ? ");
            parameters.add(((Building) buildingLookup.getEntity()).getBuildingCode());
        }

        // Sorts on the raw BillType code, not on its label.
        sb.append(" ORDER BY CustomerName, BillType, BillID ");

        // Parameters are passed in the order their ? markers were appended; getResultSet returns a
        // detached rowset, so the table keeps no statement open.
        resultTable.loadResultSet(getResultSet(sb.toString(), parameters.toArray()));
        // Renderer indexes follow the SELECT list: 2 Base Amount, 3 Due Amount, 4 Rounding.
        for (int i = 2; i <= 4; i++) {
            resultTable.getColumnModel().getColumn(i).setCellRenderer(amountRenderer);
        }
        updateTotal();
    }

    private void copyButtonActionPerformed(ActionEvent evt) {
        copyToClipboard();
    }
}
