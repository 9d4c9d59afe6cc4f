/*
 * Payment report: the Load button assembles a native SQL query from the date range, text filter,
 * payment-type checkboxes and chosen subdivision, runs it through the base report's getResultSet
 * and loads the rows into a ResultSetTable. After each load the date and amount columns get the
 * base renderers and updateTotal sums the amount column into the read-only total field. Copy hands
 * the work to the base clipboard helper, and Print passes the table model to ReportLoader. The
 * constructor registers the entity manager and table with the base report once initComponents has
 * created them.
 */
package form.report;

import com.toedter.calendar.JDateChooser;

import control.ResultSetTable;

import entity.Building;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import lookup.BaseLookup;

import report.ReportLoader;

public class AllPayments extends BaseReport {

    private JCheckBox adjustmentCheckbox;
    private BaseLookup buildingLookup;
    private JCheckBox cashCheckbox;
    private JButton copyButton;
    private EntityManager entityManager;
    private JTextField filterField;
    private JDateChooser fromDateField;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JScrollPane jScrollPane1;
    private JButton loadButton;
    private JButton printButton;
    /**
     * Its columns follow the loaded result set, so the renderer indices in
     * loadButtonActionPerformed depend on the SELECT order there.
     */
    private ResultSetTable resultTable;
    private JDateChooser toDateField;
    private JFormattedTextField totalField;

    /** Creates new form AllPayments */
    public AllPayments() {
        // Must come first; the base setters below would otherwise receive null fields.
        initComponents();
        setBaseEntityManager(entityManager);
        setBaseTable(resultTable);

        setFieldProperties(fromDateField);
        setFieldProperties(toDateField);
    }

    /**
     * Sums the last column of every table row, which for this query is Amount. Each cell is turned
     * into text and parsed, so rows of 100 and 250.5 give 350.5, shown as 350.50.
     */
    private void updateTotal() {
        double total = 0;

        for (int i = 0; i < resultTable.getRowCount(); ++i) {
            total += Double.parseDouble(resultTable.getValueAt(i, resultTable.getColumnCount() - 1).toString());
        }

        // The formatter set in initComponents displays the sum with two decimals and thousands
        // separators.
        totalField.setValue(total);
    }

    private void initComponents() {
        entityManager = Beans.isDesignTime()?null:Persistence.createEntityManagerFactory("PU").createEntityManager();
        fromDateField = new JDateChooser();
        toDateField = new JDateChooser();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jScrollPane1 = new JScrollPane();
        resultTable = new ResultSetTable();
        loadButton = new JButton();
        copyButton = new JButton();
        filterField = new JTextField();
        jLabel3 = new JLabel();
        printButton = new JButton();
        cashCheckbox = new JCheckBox();
        adjustmentCheckbox = new JCheckBox();
        totalField = new JFormattedTextField();
        jLabel4 = new JLabel();
        buildingLookup = new BaseLookup();
        jLabel5 = new JLabel();

        setClosable(true);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);

        // Both pickers display dates in the base report's dateFormat; the query formats dates on
        // its own as yyyy-MM-dd.
        fromDateField.setDateFormatString(dateFormat);

        toDateField.setDateFormatString(dateFormat);

        jLabel1.setText("Date From:");

        jLabel2.setText("Date To:");

        resultTable.setAutoCreateRowSorter(true);
        // Starts with no rows and no columns; the first Load supplies both.
        resultTable.setModel(new DefaultTableModel(
                new Object [][] {

                },
                new String [] {

                }
                ));
        resultTable.setRowHeight(20);
        jScrollPane1.setViewportView(resultTable);

        loadButton.setMnemonic('L');
        loadButton.setText("Load");
        // The three button listeners only forward to the handler methods further down.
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

        jLabel3.setText("Filter:");

        printButton.setText("Print");
        printButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                printButtonActionPerformed(evt);
            }
        });

        // Cash starts checked and Adjustment unchecked, so a first Load leaves adjustment payments
        // out.
        cashCheckbox.setSelected(true);
        cashCheckbox.setText("Cash");

        adjustmentCheckbox.setText("Adjustment");

        totalField.setEditable(false);
        // Two decimals with thousands separators: 1234.5 shows as 1,234.50.
        totalField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0.00"))));
        totalField.setHorizontalAlignment(SwingConstants.RIGHT);

        jLabel4.setText("Total:");

        // Lets the user pick a Building, which the query uses as the subdivision filter.
        buildingLookup.setLookupType(BaseLookup.LookupType.Building);

        jLabel5.setText("Subdivision:");

        // Top area holds the date pickers, checkboxes, subdivision lookup and buttons; below come
        // the filter row, the table that grows with the window and the total at the bottom right.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 599, Short.MAX_VALUE)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(jLabel3)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(filterField))
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(jLabel4)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(totalField, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE))
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(jLabel1)
                .addComponent(jLabel2))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                .addComponent(toDateField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(fromDateField, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)))))
                .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addComponent(cashCheckbox)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(adjustmentCheckbox))
                .addGroup(layout.createSequentialGroup()
                .addComponent(loadButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(copyButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(printButton))
                .addGroup(layout.createSequentialGroup()
                .addComponent(jLabel5)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(buildingLookup, GroupLayout.PREFERRED_SIZE, 237, GroupLayout.PREFERRED_SIZE)))
                .addGap(0, 0, 0)))
                .addContainerGap())
                );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel1)
                .addComponent(cashCheckbox)
                .addComponent(adjustmentCheckbox)
                .addComponent(fromDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(toDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel2))
                .addGap(44, 44, 44))
                .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jLabel5)
                .addComponent(buildingLookup, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(loadButton)
                .addComponent(copyButton)
                .addComponent(printButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(filterField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel3))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 158, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(totalField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel4))
                .addContainerGap())
                );

        // Gives the To label and its date picker the same height so they line up.
        layout.linkSize(SwingConstants.VERTICAL, new Component[] {jLabel2, toDateField});

        pack();
    }

    /**
     * Builds the query text in three stages: a fixed SELECT with one row per joined paymentsummary
     * row, then one AND clause for each filter the user filled in, then the sort order.
     */
    private void loadButtonActionPerformed(ActionEvent evt) {
        // Dates enter the SQL as quoted yyyy-MM-dd literals, the form DATE() produces on the other
        // side of each comparison.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        StringBuilder sb = new StringBuilder();

        sb.append("      SELECT payment.PaymentNo 'OR #' ");
        sb.append("         ,DATE(PaymentDate) AS 'Date' ");
        sb.append("         ,BuildingName AS 'Subdivision' ");
        // Correlated subquery that joins every unit on the payment's contract into one
        // comma-separated cell, so a contract with units A1 and A2 shows "A1,A2".
        sb.append("         ,(SELECT GROUP_CONCAT(UnitName)  ");
        sb.append("             FROM unit  ");
        sb.append("             JOIN unitcontract ");
        sb.append("               ON unitcontract.UnitID = unit.UnitID ");
        sb.append("            WHERE ContractNo = contract.ContractNo) 'Unit' ");
        sb.append("         ,CustomerName AS 'Customer' ");
        // The CASE has no ELSE branch, so a bill type outside W, E, O and F comes out as NULL.
        sb.append("         ,CASE payment.BillType WHEN 'W' THEN 'Water' ");
        sb.append("                                WHEN 'E' THEN 'Electric' ");
        sb.append("                                WHEN 'O' THEN 'Others' ");
        sb.append("                                WHEN 'F' THEN 'Reconnection' ");
        sb.append("          END 'Payment for' ");
        // Any type other than A, including M and blank, is labelled Cash.
        sb.append("         ,CASE PaymentType WHEN 'A' THEN 'Adjustment' ");
        sb.append("                           ELSE 'Cash' ");
        sb.append("          END 'Payment Type' ");
        sb.append("         ,payment.PaidAmount AS 'Amount' ");
        sb.append("     FROM paymentsummary ");
        sb.append("     JOIN payment ");
        sb.append("       ON payment.PaymentNo = paymentsummary.PaymentNo ");
        sb.append("     JOIN contract ");
        sb.append("       ON contract.ContractNo = paymentsummary.ContractNo ");
        sb.append("     JOIN building ");
        sb.append("       ON building.BuildingCode = contract.BuildingCode");
        // Always-true start, so each optional filter below can begin with AND.
        sb.append("    WHERE 1 = 1 ");

        // Both bounds are inclusive and compare only the date part, so a payment made late on the
        // To day still counts.
        if (fromDateField.getDate() != null) {
            sb.append("  AND DATE(PaymentDate) >= '")
                    .append(sdf.format(fromDateField.getDate()))
                    .append("' ");
        }

        if (toDateField.getDate() != null) {
            sb.append("  AND DATE(PaymentDate) <= '")
                    .append(sdf.format(toDateField.getDate()))
                    .append("' ");
        }

        // Wrapped in % signs so the text matches anywhere in the customer name or the payment
        // number; typing "ana" yields '%ana%'.
        if (!filterField.getText().isEmpty()) {
            // escape backslashes and quotes so the text stays inside the SQL literal
            String filter = "%" + escapeLiteral(filterField.getText()) + "%";

            sb.append("  AND (CustomerName LIKE '")
                    .append(filter)
                    .append("' OR payment.PaymentNo LIKE '")
                    .append(filter)
                    .append("') ");
        }

        // Unchecking Cash drops types M and blank, the rows the Payment Type column labels Cash.
        if (!cashCheckbox.isSelected()) {
            sb.append("  AND (PaymentType <> 'M' AND PaymentType <> ' ') ");
        }

        // Unchecking Adjustment drops type A; rows of any other type stay when both boxes are
        // unchecked.
        if (!adjustmentCheckbox.isSelected()) {
            sb.append("  AND PaymentType <> 'A' ");
        }

        // Runs only when a subdivision was chosen; the building code is escaped the same way as
        // the filter text.
        if (buildingLookup.getEntity() != null) {
            sb.append("  AND building.BuildingCode = '")
                    .append(escapeLiteral(String.valueOf(((Building) buildingLookup.getEntity()).getBuildingCode())))
                    .append("' ");
        }

        // Sorted by payment time, with the payment number breaking ties.
        sb.append(" ORDER BY PaymentDate, payment.PaymentNo ");

        // Renderers are set after loading because the columns come from the result set; in the
        // SELECT order above index 1 is Date and index 7 is Amount.
        resultTable.loadResultSet(getResultSet(sb.toString()));
        resultTable.getColumnModel().getColumn(1).setCellRenderer(dateRenderer);
        resultTable.getColumnModel().getColumn(7).setCellRenderer(amountRenderer);

        // Recomputed after every load, so the total follows the rows just loaded.
        updateTotal();
    }

    private void copyButtonActionPerformed(ActionEvent evt) {
        copyToClipboard();
    }

    /**
     * Doubles each backslash and each single quote, so O'Neil becomes O''Neil and a\b becomes
     * a\\b.
     */
    private static String escapeLiteral(String text) {
        return text.replace("\\", "\\\\").replace("'", "''");
    }

    private void printButtonActionPerformed(ActionEvent evt) {
        try {
            // The table model is passed exactly as last loaded, including any empty result.
            ReportLoader.showPayments(resultTable.getModel());
        } catch (Exception e) {
            // Any exception from building or showing the report ends here, and only its message is
            // shown to the user.
            JOptionPane.showMessageDialog(this, e.getMessage());
        }
    }
}
