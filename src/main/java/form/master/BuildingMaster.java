/*
 * Shows every Company row in a table and edits the selected one through a BuildingPanel
 * counterpart for subdivisions, loading all Building rows once through a JPQL query into an
 * observable list. initComponents opens an entity manager on the "PU" unit, binds the list to the
 * table as four read-only columns and binds the table's selected element to the panel's entity.
 * The constructor then hands the same table, list, entity manager, buttons and filter controls to
 * the BaseMaster and BaseForm setters, so it has to run after initComponents. Saving goes through
 * canSaveCode, which refuses an added row whose primary key the entity manager already finds.
 */
package form.master;

import entity.Building;
import entity.Company;

import java.beans.Beans;
import java.util.Collections;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.persistence.Query;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

import panel.BuildingPanel;

/**
 * Master form listing every subdivision (Building) above a detail panel. The add, edit, save,
 * cancel, delete and filter controls are handed to BaseMaster, which drives them.
 */
public class BuildingMaster extends BaseMaster {

    private JButton addButton;
    private JButton cancelButton;
    private JButton deleteButton;
    private JButton editButton;
    /**
     * One entity manager per form instance, from a factory this form creates; null at design time.
     */
    private EntityManager entityManager;
    private JButton filterButton;
    private JComboBox filterComboBox;
    private JTextField filterField;
    private JScrollPane jScrollPane1;
    private JButton saveButton;
    /**
     * Wrapped as an observable list so the table binding sees rows added to or removed from it
     * after binding; this same instance goes to setBaseList.
     */
    private List<Building> buildingList;
    private BuildingPanel buildingPanel;
    private Query buildingQuery;
    private JTable buildingTable;
    private BindingGroup bindingGroup;

    /** Creates new form BuildingMaster */
    public BuildingMaster() {
        // Components must exist before the calls below hand these same instances to the base
        // class; running them first would pass nulls.
        initComponents();

        // The combo is set before the table: fillFilterCombo in BaseMaster skips while the table
        // is still null, then setBaseTable fills it with the model's column names in model order
        // (Code, Name, Short Name, Company). The selected combo index is therefore the model
        // column filter() reads; choosing Name gives index 1.
        setBaseFilterCombo(filterComboBox);
        setBaseFilterField(filterField);
        // The button's listener calls filter(), which reads the combo and field set just above.
        setBaseFilterButton(filterButton);
        setBaseTable(buildingTable);
        setBaseList(buildingList);
        setBaseClass(Building.class);
        // This is the entity manager that loaded buildingList; canSaveCode looks for an existing
        // primary key through getBaseEntityManager().
        setBaseEntityManager(entityManager);
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseDeleteButton(deleteButton);
        setBaseEditButton(editButton);

        // The panel's fields are registered with the base class, split into those editable only
        // when adding and those editable whenever editing.
        addBaseEditableOnAdd(buildingPanel.getBaseEditableOnAdd());
        addBaseEditableAlways(buildingPanel.getBaseEditableAlways());
    }

    /**
     * Creates every component, opens the persistence context, loads the rows and sets up bindings
     * and layout; the unchecked warnings come from the raw JTableBinding and JComboBox and the
     * untyped getResultList result.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {
        bindingGroup = new BindingGroup();

        // At design time no database is opened and the list stays empty, so the form builder can
        // draw the form without the persistence unit.
        entityManager = Beans.isDesignTime()?null:Persistence.createEntityManagerFactory("PU").createEntityManager();
        // Rows load once when the form opens, sorted as the query says.
        buildingQuery = Beans.isDesignTime()?null:entityManager.createQuery("SELECT b FROM Building b ORDER BY b.buildingName");
        // At design time Collections.emptyList() is used, which cannot be added to; at run time
        // the query result is wrapped as an observable list.
        buildingList = Beans.isDesignTime()?Collections.emptyList():ObservableCollections.observableList(buildingQuery.getResultList());
        jScrollPane1 = new JScrollPane();
        buildingTable = new JTable();
        filterComboBox = new JComboBox();
        filterField = new JTextField();
        filterButton = new JButton();
        editButton = new JButton();
        deleteButton = new JButton();
        cancelButton = new JButton();
        saveButton = new JButton();
        addButton = new JButton();
        // The panel exists before the selection binding below targets it and before the
        // constructor reads its editable field lists.
        buildingPanel = new BuildingPanel();

        setClosable(true);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        buildingTable.setName("buildingTable"); // NOI18N

        // READ_WRITE binding over buildingList: each list element becomes one row, and the column
        // bindings below read its properties by EL expression.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, buildingList, buildingTable, "buildingTableElements");
        // Column order here sets the model column indexes (Code 0, Name 1, Short Name 2, Company
        // 3) and the order of names in the filter combo.
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${buildingCode}"));
        columnBinding.setColumnName("Code");
        columnBinding.setColumnClass(String.class);
        // The columns are read only; values change through the panel under the table.
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${buildingName}"));
        columnBinding.setColumnName("Name");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${shortName}"));
        columnBinding.setColumnName("Short Name");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${companyCode}"));
        columnBinding.setColumnName("Company");
        // Filtering on this column compares against the lowercased toString() of the Company
        // value, and a row whose company is null never matches a non-empty filter.
        columnBinding.setColumnClass(Company.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);

        // Binding now puts the list-backed model on the table before it goes into the scroll pane.
        jTableBinding.bind();
        jScrollPane1.setViewportView(buildingTable);

        filterComboBox.setName("filterComboBox"); // NOI18N

        filterField.setName("filterField"); // NOI18N

        filterButton.setMnemonic('F');
        filterButton.setText("Filter");
        filterButton.setName("filterButton"); // NOI18N

        editButton.setMnemonic('E');
        editButton.setText("Edit");
        editButton.setName("editButton"); // NOI18N

        deleteButton.setMnemonic('D');
        deleteButton.setText("Delete");
        deleteButton.setName("deleteButton"); // NOI18N

        cancelButton.setMnemonic('C');
        cancelButton.setText("Cancel");
        cancelButton.setName("cancelButton"); // NOI18N

        saveButton.setMnemonic('S');
        saveButton.setText("Save");
        saveButton.setName("saveButton"); // NOI18N

        addButton.setMnemonic('A');
        addButton.setText("Add");
        addButton.setName("addButton"); // NOI18N

        buildingPanel.setName("buildingPanel"); // NOI18N

        // Keeps the panel's entity in step with the row selected in the table.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, buildingTable, ELProperty.create("${selectedElement}"), buildingPanel, BeanProperty.create("entity"), "buildingPanelEntity");
        // Added to the group rather than bound here, so it starts only when bindingGroup.bind()
        // runs after layout.
        bindingGroup.addBinding(binding);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally the table, filter row, button row and panel share one column: the combo is
        // fixed at 228 pixels, the field starts at 301 and takes extra width, and a gap with zero
        // minimum pushes Add, Edit, Delete, Save and Cancel to the right edge.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 608, Short.MAX_VALUE)
                .addGroup(layout.createSequentialGroup()
                .addComponent(filterComboBox, GroupLayout.PREFERRED_SIZE, 228, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(filterField, GroupLayout.DEFAULT_SIZE, 301, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(filterButton))
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(0, 0, Short.MAX_VALUE)
                .addComponent(addButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(editButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(deleteButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(saveButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cancelButton))
                .addComponent(buildingPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
                );
        // Vertically the filter row and the button row align on text baseline, the table starts at
        // 212 pixels and absorbs extra height, and the panel stays at its preferred height.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(filterComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(filterButton)
                .addComponent(filterField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 212, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(buildingPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(saveButton)
                .addComponent(editButton)
                .addComponent(addButton)
                .addComponent(cancelButton)
                .addComponent(deleteButton))
                .addContainerGap())
                );

        // Binds the remaining bindings; the table binding was already bound above.
        bindingGroup.bind();

        pack();
    }

    /**
     * Only an added Building whose primary key is already stored is refused, with the message
     * shown in a dialog; saving an edited row always passes because canSaveCode checks for the ADD
     * state first.
     */
    @Override
    protected boolean canSave() {
        return canSaveCode("Subdivision already exists.");
    }
}
