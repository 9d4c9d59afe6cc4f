/*
 * A Swing internal frame for entering and reviewing a subdivision's utility bills for one month.
 * The top panel picks a bill type, a month and a subdivision. Load builds a JPQL query and fills
 * an observable list, which a READ_WRITE table binding shows. Generate Bills opens a transaction
 * and creates one water bill per meter for each active contract not yet water-billed that month,
 * carrying the last reading forward. In EDIT state the user types readings, copies reading dates
 * or marks rows paid; cancel rolls back and reloads, and baseValidation checks every listed bill.
 * One entity manager, made with the form, serves every query, transaction and report preview.
 */
package form.transaction;

import com.toedter.calendar.JDateChooser;

import control.ExcelAdapter;

import editor.DoubleEditor;

import entity.Bill;
import entity.Building;
import entity.Contract;

import form.BaseForm;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;

import javax.persistence.CacheRetrieveMode;
import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.persistence.Query;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import lookup.BaseLookup;

import net.sf.jasperreports.engine.JRException;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

import panel.EntityContainer;

import renderer.DateRenderer;
import renderer.ElectricityStatusRenderer;

import report.ReportLoader;

/**
 * The form state, NORMAL or EDIT, decides which controls work. generateBillsButtonActionPerformed
 * and performEdit enter EDIT with an open transaction on entityManager, and performCancel rolls
 * that transaction back and returns to NORMAL.
 */
public class BillingEntry extends BaseTransaction {

    /**
     * initComponents must run first, because it creates every component handed to the base class
     * here. It also turns on the row sorter that the last line relies on; without it,
     * getRowSorter() would return null.
     */
    public BillingEntry() {
        initComponents();
        
        setBaseTable(billTable);
        setBaseList(billList);
        setBaseClass(Bill.class);
        setBaseEntityManager(entityManager);
        setBaseBindingGroup(bindingGroup);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseEditButton(editButton);
        setBaseDeleteButton(removeBillButton);
        
        addBaseEditableAlways(paidButton);
        new ExcelAdapter(billTable);
        
        // Toggling an unsorted column sorts it ascending, so the form opens sorted by column 0,
        // Customer.
        baseTable.getRowSorter().toggleSortOrder(0);
    }
    
    private void initComponents() {

        bindingGroup = new BindingGroup();

        // Each form gets its own entity manager from the "PU" unit. At design time it stays null
        // and the list below starts empty, so the GUI builder can show the form without a
        // database.
        entityManager = Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU").createEntityManager();
        // The condition 0 = 1 matches no row, so the bound list starts empty until getBills
        // replaces the query.
        billQuery = Beans.isDesignTime() ? null : entityManager.createQuery("SELECT b FROM Bill b WHERE 0 = 1");
        // An observable list lets the table binding follow add, clear and set on billList. Every
        // handler below changes the table only through this list.
        billList = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(billQuery.getResultList());
        entityContainer = new EntityContainer();
        jScrollPane2 = new JScrollPane();
        billTable = new JTable();
        jPanel1 = new JPanel();
        monthYearField = new JDateChooser();
        jLabel1 = new JLabel();
        billTypeComboBox = new JComboBox();
        buildingLookup = new BaseLookup();
        jLabel3 = new JLabel();
        jLabel2 = new JLabel();
        loadButton = new JButton();
        jPanel2 = new JPanel();
        copyCurrentReadingDateButton = new JButton();
        generateBillsButton = new JButton();
        previewBillButton = new JButton();
        previewSummaryButton = new JButton();
        editButton = new JButton();
        cancelButton = new JButton();
        paidButton = new JButton();
        removeBillButton = new JButton();
        saveButton = new JButton();
        previewAllBillsButton = new JButton();

        setClosable(true);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);
        setPreferredSize(new Dimension(1300, 618));

        jScrollPane2.setName("jScrollPane2");

        billTable.setAutoCreateRowSorter(true);
        billTable.setName("billTable");
        billTable.setRowHeight(20);

        // READ_WRITE lets cell edits write back into the Bill objects in billList. All thirteen
        // columns are marked non-editable here; updateButtonState turns some on by header name.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, billList, billTable, "billTableElements");
        // The binding order fixes the column indexes used below: 0 Customer, 1 Period, 2 Meter No,
        // 3 Bill Type, 4 Previous Reading, 5 its Date, 6 Current Reading, 7 its Date, 8 Price, 9
        // Maintenance, 10 Due, 11 Balance, 12 Status. Inserting a binding shifts every later
        // index.
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${contractNo}"));
        columnBinding.setColumnName("Customer");
        columnBinding.setColumnClass(Contract.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${period}"));
        columnBinding.setColumnName("Period");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${meterNo}"));
        columnBinding.setColumnName("Meter No");
        columnBinding.setColumnClass(Integer.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${billType}"));
        columnBinding.setColumnName("Bill Type");
        columnBinding.setColumnClass(Character.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${previousReading}"));
        columnBinding.setColumnName("Previous Reading");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${previousReadingDate}"));
        columnBinding.setColumnName("Date");
        columnBinding.setColumnClass(Date.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${currentReading}"));
        columnBinding.setColumnName("Current Reading");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${currentReadingDate}"));
        columnBinding.setColumnName("Date");
        columnBinding.setColumnClass(Date.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${price}"));
        columnBinding.setColumnName("Price");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${maintenance}"));
        columnBinding.setColumnName("Maintenance");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${dueAmount}"));
        columnBinding.setColumnName("Due");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        // Balance and Status follow the nested path into the bill's contract, so they show
        // contract values rather than per-bill values.
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${contractNo.balance}"));
        columnBinding.setColumnName("Balance");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${contractNo.waterStatus}"));
        columnBinding.setColumnName("Status");
        columnBinding.setColumnClass(Character.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane2.setViewportView(billTable);
        // The column model is filled only after bind(), so the widths, editors and renderers are
        // set afterwards, by the indexes listed above.
        if (billTable.getColumnModel().getColumnCount() > 0) {
            billTable.getColumnModel().getColumn(0).setPreferredWidth(200);
            billTable.getColumnModel().getColumn(1).setPreferredWidth(40);
            billTable.getColumnModel().getColumn(1).setCellRenderer(periodRenderer);
            billTable.getColumnModel().getColumn(2).setPreferredWidth(30);
            billTable.getColumnModel().getColumn(3).setPreferredWidth(40);
            billTable.getColumnModel().getColumn(3).setCellRenderer(billTypeRenderer);
            billTable.getColumnModel().getColumn(4).setPreferredWidth(70);
            billTable.getColumnModel().getColumn(4).setCellEditor(new DoubleEditor("#,##0.00"));
            billTable.getColumnModel().getColumn(5).setPreferredWidth(60);
            billTable.getColumnModel().getColumn(5).setCellEditor(dateEditor);
            billTable.getColumnModel().getColumn(5).setCellRenderer(new DateRenderer());
            billTable.getColumnModel().getColumn(6).setPreferredWidth(70);
            billTable.getColumnModel().getColumn(6).setCellEditor(new DoubleEditor("#,##0.00"));
            billTable.getColumnModel().getColumn(7).setPreferredWidth(60);
            billTable.getColumnModel().getColumn(7).setCellEditor(dateEditor);
            billTable.getColumnModel().getColumn(7).setCellRenderer(new DateRenderer());
            billTable.getColumnModel().getColumn(8).setPreferredWidth(60);
            billTable.getColumnModel().getColumn(8).setCellEditor(new DoubleEditor("#,##0.00"));
            billTable.getColumnModel().getColumn(8).setCellRenderer(amountRenderer);
            billTable.getColumnModel().getColumn(9).setCellRenderer(amountRenderer);
            billTable.getColumnModel().getColumn(10).setPreferredWidth(60);
            billTable.getColumnModel().getColumn(10).setCellEditor(new DoubleEditor("#,##0.00"));
            billTable.getColumnModel().getColumn(10).setCellRenderer(amountRenderer);
            billTable.getColumnModel().getColumn(11).setPreferredWidth(60);
            billTable.getColumnModel().getColumn(11).setCellEditor(new DoubleEditor("#,##0.00"));
            billTable.getColumnModel().getColumn(11).setCellRenderer(amountRenderer);
            billTable.getColumnModel().getColumn(12).setCellRenderer(new ElectricityStatusRenderer());
        }

        jPanel1.setName("jPanel1");
        // The chooser shows only month and year. The handlers format its date as "yyyyMM", so any
        // day within the chosen month gives the same period string.
        monthYearField.setDateFormatString("MMM yyyy");
        monthYearField.setName("monthYearField");

        jLabel1.setText("Bill Type:");
        jLabel1.setName("jLabel1");

        // getBills compares the selected item with string literals using ==. That works only
        // because these items are the same interned literals; items built at run time would match
        // no branch.
        billTypeComboBox.setModel(new DefaultComboBoxModel(new String[] { "Utilities", "Electricity", "Water" }));
        billTypeComboBox.setToolTipText("");
        billTypeComboBox.setName("billTypeComboBox");

        // Restricting the lookup to buildings is what lets the handlers cast getEntity() to
        // Building.
        buildingLookup.setLookupType(BaseLookup.LookupType.Building);
        buildingLookup.setName("buildingLookup");

        jLabel3.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel3.setText("Month:");
        jLabel3.setName("jLabel3");

        jLabel2.setText("Subdivision:");
        jLabel2.setName("jLabel2");

        loadButton.setMnemonic('L');
        loadButton.setText("Load");
        loadButton.setName("loadButton");
        loadButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                loadButtonActionPerformed(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(loadButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(billTypeComboBox, GroupLayout.PREFERRED_SIZE, 155, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 64, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(monthYearField, GroupLayout.PREFERRED_SIZE, 171, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 45, Short.MAX_VALUE)
                .addComponent(jLabel2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(buildingLookup, GroupLayout.PREFERRED_SIZE, 434, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(monthYearField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel3)
                        .addComponent(billTypeComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(loadButton)
                        .addComponent(jLabel1))
                    .addComponent(buildingLookup, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2))
                .addContainerGap())
        );
        // Linking vertical sizes keeps each label the same height as the field beside it.
        jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[] { jLabel3, monthYearField });
        jPanel1Layout.linkSize(SwingConstants.VERTICAL, new Component[] { buildingLookup, jLabel2 });

        jPanel2.setName("jPanel2");
        copyCurrentReadingDateButton.setMnemonic('C');
        copyCurrentReadingDateButton.setText("Copy Reading Dates");
        copyCurrentReadingDateButton.setName("copyCurrentReadingDateButton");
        copyCurrentReadingDateButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                copyCurrentReadingDateButtonActionPerformed(evt);
            }
        });

        generateBillsButton.setMnemonic('G');
        generateBillsButton.setText("Generate Bills");
        generateBillsButton.setName("generateBillsButton");
        generateBillsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                generateBillsButtonActionPerformed(evt);
            }
        });

        previewBillButton.setText("Preview Bill");
        previewBillButton.setName("previewBillButton");
        previewBillButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                previewBillButtonActionPerformed(evt);
            }
        });

        previewSummaryButton.setText("Preview Summary");
        previewSummaryButton.setName("previewSummaryButton");
        previewSummaryButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                previewSummaryButtonActionPerformed(evt);
            }
        });

        editButton.setMnemonic('E');
        editButton.setText("Edit");
        editButton.setName("editButton");

        cancelButton.setText("Cancel");
        cancelButton.setName("cancelButton");

        paidButton.setMnemonic('P');
        paidButton.setText("Paid");
        paidButton.setName("paidButton");
        paidButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                paidButtonActionPerformed(evt);
            }
        });

        removeBillButton.setMnemonic('R');
        removeBillButton.setText("Remove Bill");
        removeBillButton.setName("removeBillButton");

        saveButton.setMnemonic('S');
        saveButton.setText("Save");
        saveButton.setName("saveButton");

        previewAllBillsButton.setText("Preview All Bills");
        previewAllBillsButton.setName("previewAllBillsButton");
        previewAllBillsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                previewAllBillsButtonActionPerformed(evt);
            }
        });

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(previewSummaryButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(previewBillButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(previewAllBillsButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 324, Short.MAX_VALUE)
                .addComponent(generateBillsButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(copyCurrentReadingDateButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(editButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(paidButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(removeBillButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(saveButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cancelButton)
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(removeBillButton)
                    .addComponent(generateBillsButton)
                    .addComponent(editButton)
                    .addComponent(cancelButton)
                    .addComponent(saveButton)
                    .addComponent(copyCurrentReadingDateButton)
                    .addComponent(previewSummaryButton)
                    .addComponent(paidButton)
                    .addComponent(previewBillButton)
                    .addComponent(previewAllBillsButton))
                .addContainerGap())
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 167, Short.MAX_VALUE))
                            .addComponent(jScrollPane2)))
                    .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(12, 12, 12)
                .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 485, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        // Binding the group completes the binding setup before pack() sizes the frame from its
        // preferred layout.
        bindingGroup.bind();

        pack();
    }

    /**
     * The checks run in order: subdivision, its status, then month. Only when all pass does the
     * method open a transaction and switch to EDIT, so the early exits leave no transaction open.
     */
    private void generateBillsButtonActionPerformed(ActionEvent evt) {
        // Bills are never generated without a subdivision, or for a subdivision with status 'I'.
        if (buildingLookup.getEntity() == null) {
            JOptionPane.showMessageDialog(this, "Select subdivision.");
        } else if (((Building) buildingLookup.getEntity()).getStatus() == 'I') {
            JOptionPane.showMessageDialog(this, "Cannot generate bills. Subdivision is inactive.");
        } else {
            if (monthYearField.getDate() == null) {
                JOptionPane.showMessageDialog(this, "Select month.");
                // No transaction was begun on this path, so switching to NORMAL only re-enables
                // the controls.
                setFormState(BaseForm.FormState.NORMAL);
            } else {
                // This transaction stays open while the user fills in readings, until it is saved
                // or performCancel rolls it back.
                entityManager.getTransaction().begin();
                setFormState(BaseForm.FormState.EDIT);
                // Clearing the list makes the table show only the bills created below; earlier
                // loaded rows leave the table but stay in the database.
                billList.clear();
                
                String period = new SimpleDateFormat("yyyyMM").format(monthYearField.getDate());
                
                // Candidates are active ('A') contracts of this building with water or electricity
                // service, so a contract with only electricity still reaches the loop.
                Query query = entityManager.createQuery("SELECT DISTINCT c FROM Contract c WHERE c.status = 'A' AND c.buildingCode = :building AND (c.waterStatus <> 'N' OR c.electricityStatus <> 'N')");
                query.setParameter("building", buildingLookup.getEntity());
                List<Contract> contracts = query.getResultList();
                
                // This lists the contracts that already have a water bill for this period, so
                // running Generate twice for one month does not create a second water bill.
                query = entityManager.createQuery("SELECT DISTINCT b.contractNo FROM Bill b WHERE b.period = :period AND b.contractNo.buildingCode = :building AND b.billType = 'W'");
                query.setParameter("building", buildingLookup.getEntity());
                query.setParameter("period", period);
                
                // contains() below matches because, within one persistence context, JPA returns
                // the same Contract instance for the same identity in both queries.
                List<Contract> billedContracts = query.getResultList();
                
                for (int i = 0; i < contracts.size(); i++) {
                    Contract contract = contracts.get(i);
                    
                    // refresh reloads the contract from the database before disconnect and the
                    // bill setup read its status, lists and building rates.
                    entityManager.refresh(contract);
                    if (!billedContracts.contains(contract)) {
                        // A contract with no unit rows is skipped entirely, with no disconnect and
                        // no bills.
                        if (contract.getUnitcontractList() != null && !contract.getUnitcontractList().isEmpty()) {
                            // disconnect runs for every unbilled contract that has units,
                            // including those whose water status is 'N'. It runs before the water
                            // status is read on the next line.
                            contract.disconnect(period, entityManager);
                            
                            // Add water bills, carrying over the previous readings
                            if (!contract.getWaterStatus().equals('N')) {
                                // One bill per meter: a water multiplier of 3 gives meters 1, 2
                                // and 3. A multiplier of 0 or less creates none.
                                for (int j = 1; j <= contract.getWaterMultiplier(); j++) {
                                    Bill bill = new Bill();
                                    // Persisting first makes the bill managed, so the values set
                                    // below are written when the transaction flushes.
                                    entityManager.persist(bill);
                                    
                                    bill.setContractNo(contract);
                                    bill.setBillType('W');

                                    // The previous reading and date come from the current reading
                                    // of the latest water bill for the same meter number j. With
                                    // no such bill, they keep the Bill's defaults.
                                    if (bill.getLatestBill('W', j) != null) {
                                        bill.setPreviousReading(bill.getLatestBill('W', j).getCurrentReading());
                                        bill.setPreviousReadingDate(bill.getLatestBill('W', j).getCurrentReadingDate());
                                    }                            
                                    
                                    bill.setPeriod(period);
                                    // The price is the building's water rate at the moment of
                                    // generation; later rate changes do not touch bills already
                                    // created.
                                    bill.setPrice(contract.getBuildingCode().getWaterRate().floatValue());
                                    
                                    // Only meter 1 carries maintenance. For example, with
                                    // electricityMin 100 and customMaintenance 50, meter 1 gets
                                    // 150 and meters 2 and 3 get 0.0; with no custom amount, meter
                                    // 1 gets 100.
                                    if (j == 1) {
                                        if (contract.getCustomMaintenance() == null) {
                                            bill.setMaintenance(contract.getBuildingCode().getElectricityMin().floatValue());
                                        } else {
                                            bill.setMaintenance(contract.getBuildingCode().getElectricityMin().floatValue() + contract.getCustomMaintenance());
                                        }
                                    } else {
                                        bill.setMaintenance(0.0);
                                    }
                                    
                                    // The meter number stored here is the same j passed to
                                    // getLatestBill above.
                                    bill.setMeterNo(j);

                                    // The bill goes into the contract's in-memory bill list and
                                    // into billList, so the table shows it at once.
                                    contract.getBillList().add(bill);
                                    billList.add(bill);
                                }
                            }
                        }
                    }                    
                }
                // Selects the last generated row and puts the cell selection on column 7, the
                // current reading date, ready for typing.
                selectRow(billTable, billList.size() - 1);
                billTable.requestFocusInWindow();
                billTable.setColumnSelectionInterval(7, 7);
            }
        }
    }

    /**
     * Reloads with the current filters and, when anything came back, selects the first model row.
     */
    private void loadButtonActionPerformed(ActionEvent evt) {
        getBills();
        if (!billList.isEmpty()) selectRow(billTable, 0);
    }

    /**
     * Copies the selected bill's current reading date to every listed bill with the same period,
     * except type 'R'. The selected bill itself is included.
     */
    private void copyCurrentReadingDateButtonActionPerformed(ActionEvent evt) {
        if (billTable.getSelectedRow() != -1) {
            Bill bill = (Bill) fetchEntityFromList();
        
            for (int i = 0; i < billList.size(); i++) {
                // The period match means that, when several months are listed, a date from one
                // month never spreads to another month's bills.
                if (billList.get(i).getBillType() != 'R' && billList.get(i).getPeriod().equals(bill.getPeriod())) {
                    billList.get(i).setCurrentReadingDate(bill.getCurrentReadingDate());
                }
            }
        }
    }

    private void previewSummaryButtonActionPerformed(ActionEvent evt) {
        // Needs a selected row. The table may be sorted, so the view row must be converted to a
        // model index before indexing billList.
        if (billTable.getSelectedRow() == -1) {
            return;
        }
        Bill bill = billList.get(billTable.convertRowIndexToModel(billTable.getSelectedRow()));
        
        try {
            // Any JRException from building the report is shown as a message instead of being
            // thrown out of the event handler.
            ReportLoader.showSummary(bill.getPeriod(), entityManager);
        } catch (JRException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage());
        }
    }

    /**
     * Marks each selected row as fully paid by setting its paid amount to its due amount. Each
     * view row is converted to a model index, because the table may be sorted.
     */
    private void paidButtonActionPerformed(ActionEvent evt) {
        for (int i = 0; i < billTable.getSelectedRows().length; i++) {
            Bill bill = billList.get(billTable.convertRowIndexToModel(billTable.getSelectedRows()[i]));
            
            bill.setPaidAmount(bill.getDueAmount());
        }
    }

    /**
     * Needs a selected row. It previews the water bill for that bill's contract number and period.
     */
    private void previewBillButtonActionPerformed(ActionEvent evt) {
        if (billTable.getSelectedRow() == -1) {
            return;
        }
        Bill bill = billList.get(billTable.convertRowIndexToModel(billTable.getSelectedRow()));
        
        try {
            ReportLoader.showWaterBill(bill.getContractNo().getContractNo(), bill.getPeriod(), entityManager);
        } catch (JRException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage());
        }
    }

    /**
     * Previews water bills for the whole chosen subdivision and month. It passes the building code
     * where previewBillButtonActionPerformed passes a contract number.
     */
    private void previewAllBillsButtonActionPerformed(ActionEvent evt) {
        if (buildingLookup.getEntity() == null) {
            JOptionPane.showMessageDialog(this, "Select subdivision.");
            return;
        }
        if (monthYearField.getDate() == null) {
            JOptionPane.showMessageDialog(this, "Select month.");
            return;
        }
        try {
            // The period string is built the same "yyyyMM" way as in generation and loading, so it
            // matches stored bill periods.
            ReportLoader.showWaterBill(((Building) buildingLookup.getEntity()).getBuildingCode(), new SimpleDateFormat("yyyyMM").format(monthYearField.getDate()), entityManager);
        } catch (JRException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage());
        }
    }

    /**
     * Refuses deletion of a bill that has any payment. It reads the selected row, so it relies on
     * a row being selected when called.
     */
    @Override
    protected boolean canDelete() {
        boolean canDelete = true;
        Bill bill = billList.get(billTable.convertRowIndexToModel(billTable.getSelectedRow()));
        

        if (!bill.getPaymentList().isEmpty()) {
            JOptionPane.showMessageDialog(this, "Cannot remove bill.");
            canDelete = false;
        }
        
        return canDelete;
    }

    /**
     * Always allows saving; the per-bill checks happen in baseValidation.
     */
    @Override
    protected boolean canSave() {
        return true;
    }

    /**
     * Opens the transaction for editing, then swaps each list element for the managed instance
     * merge returns, so table edits reach objects this entity manager tracks.
     */
    @Override
    protected void performEdit(ActionEvent evt) {
        entityManager.getTransaction().begin();
        setFormState(BaseForm.FormState.EDIT);
    
        for(int i = 0; i < billList.size(); i++) {
            billList.set(i, entityManager.merge(billList.get(i)));
        }
    }

    /**
     * Rolling back discards pending changes, including bills created by Generate. The list is then
     * reloaded from the database and the last row is selected.
     */
    @Override
    protected void performCancel(ActionEvent evt) {
        entityManager.getTransaction().rollback();
        setFormState(BaseForm.FormState.NORMAL);

        getBills();
        selectRow(billList.size() - 1);
    }
    
    /**
     * Sets which controls work in each state: NORMAL allows filtering, loading, generating and
     * previews; EDIT locks the filters and allows copying dates, cancelling and editing the listed
     * columns.
     */
    private void updateButtonState() {
        if (formState == BaseForm.FormState.NORMAL) {
            generateBillsButton.setEnabled(true);
            cancelButton.setEnabled(false);
            copyCurrentReadingDateButton.setEnabled(false);
            removeBillButton.setEnabled(true);
            loadButton.setEnabled(true);
            billTypeComboBox.setEnabled(true);
            monthYearField.setEnabled(true);
            buildingLookup.setEnabled(true);
            previewBillButton.setEnabled(true);
            previewSummaryButton.setEnabled(true);
            // Columns are looked up by header text, so these names must match the names set in
            // initComponents.
            enableColumn(billTable, "Period", false);
            enableColumn(billTable, "Previous Reading", false);
            enableColumn(billTable, "Date", false);
            enableColumn(billTable, "Current Reading", false);
            enableColumn(billTable, "Price", false);
            enableColumn(billTable, "Base Amount", false);
            enableColumn(billTable, "Due", false);
            
            // Edit is offered only while a row is selected.
            if (billTable.getSelectedRow() != -1) {
                editButton.setEnabled(true);
            } else {
                editButton.setEnabled(false);
            }
        } else {
            // Only the EDIT branch changes the table's enabled state; NORMAL leaves it unchanged.
            billTable.setEnabled(true);
            generateBillsButton.setEnabled(false);
            cancelButton.setEnabled(true);
            copyCurrentReadingDateButton.setEnabled(true);
            loadButton.setEnabled(false);
            billTypeComboBox.setEnabled(false);
            monthYearField.setEnabled(false);
            buildingLookup.setEnabled(false);
            previewBillButton.setEnabled(false);
            previewSummaryButton.setEnabled(false);
            enableColumn(billTable, "Period", true);
            enableColumn(billTable, "Previous Reading", true);
            enableColumn(billTable, "Date", true);
            enableColumn(billTable, "Current Reading", true);
            enableColumn(billTable, "Price", true);
            enableColumn(billTable, "Base Amount", true);
            enableColumn(billTable, "Due", true);
            editButton.setEnabled(false);
            removeBillButton.setEnabled(false);
        }
    }
 
    /**
     * updateButtonState reads formState, so it runs after the superclass call rather than before.
     */
    @Override
    protected void setFormState(BaseForm.FormState formState) {
        super.setFormState(formState);
        updateButtonState();
    }
    
    /**
     * The buttons are updated only when a row is selected, so clearing the selection leaves Edit
     * as it was.
     */
    @Override
    protected void rowSelectionChanged() {
        if (billTable.getSelectedRow() != -1) {
            updateButtonState();
        }
        
        super.rowSelectionChanged();        
    }    
    
    /**
     * Rebuilds billList from a JPQL query built from the current filters. The joins run through
     * units to their building, so the subdivision filter uses the units' building.
     */
    private void getBills() {
        billList.clear();
        // Forgets the bills and contracts read before, which other screens (Payments) may have changed.
        entityManager.clear();
        
        StringBuilder query = new StringBuilder();
        String period = null;
        String buildingCode = null;
        
        query.append("SELECT DISTINCT bill FROM Bill bill ");
        query.append("JOIN bill.contractNo contract ");
        query.append("JOIN contract.unitcontractList unitcontract ");
        query.append("JOIN unitcontract.unitID unit ");
        query.append("JOIN unit.buildingCode building ");
        
        // A selection always exists, because the combo model is non-empty. Each branch starts the
        // WHERE clause, so the optional filters below can always begin with AND.
        if (billTypeComboBox.getSelectedItem() == "All") {
            query.append("WHERE (bill.billType = 'E' OR bill.billType = 'W' OR bill.billType = 'R') ");
        } else if (billTypeComboBox.getSelectedItem() == "Utilities") {
            query.append("WHERE (bill.billType = 'E' OR bill.billType = 'W') ");
        } else if (billTypeComboBox.getSelectedItem() == "Electricity") {
            query.append("WHERE bill.billType = 'E' ");
        } else if (billTypeComboBox.getSelectedItem() == "Water") {
            query.append("WHERE bill.billType = 'W' ");
        }
        
        // Period and building filters are added only when chosen; leaving either unset widens the
        // result to every period or every building.
        if (monthYearField.getDate() != null) {
            period = new SimpleDateFormat("yyyyMM").format(monthYearField.getDate());
        
            query.append("AND bill.period = :period ");
        }
        
        if (buildingLookup.getEntity() != null) {
            buildingCode = ((Building)buildingLookup.getEntity()).getBuildingCode();
            query.append("AND building.buildingCode = :buildingCode ");
        }
        
        // Rows come ordered by building name and then unit name; the table's own sorter may
        // reorder the view later.
        query.append(" ORDER BY building.buildingName, unit.unitName ");
        
        // The new query replaces billQuery, so each load starts with a fresh query.
        billQuery = entityManager.createQuery(query.toString());
        // Each parameter is bound only when its clause was appended above. Binding a name missing
        // from the query string throws IllegalArgumentException, so the two checks must stay in
        // step.
        if (period != null) {
            billQuery.setParameter("period", period);
        }
        if (buildingLookup.getEntity() != null) {
            billQuery.setParameter("buildingCode", buildingCode);
        }
        // With the entity manager cleared above, bypassing the shared cache makes the reload read
        // current database rows rather than cached copies.
        billQuery.setHint("javax.persistence.cache.retrieveMode", CacheRetrieveMode.BYPASS);
        // The unit name in ORDER BY joins the DISTINCT, so a bill of a contract with two units
        // comes twice; the set keeps each bill once, in order.
        billList.addAll(new LinkedHashSet<Bill>(billQuery.getResultList()));
        
        // Refreshes the controls for the current state after the reload.
        updateButtonState();
    }

    /**
     * Shows the first bill error in a dialog and blocks the save; it returns true only when every
     * bill passes.
     */
    @Override
    protected boolean baseValidation() {
        String errorMsg = getSaveError();
        
        if (!errorMsg.equals("OK")) {
            JOptionPane.showMessageDialog(this, errorMsg);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Checks bills in list order and stops at the first one whose getSaveError differs from its
     * msgNoError. For example, if the third bill fails it returns "Row # 3: " plus that message.
     * The number counts model order, not the sorted view.
     */
    private String getSaveError() {
        for (int i = 0; i < billList.size(); i++) {
            String errorMsg = billList.get(i).getSaveError();
            
            if (!errorMsg.equals(billList.get(i).msgNoError())) {
                return "Row # " + Integer.toString(i + 1) + ": " + errorMsg;
            }
        }
        // "OK" is the value baseValidation compares against to mean that no bill failed.
        return "OK";
    }
    
    private com.toedter.calendar.JDateChooser monthYearField;
    private javax.swing.JButton cancelButton;
    private javax.swing.JComboBox billTypeComboBox;
    private javax.swing.JButton copyCurrentReadingDateButton;
    private javax.swing.JButton editButton;
    private javax.swing.JButton generateBillsButton;
    private javax.swing.JButton loadButton;
    private javax.swing.JButton paidButton;
    private javax.swing.JButton previewAllBillsButton;
    private javax.swing.JButton previewBillButton;
    private javax.swing.JButton previewSummaryButton;
    private javax.swing.JButton removeBillButton;
    private javax.swing.JButton saveButton;

    /**
     * The single persistence context shared by loading, generating, editing and report previews;
     * getBills clears it on every load.
     */
    private EntityManager entityManager;
    private EntityContainer entityContainer;

    /**
     * Shared by the table binding and every handler; indexes into it are model indexes, not view
     * rows.
     */
    private List<Bill> billList;

    /**
     * Replaced on every load, so it always holds the last query getBills ran.
     */
    private Query billQuery;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JScrollPane jScrollPane2;
    private JTable billTable;
    private BaseLookup buildingLookup;
    private BindingGroup bindingGroup;
}
