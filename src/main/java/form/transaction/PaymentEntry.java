/*
 * Enters payment receipts for a contract, with BaseTransaction driving Add, Save and Cancel over
 * paymentsummaryList while this class fills in the receipt-specific steps through performAdd,
 * canSave and rowSelectionChanged. Each receipt's lines live in two lists kept in step: the
 * receipt's own payment list, which canSave walks, and the observable paymentList that the lower
 * table is bound to. Picking a contract proposes a number from series PAYMENT, and Add Bill
 * creates one line per chosen bill. Saving posts each line to its bill, advances the series and
 * attaches the receipt to its contract. All reads and writes go through the one EntityManager
 * created in initComponents.
 */
package form.transaction;

import com.toedter.calendar.JDateChooser;

import common.LoginInfo;

import editor.DoubleEditor;

import entity.Bank;
import entity.Bill;
import entity.Contract;
import entity.Payment;
import entity.Paymentsummary;
import entity.Series;

import form.BaseForm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.LockModeType;
import javax.persistence.Persistence;
import javax.swing.DefaultCellEditor;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import lookup.BaseLookup;
import lookup.BillDialog;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.Converter;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

/**
 * Official receipts: the upper table lists the receipts entered since the form opened, the fields
 * and the lower table show the selected one and its payment lines, one line per bill paid. Add,
 * Save and Cancel go through the base class with Paymentsummary as the base class.
 */
public class PaymentEntry extends BaseTransaction {

    /**
     * Builds the components first, because the base class setters below need the tables, lists and
     * buttons to exist already.
     */
    public PaymentEntry() {
        initComponents();

        setBaseTable(paymentsummaryTable);
        setBaseList(paymentsummaryList);
        setBaseClass(Paymentsummary.class);
        setBaseEntityManager(entityManager);
        setBaseBindingGroup(bindingGroup);
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);

        // A saved receipt is never edited, so everything is editable on add only.
        addBaseEditableOnAdd(contractLookup, paymentNoField, paymentDateField, paymentTable, addBillButton, removeLineButton);
    }

    /**
     * Creates the lists, tables, fields and bindings; dateRenderer, amountRenderer,
     * billTypeRenderer, periodRenderer, dateEditor and dateFormat are not declared here, so they
     * are inherited.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {
        bindingGroup = new BindingGroup();

        // One EntityManager from persistence unit PU serves the whole form, including the bill
        // dialog and the PAYMENT series reads; at design time it stays null and the lists stay
        // empty, so the form can be shown without a database.
        entityManager = Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU").createEntityManager();
        // Starts empty; receipts added here stay listed until the form closes.
        paymentsummaryList = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(new ArrayList<Paymentsummary>());
        // Rows of the lower table; lines added or removed here must also be added to or removed
        // from the receipt's own list, as the button handlers do.
        paymentList = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(new ArrayList<Payment>());
        // Banks are read once, ordered by name, when the form is built; the Bank column's combo
        // box is filled from this list, so banks added later show up only after the form is opened
        // again.
        bankList = Beans.isDesignTime() ? Collections.emptyList() : entityManager.createQuery("SELECT b FROM Bank b ORDER BY b.bankName").getResultList();
        jScrollPane1 = new JScrollPane();
        paymentsummaryTable = new JTable();
        jScrollPane2 = new JScrollPane();
        paymentTable = new JTable();
        jLabel1 = new JLabel();
        contractLookup = new BaseLookup();
        jLabel2 = new JLabel();
        paymentNoField = new JTextField();
        jLabel3 = new JLabel();
        paymentDateField = new JDateChooser();
        jLabel4 = new JLabel();
        totalAmountField = new JFormattedTextField(new DecimalFormat("#,##0.00"));
        addBillButton = new JButton();
        removeLineButton = new JButton();
        addButton = new JButton();
        saveButton = new JButton();
        cancelButton = new JButton();

        setClosable(true);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);

        paymentsummaryTable.setName("paymentsummaryTable");
        // The upper table shows the summary list read-only, and its selected row is the source for
        // every field binding below.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, paymentsummaryList, paymentsummaryTable, "paymentsummaryTableElements");
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${paymentNo}"));
        columnBinding.setColumnName("Payment No");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${paymentDate}"));
        columnBinding.setColumnName("Payment Date");
        columnBinding.setColumnClass(Date.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${contractNo}"));
        columnBinding.setColumnName("Customer");
        columnBinding.setColumnClass(Contract.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${totalAmount}"));
        columnBinding.setColumnName("Total");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        // Bound right away rather than with the group at the end, so the column model already has
        // its columns when the renderers are set just below.
        jTableBinding.bind();
        jScrollPane1.setViewportView(paymentsummaryTable);
        // Guards the index-based calls against a table with no columns; here column 1 is Payment
        // Date, 2 Customer and 3 Total.
        if (paymentsummaryTable.getColumnModel().getColumnCount() > 0) {
            paymentsummaryTable.getColumnModel().getColumn(1).setCellRenderer(dateRenderer);
            paymentsummaryTable.getColumnModel().getColumn(2).setPreferredWidth(250);
            paymentsummaryTable.getColumnModel().getColumn(3).setCellRenderer(amountRenderer);
        }

        // Column indexes below follow the order of these bindings: 0 Bill Type, 1 Period,
        // 2 Payment Type, 3 Bank, 4 Check No, 5 Deposit Date, 6 Amount.
        paymentTable.setName("paymentTable");
        paymentTable.setRowHeight(20);
        // Rows are the paymentList entries edited in place, so a cell edit changes the Payment
        // object that the receipt's list also holds.
        jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, paymentList, paymentTable, "paymentTableElements");
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${billType}"));
        columnBinding.setColumnName("Bill Type");
        columnBinding.setColumnClass(Character.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${period}"));
        columnBinding.setColumnName("Period");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${paymentType}"));
        columnBinding.setColumnName("Payment Type");
        columnBinding.setColumnClass(String.class);
        // The letter is stored while the word is shown and edited, so the combo box words below
        // must match the converter's words exactly.
        columnBinding.setConverter(paymentTypeConverter);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${bankCode}"));
        columnBinding.setColumnName("Bank");
        columnBinding.setColumnClass(Bank.class);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${checkNo}"));
        columnBinding.setColumnName("Check No");
        columnBinding.setColumnClass(String.class);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${depositDate}"));
        columnBinding.setColumnName("Deposit Date");
        columnBinding.setColumnClass(Date.class);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${paidAmount}"));
        columnBinding.setColumnName("Amount");
        columnBinding.setColumnClass(Double.class);
        bindingGroup.addBinding(jTableBinding);
        // Bound early for the same reason as the upper table, so the column setup below finds its
        // columns.
        jTableBinding.bind();
        jScrollPane2.setViewportView(paymentTable);
        if (paymentTable.getColumnModel().getColumnCount() > 0) {
            paymentTable.getColumnModel().getColumn(0).setCellRenderer(billTypeRenderer);
            paymentTable.getColumnModel().getColumn(1).setCellRenderer(periodRenderer);
            // Columns 2 to 6 are editable; Bill Type and Period come from the bill and stay
            // read-only.
            paymentTable.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(new JComboBox(new String[] { "Cash", "Check", "Adjustment" })));
            // The combo box holds the Bank entities themselves, so picking one stores that entity
            // in the line's bankCode.
            paymentTable.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(new JComboBox(bankList.toArray())));
            paymentTable.getColumnModel().getColumn(5).setCellEditor(dateEditor);
            paymentTable.getColumnModel().getColumn(5).setCellRenderer(dateRenderer);
            paymentTable.getColumnModel().getColumn(6).setCellEditor(new DoubleEditor("#,##0.00"));
            paymentTable.getColumnModel().getColumn(6).setCellRenderer(amountRenderer);
        }

        jLabel1.setText("Contract:");
        contractLookup.setLookupType(BaseLookup.LookupType.Contract);
        contractLookup.setName("contractLookup");
        // Shows the selected receipt's contract; a contract picked while adding goes to the
        // receipt through contractLookupPropertyChange.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, paymentsummaryTable, ELProperty.create("${selectedElement.contractNo}"), contractLookup, BeanProperty.create("entity"), "contractLookupEntity");
        bindingGroup.addBinding(binding);
        contractLookup.addPropertyChangeListener("entity", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                contractLookupPropertyChange(evt);
            }
        });

        jLabel2.setText("Payment No:");
        paymentNoField.setName("paymentNoField");
        // A typed number reaches the selected receipt only on Enter or focus loss, so canSave
        // checks the number as last committed from the field.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, paymentsummaryTable, ELProperty.create("${selectedElement.paymentNo}"), paymentNoField, BeanProperty.create("text_ON_ACTION_OR_FOCUS_LOST"), "paymentNoFieldText");
        bindingGroup.addBinding(binding);

        jLabel3.setText("Payment Date:");
        paymentDateField.setDateFormatString(dateFormat);
        paymentDateField.setName("paymentDateField");
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, paymentsummaryTable, ELProperty.create("${selectedElement.paymentDate}"), paymentDateField, BeanProperty.create("date"), "paymentDateFieldDate");
        bindingGroup.addBinding(binding);

        jLabel4.setText("Total:");
        totalAmountField.setEditable(false);
        totalAmountField.setHorizontalAlignment(JTextField.TRAILING);
        totalAmountField.setName("totalAmountField");
        // A read-only display; the field follows the receipt's totalAmount, which the line
        // handlers recompute.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, paymentsummaryTable, ELProperty.create("${selectedElement.totalAmount}"), totalAmountField, BeanProperty.create("value"), "totalAmountFieldValue");
        bindingGroup.addBinding(binding);

        addBillButton.setMnemonic('B');
        addBillButton.setText("Add Bill");
        addBillButton.setName("addBillButton");
        addBillButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addBillButtonActionPerformed(evt);
            }
        });

        removeLineButton.setMnemonic('R');
        removeLineButton.setText("Remove Line");
        removeLineButton.setName("removeLineButton");
        removeLineButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                removeLineButtonActionPerformed(evt);
            }
        });

        addButton.setMnemonic('A');
        addButton.setText("Add");
        addButton.setName("addButton");

        saveButton.setMnemonic('S');
        saveButton.setText("Save");
        saveButton.setName("saveButton");

        cancelButton.setMnemonic('C');
        cancelButton.setText("Cancel");
        cancelButton.setName("cancelButton");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 760, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(contractLookup, GroupLayout.PREFERRED_SIZE, 348, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(jLabel2)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(paymentNoField, GroupLayout.DEFAULT_SIZE, 120, Short.MAX_VALUE)
                        .addGap(18, 18, 18)
                        .addComponent(jLabel3)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(paymentDateField, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE))
                    .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 760, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(addBillButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(removeLineButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jLabel4)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(totalAmountField, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(addButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(saveButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cancelButton)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jLabel1)
                    .addComponent(contractLookup, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2)
                    .addComponent(paymentNoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3)
                    .addComponent(paymentDateField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(addBillButton)
                    .addComponent(removeLineButton)
                    .addComponent(jLabel4)
                    .addComponent(totalAmountField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(addButton)
                    .addComponent(saveButton)
                    .addComponent(cancelButton))
                .addContainerGap())
        );

        // Binds the contract, number, date and total fields to the selected receipt, so from here
        // on a selection change refreshes them.
        bindingGroup.bind();

        pack();
    }

    /** Shows the payment type letters M, C and A as Cash, Check and Adjustment. */
    private final Converter paymentTypeConverter = new Converter<Character, String>() {
        @Override
        public String convertForward(Character value) {
            // 'C' gives Check, 'A' gives Adjustment, and 'M' or any other letter gives Cash.
            return value == 'C' ? "Check" : value == 'A' ? "Adjustment" : "Cash";
        }

        @Override
        public Character convertReverse(String value) {
            // Any word other than Check or Adjustment, Cash included, is stored as 'M'; a 'C'
            // shown as Check comes back as 'C'.
            return "Check".equals(value) ? 'C' : "Adjustment".equals(value) ? 'A' : 'M';
        }
    };

    /**
     * A contract picked while adding becomes the receipt's; the lines of another contract's bills
     * are dropped, and the payment number is proposed again so that it takes this contract's
     * subdivision short name.
     */
    private void contractLookupPropertyChange(PropertyChangeEvent evt) {
        // Outside ADD state the event comes from the READ binding following the selection, so the
        // saved receipt is left alone.
        if (formState == BaseForm.FormState.ADD) {
            Paymentsummary paymentsummary = (Paymentsummary) fetchEntityFromList();
            // Compares by reference: picking the same contract again keeps the lines, while a
            // different one empties both line lists and recomputes the total from the emptied
            // list.
            if (paymentsummary.getContractNo() != contractLookup.getEntity()) {
                paymentsummary.setContractNo((Contract) contractLookup.getEntity());
                paymentsummary.getPaymentList().clear();
                paymentList.clear();
                paymentsummary.recomputeTotalAmount();
            }
            // The refresh drops the cached copy and rereads nextNo from the database, so a number
            // used by another save since the form opened is not proposed again. For example,
            // nextNo 1045 proposes "1045". The number is only read here, not advanced, and it is
            // proposed even when the contract did not change.
            Series series = entityManager.find(Series.class, "PAYMENT");
            entityManager.refresh(series);
            paymentsummary.setPaymentNo(String.valueOf(series.getNextNo()));
        }
    }

    /** Adds one line per bill picked, paying the bill's whole balance. */
    private void addBillButtonActionPerformed(ActionEvent evt) {
        Paymentsummary paymentsummary = (Paymentsummary) fetchEntityFromList();
        // The receipt needs its contract first, since the bill list is limited to that contract's
        // number.
        if (paymentsummary.getContractNo() == null) {
            JOptionPane.showMessageDialog(this, "Select contract.");
            return;
        }
        BillDialog dialog = new BillDialog(getMainMDI(), paymentsummary.getContractNo().getContractNo(), "", entityManager);
        dialog.loadData();
        // The key list is read right after setVisible returns, so the picks must be complete by
        // then.
        dialog.setVisible(true);

        // A null key list adds nothing; each key becomes a Long bill id through its text form.
        if (dialog.getPrimaryKeyList() != null) {
            for (Object key : dialog.getPrimaryKeyList()) {
                Bill bill = entityManager.find(Bill.class, Long.valueOf(key.toString()));
                Payment payment = new Payment();
                payment.setBillID(bill);
                payment.setBillType(bill.getBillType());
                payment.setPeriod(bill.getPeriod());
                // The summary comes before the amount, whose setter recomputes the summary's total
                // from its list.
                payment.setPaymentNo(paymentsummary);
                // Added to both the receipt's list and the table's list, in the same order, so
                // that table row indexes match paymentList indexes.
                paymentsummary.getPaymentList().add(payment);
                paymentList.add(payment);
                // Pays the bill's whole open balance: a bill due 1,500.00 with 500.00 already paid
                // gives a line of 1,000.00, which can still be edited in the Amount cell.
                payment.setPaidAmount(bill.getDueAmount() - bill.getPaidAmount());
            }
        }
    }

    private void removeLineButtonActionPerformed(ActionEvent evt) {
        // Without a selected line nothing happens.
        if (paymentTable.getSelectedRow() != -1) {
            Paymentsummary paymentsummary = (Paymentsummary) fetchEntityFromList();
            // The row index is the paymentList index; the Payment removed there is then removed
            // from the receipt's list as an object, and the total is recomputed without it.
            paymentsummary.getPaymentList().remove(paymentList.remove(paymentTable.getSelectedRow()));
            paymentsummary.recomputeTotalAmount();
        }
    }

    /** A new receipt is dated today and starts with no lines. */
    @Override
    protected void performAdd(ActionEvent evt) {
        // The receipt worked on here is the one fetchEntityFromList returns after the base add has
        // run.
        super.performAdd(evt);
        Paymentsummary paymentsummary = (Paymentsummary) fetchEntityFromList();
        // Add Bill adds to this list, so it must exist before any bill is picked; showPayments
        // then empties the lower table.
        paymentsummary.setPaymentList(new ArrayList<Payment>());
        paymentsummary.setPaymentDate(new Date());
        showPayments();
    }

    /**
     * Runs after getSaveError passed. The receipt is approved by the logged-in user now, each bill
     * takes its line as paid, series PAYMENT advances and the contract lists the receipt (its
     * balance reads them); the base class then persists and commits all of it.
     */
    @Override
    protected boolean canSave() {
        Paymentsummary paymentsummary = (Paymentsummary) fetchEntityFromList();
        // Payment No is the receipt's key: if a stored receipt already has it, saving stops before
        // any bill, series or contract is changed.
        if (entityManager.find(Paymentsummary.class, paymentsummary.getPaymentNo()) != null) {
            JOptionPane.showMessageDialog(this, "Payment No. already exists.");
            return false;
        }
        paymentsummary.setApprovedBy(LoginInfo.getUser());
        paymentsummary.setApprovedDate(new Date());
        // Each line raises its bill's paid amount: a bill with 500.00 paid and a 1,000.00 line
        // ends at 1,500.00.
        for (Payment payment : paymentsummary.getPaymentList()) {
            // Read again: after a refused commit the old copy is detached and already counted.
            Bill bill = entityManager.find(Bill.class, payment.getBillID().getBillID());
            // The line now points at the managed bill, the same one whose paid amount is raised
            // and whose list receives the line.
            payment.setBillID(bill);
            bill.setPaidAmount(bill.getPaidAmount() + payment.getPaidAmount());
            bill.getPaymentList().add(payment);
        }
        // The PAYMENT row is locked for writing, so a concurrent save that locks it waits for this
        // commit; nextNo moves by one, for example from 1045 to 1046, whatever number the receipt
        // carries.
        Series series = entityManager.find(Series.class, "PAYMENT", LockModeType.PESSIMISTIC_WRITE);
        series.setNextNo(series.getNextNo() + 1);
        // The contract is found again by key, so the receipt is added to the list of the instance
        // this EntityManager manages.
        entityManager.find(Contract.class, paymentsummary.getContractNo().getContractNo()).getPaymentsummaryList().add(paymentsummary);
        return true;
    }

    @Override
    protected void rowSelectionChanged() {
        // The base class handles the selection first, then the lower table is refilled for the
        // newly selected receipt.
        super.rowSelectionChanged();
        showPayments();
    }

    /** Shows the lines of the selected receipt. */
    private void showPayments() {
        // Cleared first, so the table is empty when no row is selected or the selected receipt has
        // no list.
        paymentList.clear();
        if (paymentsummaryTable.getSelectedRow() != -1 && ((Paymentsummary) fetchEntityFromList()).getPaymentList() != null) {
            paymentList.addAll(((Paymentsummary) fetchEntityFromList()).getPaymentList());
        }
    }

    private JButton addBillButton;
    private JButton addButton;
    private List<Bank> bankList;
    private JButton cancelButton;
    private BaseLookup contractLookup;
    /**
     * Opened once in initComponents, handed to the base class and kept for the life of the form.
     */
    private EntityManager entityManager;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JDateChooser paymentDateField;
    private List<Payment> paymentList;
    private JTextField paymentNoField;
    /**
     * Holds only receipts added in this form; nothing is loaded into it from the database.
     */
    private List<Paymentsummary> paymentsummaryList;
    private JTable paymentsummaryTable;
    private JTable paymentTable;
    private JButton removeLineButton;
    private JButton saveButton;
    private JFormattedTextField totalAmountField;
    /**
     * Holds the bindings created in initComponents and is passed to the base class.
     */
    private BindingGroup bindingGroup;
}
