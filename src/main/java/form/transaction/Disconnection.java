/*
 * Sets the water status of a subdivision's active contracts as one batch. Load reads that
 * subdivision's contracts afresh into the bound table. Edit opens one transaction over all of them
 * and unlocks the Water Status column until Save or Cancel. The constructor gives the table, list,
 * entity manager and edit, save and cancel buttons to BaseForm, but no add button. The overrides
 * replace edit and cancel, check every listed contract before saving, and lock Load and the
 * subdivision while an edit is open.
 */
package form.transaction;

import entity.Contract;

import form.BaseForm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.util.Collections;
import java.util.List;

import javax.persistence.CacheRetrieveMode;
import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.persistence.Query;
import javax.swing.DefaultCellEditor;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;

import lookup.BaseLookup;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

import renderer.ElectricityStatusRenderer;

/**
 * Lists a subdivision's active contracts with their balance and reconnection fee due, and sets
 * their water status (A active, D disconnected, N none) through Edit, Save and Cancel.
 */
public class Disconnection extends BaseTransaction {

    public Disconnection() {
        initComponents();

        setBaseTable(contractTable);
        setBaseList(contractList);
        setBaseClass(Contract.class);
        setBaseEntityManager(entityManager);
        setBaseBindingGroup(bindingGroup);
        setBaseEditButton(editButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {
        bindingGroup = new BindingGroup();

        // At design time, neither an entity manager nor a query exists; at run time, this screen
        // holds its own EntityManager from unit PU.
        entityManager = Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU").createEntityManager();
        // Empty until Load.
        contractQuery = Beans.isDesignTime() ? null : entityManager.createQuery("SELECT c FROM Contract c WHERE 0 = 1");
        // The observable wrapper lets the table follow the clear and addAll calls in getContracts.
        contractList = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(contractQuery.getResultList());
        jLabel1 = new JLabel();
        buildingLookup = new BaseLookup();
        loadButton = new JButton();
        jScrollPane1 = new JScrollPane();
        contractTable = new JTable();
        editButton = new JButton();
        saveButton = new JButton();
        cancelButton = new JButton();

        setClosable(true);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);

        jLabel1.setText("Subdivision:");
        buildingLookup.setLookupType(BaseLookup.LookupType.Building);
        buildingLookup.setName("buildingLookup");

        loadButton.setMnemonic('L');
        loadButton.setText("Load");
        loadButton.setName("loadButton");
        loadButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                loadButtonActionPerformed(evt);
            }
        });

        // Only Water Status is ever editable, and only in EDIT (see setFormState).
        contractTable.setName("contractTable");
        contractTable.setRowHeight(20);
        // The binding is READ_WRITE, so once the column is opened for editing, a status chosen in
        // a cell is written into that row's Contract, which is still inside the open transaction.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, contractList, contractTable, "contractTableElements");
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${customerName}"));
        columnBinding.setColumnName("Customer");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${balance}"));
        columnBinding.setColumnName("Balance");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${reconnection}"));
        columnBinding.setColumnName("Reconnection Fee");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${waterStatus}"));
        columnBinding.setColumnName("Water Status");
        columnBinding.setColumnClass(Character.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane1.setViewportView(contractTable);
        if (contractTable.getColumnModel().getColumnCount() > 0) {
            // Column 0 is Customer and gets extra width; columns 1 and 2 are the two amounts.
            // Column 3, Water Status, is edited through a combo box that offers only A, D and N,
            // so no other code can be entered in the table.
            contractTable.getColumnModel().getColumn(0).setPreferredWidth(250);
            contractTable.getColumnModel().getColumn(1).setCellRenderer(amountRenderer);
            contractTable.getColumnModel().getColumn(2).setCellRenderer(amountRenderer);
            contractTable.getColumnModel().getColumn(3).setCellRenderer(new ElectricityStatusRenderer());
            contractTable.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(new JComboBox(new Character[] { 'A', 'D', 'N' })));
        }

        editButton.setMnemonic('E');
        editButton.setText("Edit");
        editButton.setName("editButton");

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
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(buildingLookup, GroupLayout.PREFERRED_SIZE, 434, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(loadButton))
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 640, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(editButton)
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
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jLabel1)
                    .addComponent(buildingLookup, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(loadButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(editButton)
                    .addComponent(saveButton)
                    .addComponent(cancelButton))
                .addContainerGap())
        );

        bindingGroup.bind();

        pack();
    }

    private void loadButtonActionPerformed(ActionEvent evt) {
        // Selects the first row after a load, so the form starts with a current contract; an empty
        // result leaves nothing selected.
        getContracts();
        if (!contractList.isEmpty()) selectRow(contractTable, 0);
    }

    /** Replaces the list with the chosen subdivision's active contracts, read afresh. */
    private void getContracts() {
        contractList.clear();
        // Forgets the contracts read before, which other screens (Generate Bills) may have changed.
        entityManager.clear();
        // With no subdivision chosen, the list stays empty. The query keeps only contracts with
        // status A, sorted by customer. The BYPASS hint skips the shared cache as well, so
        // balances and fees come from the database.
        if (buildingLookup.getEntity() != null) {
            contractQuery = entityManager.createQuery("SELECT c FROM Contract c WHERE c.status = 'A' AND c.buildingCode = :building ORDER BY c.customerName");
            contractQuery.setParameter("building", buildingLookup.getEntity());
            contractQuery.setHint("javax.persistence.cache.retrieveMode", CacheRetrieveMode.BYPASS);
            contractList.addAll(contractQuery.getResultList());
        }
    }

    /** Every listed contract is part of the edit; the statuses change in the table. */
    @Override
    protected void performEdit(ActionEvent evt) {
        // All listed contracts are already managed by this EntityManager, so every status picked
        // in the table belongs to this one transaction until the save or the rollback in
        // performCancel ends it.
        entityManager.getTransaction().begin();
        setFormState(BaseForm.FormState.EDIT);
    }

    /** Rolls back and reloads, as the rolled-back contracts no longer match the stored ones. */
    @Override
    protected void performCancel(ActionEvent evt) {
        // Rolls back before leaving EDIT. The state returns to NORMAL first, which re-enables
        // Load, and then the list is reread.
        entityManager.getTransaction().rollback();
        setFormState(BaseForm.FormState.NORMAL);
        getContracts();
    }

    /** Checks every listed contract, not only the selected one. */
    @Override
    protected boolean baseValidation() {
        // Stops at the first failing contract in list order and shows its customer's name before
        // the message. A contract passes when getSaveError equals its msgNoError value, compared
        // with equals, so getSaveError must not return null. An empty list passes.
        for (Contract contract : contractList) {
            String errorMsg = contract.getSaveError();
            if (!errorMsg.equals(contract.msgNoError())) {
                JOptionPane.showMessageDialog(this, contract.getCustomerName() + ": " + errorMsg);
                return false;
            }
        }
        return true;
    }

    /** The table stays usable while editing; Load and the subdivision only in NORMAL. */
    @Override
    protected void setFormState(BaseForm.FormState formState) {
        // BaseForm applies its own state rules first, and these lines then override them: the
        // table stays enabled in every state, and the Water Status column is open in every state
        // except NORMAL.
        super.setFormState(formState);
        contractTable.setEnabled(true);
        loadButton.setEnabled(formState == BaseForm.FormState.NORMAL);
        buildingLookup.setEnabled(formState == BaseForm.FormState.NORMAL);
        enableColumn(contractTable, "Water Status", formState != BaseForm.FormState.NORMAL);
    }

    private BaseLookup buildingLookup;
    private JButton cancelButton;
    /**
     * The list behind the table, shared with BaseForm; getContracts refills it in place instead of
     * replacing it, which keeps the table binding attached.
     */
    private List<Contract> contractList;
    private Query contractQuery;
    private JTable contractTable;
    private JButton editButton;
    /**
     * Shared with BaseForm; performEdit and performCancel begin and roll back its transaction
     * directly.
     */
    private EntityManager entityManager;
    private JLabel jLabel1;
    private JScrollPane jScrollPane1;
    private JButton loadButton;
    private JButton saveButton;
    private BindingGroup bindingGroup;
}
