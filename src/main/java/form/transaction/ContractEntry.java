/*
 * Edits customer contracts on one screen. A bound table lists every contract, ordered by
 * subdivision name and then by customer, and the fields and a unit table below it follow the
 * table's selected row through Beans Binding. The constructor builds the widgets and then gives
 * the table, list, entity manager, binding group and the four buttons to BaseForm through its
 * setters; this class adds only hooks. Each row change or cancel refills the unit list from the
 * selected contract, and the unit buttons add or remove that contract's Unitcontract links through
 * the screen's single EntityManager. When a new contract is saved, canSave numbers it from a
 * locked Series row and stamps the approval.
 */
package form.transaction;

import com.toedter.calendar.JDateChooser;

import common.LoginInfo;

import entity.Building;
import entity.Contract;
import entity.Series;
import entity.Unit;
import entity.Unitcontract;

import form.BaseForm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.LockModeType;
import javax.persistence.Persistence;
import javax.persistence.Query;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import lookup.BaseLookup;
import lookup.UnitDialog;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

import renderer.ElectricityStatusRenderer;

/**
 * Customer contracts: the list above, the selected contract's terms and units below. A new
 * contract is numbered from series CONTRACT when it is saved.
 */
public class ContractEntry extends BaseTransaction {

    /**
     * initComponents must come first, because the setters below receive the table, list, entity
     * manager and binding group that it creates; called earlier, they would hand BaseForm nulls.
     */
    public ContractEntry() {
        initComponents();

        setBaseTable(contractTable);
        setBaseList(contractList);
        setBaseClass(Contract.class);
        setBaseEntityManager(entityManager);
        setBaseBindingGroup(bindingGroup);
        setBaseAddButton(addButton);
        setBaseEditButton(editButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);

        // Only the subdivision lookup goes in the add-only group, and every other input, including
        // both unit buttons, goes in the always group; BaseForm decides which form state enables
        // each group. The end date and the unit table are left out, so neither takes direct input.
        addBaseEditableOnAdd(buildingLookup);
        addBaseEditableAlways(customerNameField, addUnitButton, removeUnitButton, monthlyRentField,
                declaredRentField, customMaintenanceField, contractStartField, numberOfMonthsField,
                waterStatusComboBox, electricityStatusComboBox, waterMultiplierField, electricityMultiplierField);
    }

    /**
     * Creates the persistence objects, the widgets, every binding and the layout, and only then
     * binds the whole group. The field bindings read contractTable's selectedElement, so they are
     * added after the table binding that fills the table.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {
        bindingGroup = new BindingGroup();

        // In a GUI builder (design time), no persistence unit is opened and the list stays empty.
        // At run time, one EntityManager from unit PU serves the whole screen: the query, the
        // dialog's finds, the persists and the series lock.
        entityManager = Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU").createEntityManager();
        contractQuery = Beans.isDesignTime() ? null : entityManager.createQuery("SELECT c FROM Contract c ORDER BY c.buildingCode.buildingName, c.customerName");
        // The query result is wrapped in an observable list so that the table binding sees adds,
        // removes and the set calls in the unit handlers as row changes.
        contractList = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(contractQuery.getResultList());
        // The units of the selected contract, refilled by showUnits.
        unitcontractList = ObservableCollections.observableList(new ArrayList<Unitcontract>());
        jScrollPane1 = new JScrollPane();
        contractTable = new JTable();
        jScrollPane2 = new JScrollPane();
        unitTable = new JTable();
        customerNameField = new JTextField();
        buildingLookup = new BaseLookup();
        addUnitButton = new JButton();
        removeUnitButton = new JButton();
        monthlyRentField = new JTextField();
        declaredRentField = new JTextField();
        customMaintenanceField = new JTextField();
        contractStartField = new JDateChooser();
        numberOfMonthsField = new JTextField();
        contractEndField = new JDateChooser();
        waterStatusComboBox = new JComboBox();
        electricityStatusComboBox = new JComboBox();
        waterMultiplierField = new JTextField();
        electricityMultiplierField = new JTextField();
        addButton = new JButton();
        editButton = new JButton();
        saveButton = new JButton();
        cancelButton = new JButton();
        JLabel customerNameLabel = new JLabel("Customer Name:");
        JLabel buildingLabel = new JLabel("Subdivision:");
        JLabel unitsLabel = new JLabel("Units:");
        JLabel monthlyRentLabel = new JLabel("Monthly Rent:");
        JLabel declaredRentLabel = new JLabel("Declared Rent:");
        JLabel customMaintenanceLabel = new JLabel("Custom Maintenance:");
        JLabel contractStartLabel = new JLabel("Contract Start:");
        JLabel numberOfMonthsLabel = new JLabel("Number of Months:");
        JLabel contractEndLabel = new JLabel("Contract End:");
        JLabel waterStatusLabel = new JLabel("Water Status:");
        JLabel electricityStatusLabel = new JLabel("Electricity Status:");
        JLabel waterMultiplierLabel = new JLabel("Water Multiplier:");
        JLabel electricityMultiplierLabel = new JLabel("Electricity Multiplier:");

        setClosable(true);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);

        contractTable.setName("contractTable"); // NOI18N
        // The table binds to contractList itself, the same list given to BaseForm through
        // setBaseList, so list changes show up as rows. Each column is marked not editable, so
        // values change only through the fields below.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, contractList, contractTable, "contractTableElements");
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${contractNo}"));
        columnBinding.setColumnName("Contract No");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${customerName}"));
        columnBinding.setColumnName("Customer");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${buildingCode}"));
        columnBinding.setColumnName("Subdivision");
        columnBinding.setColumnClass(Building.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${unitName}"));
        columnBinding.setColumnName("Unit");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${waterStatus}"));
        columnBinding.setColumnName("Water Status");
        columnBinding.setColumnClass(Character.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane1.setViewportView(contractTable);
        // The guard skips the renderer when the binding produced no columns. Index 4 is the fifth
        // bound column, Water Status, which shows its code through ElectricityStatusRenderer.
        if (contractTable.getColumnModel().getColumnCount() > 0) {
            contractTable.getColumnModel().getColumn(4).setCellRenderer(new ElectricityStatusRenderer());
        }

        unitTable.setName("unitTable"); // NOI18N
        // This binding only reads. showUnits is the single place that refills unitcontractList,
        // and the unitID paths show the linked Unit's name and area for each link.
        jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ, unitcontractList, unitTable, "unitTableElements");
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${unitID.unitName}"));
        columnBinding.setColumnName("Unit Name");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${unitID.squareMeters}"));
        columnBinding.setColumnName("Square Meters");
        columnBinding.setColumnClass(Double.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        jScrollPane2.setViewportView(unitTable);
        if (unitTable.getColumnModel().getColumnCount() > 0) {
            // Column 1 is Square Meters, shown with amountRenderer, which this class uses without
            // declaring and so comes from the base classes.
            unitTable.getColumnModel().getColumn(1).setCellRenderer(amountRenderer);
        }

        customerNameField.setName("customerNameField"); // NOI18N
        // Each bind call ties one property of the selected Contract to a field, so typing writes
        // straight into the managed entity. The lookup is bound on its entity property, so the
        // chosen Building object itself is stored, not its code.
        bind("customerName", customerNameField, "text");
        buildingLookup.setLookupType(BaseLookup.LookupType.Building);
        buildingLookup.setName("buildingLookup"); // NOI18N
        bind("buildingCode", buildingLookup, "entity");
        monthlyRentField.setName("monthlyRentField"); // NOI18N
        bind("monthlyRent", monthlyRentField, "text");
        declaredRentField.setName("declaredRentField"); // NOI18N
        bind("declaredRent", declaredRentField, "text");
        customMaintenanceField.setName("customMaintenanceField"); // NOI18N
        bind("customMaintenance", customMaintenanceField, "text");
        // dateFormat, like amountRenderer, comes from the base classes; the start and end pickers
        // share it, so both dates display alike.
        contractStartField.setDateFormatString(dateFormat);
        contractStartField.setName("contractStartField"); // NOI18N
        bind("contractStart", contractStartField, "date");
        numberOfMonthsField.setName("numberOfMonthsField"); // NOI18N
        bind("numberOfMonths", numberOfMonthsField, "text");
        // The end follows from start and months (Contract's setters), so it is only shown.
        contractEndField.setDateFormatString(dateFormat);
        contractEndField.setEnabled(false);
        contractEndField.setName("contractEndField"); // NOI18N
        // This binding only reads, so the end date can change only through the Contract and never
        // from this widget. It uses the same selectedElement path as bind.
        bindingGroup.addBinding(Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, contractTable, ELProperty.create("${selectedElement.contractEnd}"), contractEndField, BeanProperty.create("date")));
        // A Active, D Disconnected, N None
        waterStatusComboBox.setModel(new DefaultComboBoxModel(new Character[] { 'A', 'D', 'N' }));
        waterStatusComboBox.setName("waterStatusComboBox"); // NOI18N
        bind("waterStatus", waterStatusComboBox, "selectedItem");
        // Electricity uses the same three codes as water, so both boxes can only store A, D or N.
        electricityStatusComboBox.setModel(new DefaultComboBoxModel(new Character[] { 'A', 'D', 'N' }));
        electricityStatusComboBox.setName("electricityStatusComboBox"); // NOI18N
        bind("electricityStatus", electricityStatusComboBox, "selectedItem");
        waterMultiplierField.setName("waterMultiplierField"); // NOI18N
        bind("waterMultiplier", waterMultiplierField, "text");
        electricityMultiplierField.setName("electricityMultiplierField"); // NOI18N
        bind("electricityMultiplier", electricityMultiplierField, "text");

        addUnitButton.setText("Add Unit");
        addUnitButton.setName("addUnitButton"); // NOI18N
        addUnitButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addUnitButtonActionPerformed(evt);
            }
        });
        removeUnitButton.setText("Remove Unit");
        removeUnitButton.setName("removeUnitButton"); // NOI18N
        removeUnitButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                removeUnitButtonActionPerformed(evt);
            }
        });

        addButton.setMnemonic('A');
        addButton.setText("Add");
        addButton.setName("addButton"); // NOI18N
        editButton.setMnemonic('E');
        editButton.setText("Edit");
        editButton.setName("editButton"); // NOI18N
        saveButton.setMnemonic('S');
        saveButton.setText("Save");
        saveButton.setName("saveButton"); // NOI18N
        cancelButton.setMnemonic('C');
        cancelButton.setText("Cancel");
        cancelButton.setName("cancelButton"); // NOI18N

        // The contract table spans the top and takes extra width and height. Below it sit the
        // customer, subdivision and units on the left, and the ten labelled contract terms on the
        // right. The four form buttons are pushed to the right edge along the bottom.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 760, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(customerNameLabel)
                            .addComponent(buildingLabel)
                            .addComponent(unitsLabel))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(customerNameField)
                            .addComponent(buildingLookup, GroupLayout.DEFAULT_SIZE, 348, Short.MAX_VALUE)
                            .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 348, Short.MAX_VALUE)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(addUnitButton)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(removeUnitButton)))
                        .addGap(18, 18, 18)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(monthlyRentLabel)
                            .addComponent(declaredRentLabel)
                            .addComponent(customMaintenanceLabel)
                            .addComponent(contractStartLabel)
                            .addComponent(numberOfMonthsLabel)
                            .addComponent(contractEndLabel)
                            .addComponent(waterStatusLabel)
                            .addComponent(electricityStatusLabel)
                            .addComponent(waterMultiplierLabel)
                            .addComponent(electricityMultiplierLabel))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(monthlyRentField)
                            .addComponent(declaredRentField)
                            .addComponent(customMaintenanceField)
                            .addComponent(contractStartField, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
                            .addComponent(numberOfMonthsField)
                            .addComponent(contractEndField)
                            .addComponent(waterStatusComboBox)
                            .addComponent(electricityStatusComboBox)
                            .addComponent(waterMultiplierField)
                            .addComponent(electricityMultiplierField)))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(addButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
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
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(customerNameLabel)
                            .addComponent(customerNameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(buildingLabel)
                            .addComponent(buildingLookup, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(unitsLabel)
                            .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(addUnitButton)
                            .addComponent(removeUnitButton)))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(monthlyRentLabel)
                            .addComponent(monthlyRentField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(declaredRentLabel)
                            .addComponent(declaredRentField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(customMaintenanceLabel)
                            .addComponent(customMaintenanceField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(contractStartLabel)
                            .addComponent(contractStartField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(numberOfMonthsLabel)
                            .addComponent(numberOfMonthsField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(contractEndLabel)
                            .addComponent(contractEndField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(waterStatusLabel)
                            .addComponent(waterStatusComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(electricityStatusLabel)
                            .addComponent(electricityStatusComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(waterMultiplierLabel)
                            .addComponent(waterMultiplierField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(electricityMultiplierLabel)
                            .addComponent(electricityMultiplierField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(addButton)
                    .addComponent(editButton)
                    .addComponent(saveButton)
                    .addComponent(cancelButton))
                .addContainerGap())
        );

        // Binding the group once at the end starts every binding added above, including those
        // created by bind, so the fields show the selected row from the first display.
        bindingGroup.bind();

        pack();
    }

    /** Binds a property of the selected contract to a property of a field, both ways. */
    private void bind(String property, Object field, String fieldProperty) {
        // Builds the EL path from the property name. For example, bind("monthlyRent",
        // monthlyRentField, "text") gives ${selectedElement.monthlyRent} on contractTable. Because
        // of that path, a new row selection reloads the field, and an edit in the field writes
        // into that row's Contract.
        bindingGroup.addBinding(Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, contractTable, ELProperty.create("${selectedElement." + property + "}"), field, BeanProperty.create(fieldProperty)));
    }

    /**
     * Offers the vacant units of the contract's subdivision (the dialog's LEFT JOIN leaves
     * contract.ContractNo null for a unit without an active contract) and links every one picked.
     */
    private void addUnitButtonActionPerformed(ActionEvent evt) {
        // The contract comes from fetchEntityFromList. Units are offered per subdivision, so
        // without one there is nothing to list, and the handler shows a message and stops before
        // opening the dialog.
        Contract contract = (Contract) fetchEntityFromList();
        if (contract.getBuildingCode() == null) {
            JOptionPane.showMessageDialog(this, "Select subdivision.");
            return;
        }
        // The dialog gets this screen's EntityManager and the subdivision's code, so the units it
        // lists and the Units found below come from the same persistence context as the contract.
        UnitDialog dialog = new UnitDialog(getMainMDI(), contract.getBuildingCode().getBuildingCode(), "AND contract.ContractNo IS NULL", entityManager);
        dialog.loadData();
        dialog.setVisible(true);

        // A null key list means nothing was chosen, and no link is made. Each key otherwise
        // creates one Unitcontract: picking two units adds two links. Each link is set on both
        // sides, added to the contract's own list and persisted, so the contract and the context
        // agree before the save.
        if (dialog.getPrimaryKeyList() != null) {
            for (Object key : dialog.getPrimaryKeyList()) {
                Unitcontract unitcontract = new Unitcontract();
                unitcontract.setUnitID(entityManager.find(Unit.class, key));
                unitcontract.setContractNo(contract);
                contract.getUnitcontractList().add(unitcontract);
                entityManager.persist(unitcontract);
            }
        }
        // Replaced in the list so that its row reads the first unit's name again.
        contractList.set(contractList.indexOf(contract), contract);
        // Rebuilds the unit table from the contract's list, now including the new links.
        showUnits();
    }

    /**
     * Does nothing while no unit row is selected. The view index is converted to a model index so
     * that a sorted unit table still picks the right link. The link is taken off the contract's
     * list and removed from the context, then the contract row and unit table are refreshed as in
     * the add handler.
     */
    private void removeUnitButtonActionPerformed(ActionEvent evt) {
        if (unitTable.getSelectedRow() != -1) {
            Unitcontract unitcontract = unitcontractList.get(unitTable.convertRowIndexToModel(unitTable.getSelectedRow()));
            Contract contract = (Contract) fetchEntityFromList();
            contract.getUnitcontractList().remove(unitcontract);
            entityManager.remove(unitcontract);
            contractList.set(contractList.indexOf(contract), contract);
            showUnits();
        }
    }

    /** Shows the units of the selected contract. */
    private void showUnits() {
        // Clears first, so with no contract row selected the unit table ends up empty. The links
        // are copied into unitcontractList, so later changes to the contract's own list appear
        // only after the next call.
        unitcontractList.clear();
        if (contractTable.getSelectedRow() != -1) {
            unitcontractList.addAll(((Contract) fetchEntityFromList()).getUnitcontractList());
        }
    }

    /**
     * BaseForm's selection handling runs first; then the unit table is rebuilt for the newly
     * selected contract, which the single-row bindings do not cover.
     */
    @Override
    protected void rowSelectionChanged() {
        super.rowSelectionChanged();
        showUnits();
    }

    /**
     * The unit table holds copies of the links, so after BaseForm's cancel it is rebuilt to show
     * the contract's links as they now stand.
     */
    @Override
    protected void performCancel(ActionEvent evt) {
        super.performCancel(evt);
        showUnits();
    }

    /**
     * Runs after getSaveError passed. A new contract takes the next number of series CONTRACT,
     * which advances in the same transaction, and is approved by the logged-in user now.
     */
    @Override
    protected boolean canSave() {
        // Only a new contract is numbered; an edited one keeps its number and approval.
        // PESSIMISTIC_WRITE locks the CONTRACT row until the transaction ends, so two screens
        // saving at once cannot read the same next number. Example: nextNo 42 gives contract
        // number 000042 and leaves 43. %06d only pads, so 1234567 would give seven digits.
        if (formState == BaseForm.FormState.ADD) {
            Contract contract = (Contract) fetchEntityFromList();
            Series series = entityManager.find(Series.class, "CONTRACT", LockModeType.PESSIMISTIC_WRITE);
            contract.setContractNo(String.format("%06d", series.getNextNo()));
            series.setNextNo(series.getNextNo() + 1);
            contract.setApprovedBy(LoginInfo.getUser());
            contract.setApprovedDate(new Date());
        }
        // Nothing here refuses a save; the numbering above is the hook's whole purpose.
        return true;
    }

    /**
     * Contracts cannot be deleted from this screen, whatever BaseForm offers.
     */
    @Override
    protected boolean canDelete() {
        return false;
    }

    private JButton addButton;
    private JButton addUnitButton;
    private BaseLookup buildingLookup;
    private JButton cancelButton;
    private JDateChooser contractEndField;
    /**
     * The list behind the contract table, shared with BaseForm. Set calls on it refresh single
     * rows.
     */
    private List<Contract> contractList;
    private Query contractQuery;
    private JDateChooser contractStartField;
    private JTable contractTable;
    private JTextField customMaintenanceField;
    private JTextField customerNameField;
    private JTextField declaredRentField;
    private JButton editButton;
    private JComboBox electricityStatusComboBox;
    private JTextField electricityMultiplierField;
    /**
     * The screen's one persistence context, shared with BaseForm and the unit dialog.
     */
    private EntityManager entityManager;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JTextField monthlyRentField;
    private JTextField numberOfMonthsField;
    private JButton removeUnitButton;
    private JButton saveButton;
    /**
     * Copies of the selected contract's links, kept only for display in the unit table.
     */
    private List<Unitcontract> unitcontractList;
    private JTable unitTable;
    private JComboBox waterStatusComboBox;
    private JTextField waterMultiplierField;
    private BindingGroup bindingGroup;
}
