/*
 * Shows every Usergroup row in groupCode order in a table whose selected row is bound into a
 * UsergroupPanel. The constructor wires the widgets, the manager and the list into BaseMaster
 * after initComponents creates them. Adding a group goes through performAdd, which first runs the
 * base add and then builds one access entry per Access row, read fresh from the database. It
 * attaches those entries to the new group and reselects its row so the panel reloads. canSave
 * supplies the duplicate-group message to the shared code check, and both bindings take effect
 * only at bind().
 */
package form.master;

import entity.Access;
import entity.Usergroup;
import entity.Usergroupaccess;

import java.awt.event.ActionEvent;
import java.beans.Beans;
import java.util.ArrayList;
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

import panel.UsergroupPanel;

/**
 * Master form of access groups above a UsergroupPanel, whose ticks grant the group's rights.
 * BaseMaster drives the buttons and the filter.
 */
public class UsergroupMaster extends BaseMaster {

    private JButton addButton;
    private JButton cancelButton;
    private JButton deleteButton;
    private JButton editButton;
    /**
     * Opened per form from unit "PU" and null at design time; besides the list query, performAdd
     * uses it to read Access rows on each add.
     */
    private EntityManager entityManager;
    private JButton filterButton;
    private JComboBox filterComboBox;
    private JTextField filterField;
    private JScrollPane jScrollPane1;
    private JButton saveButton;
    /**
     * Observable result list; the same instance is bound to the table and handed to setBaseList,
     * and performAdd looks the new group up in it.
     */
    private List<Usergroup> usergroupList;
    private UsergroupPanel usergroupPanel;
    private Query usergroupQuery;
    private JTable usergroupTable;
    private BindingGroup bindingGroup;

    /** Creates new form UsergroupMaster */
    public UsergroupMaster() {
        // Runs before the setters, which would otherwise receive null fields.
        initComponents();

        setBaseFilterCombo(filterComboBox);
        setBaseFilterField(filterField);
        setBaseFilterButton(filterButton);
        setBaseTable(usergroupTable);
        setBaseList(usergroupList);
        setBaseClass(Usergroup.class);
        setBaseEntityManager(entityManager);
        setBaseAddButton(addButton);
        setBaseSaveButton(saveButton);
        setBaseCancelButton(cancelButton);
        setBaseDeleteButton(deleteButton);
        setBaseEditButton(editButton);

        // Registers the panel's two editable-component groups with the base form; the panel was
        // created in initComponents.
        addBaseEditableOnAdd(usergroupPanel.getBaseEditableOnAdd());
        addBaseEditableAlways(usergroupPanel.getBaseEditableAlways());
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {
        bindingGroup = new BindingGroup();

        // Design time yields a null manager, a null query and an empty list, so no database is
        // touched while the form is being drawn.
        entityManager = Beans.isDesignTime()?null:Persistence.createEntityManagerFactory("PU").createEntityManager();
        usergroupQuery = Beans.isDesignTime()?null:entityManager.createQuery("SELECT g FROM Usergroup g ORDER BY g.groupCode");
        // The query runs once, here; later changes show in the table only when they are made on
        // this observable list.
        usergroupList = Beans.isDesignTime()?Collections.emptyList():ObservableCollections.observableList(usergroupQuery.getResultList());
        jScrollPane1 = new JScrollPane();
        usergroupTable = new JTable();
        filterComboBox = new JComboBox();
        filterField = new JTextField();
        filterButton = new JButton();
        editButton = new JButton();
        deleteButton = new JButton();
        cancelButton = new JButton();
        saveButton = new JButton();
        addButton = new JButton();
        usergroupPanel = new UsergroupPanel();

        setClosable(true);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        usergroupTable.setName("usergroupTable"); // NOI18N

        // Only code and name are shown, both read-only in the table; the access entries are edited
        // through the panel.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, usergroupList, usergroupTable, "usergroupTableElements");
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${groupCode}"));
        columnBinding.setColumnName("Code");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${groupName}"));
        columnBinding.setColumnName("Name");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);

        jScrollPane1.setViewportView(usergroupTable);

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

        usergroupPanel.setName("usergroupPanel"); // NOI18N

        // The table's selected element is written into the panel's entity property, so the panel
        // follows the selected group.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, usergroupTable, ELProperty.create("${selectedElement}"), usergroupPanel, BeanProperty.create("entity"), "usergroupPanelEntity");
        bindingGroup.addBinding(binding);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Table and panel stretch across the window, and a zero-minimum stretching gap
        // right-aligns the five buttons.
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
                .addComponent(usergroupPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
                );
        // Only the table grows vertically (212 preferred, unbounded maximum); the panel keeps its
        // preferred height.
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
                .addComponent(usergroupPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(saveButton)
                .addComponent(editButton)
                .addComponent(addButton)
                .addComponent(cancelButton)
                .addComponent(deleteButton))
                .addContainerGap())
                );

        // Activates both bindings together, after all of them have been added.
        bindingGroup.bind();

        pack();
    }

    @Override
    protected boolean canSave() {
        // Saving goes ahead only when canSaveCode returns true; the text passed is this form's
        // message for an existing access group.
        return canSaveCode("Access group already exists.");
    }

    /** A new group gets one Usergroupaccess per Access, unticked, so the ticks can grant any. */
    @Override
    protected void performAdd(ActionEvent evt) {
        // The base add runs first; the entity fetchEntityFromList then returns is cast to
        // Usergroup, so a value of any other type would throw ClassCastException.
        super.performAdd(evt);
        Usergroup usergroup = (Usergroup) fetchEntityFromList();
        // A new list on every add, which replaces whatever access list the group held before.
        List<Usergroupaccess> accessList = new ArrayList<Usergroupaccess>();
        // Access rows are queried on every add, not cached, so rows created after the form opened
        // are included. For example, three Access rows give the group three entries, ordered by
        // accessCode.
        for (Access access : entityManager.createQuery("SELECT a FROM Access a ORDER BY a.accessCode", Access.class).getResultList()) {
            Usergroupaccess usergroupaccess = new Usergroupaccess();
            usergroupaccess.setGroupCode(usergroup);
            usergroupaccess.setAccessCode(access);
            usergroupaccess.setStatus('I');
            accessList.add(usergroupaccess);
        }
        // Each entry already points back to the group through setGroupCode above, so both
        // directions of the link are set in memory.
        usergroup.setUsergroupaccessList(accessList);
        // The list setter fires no change; selecting the row again shows the new list in the panel.
        usergroupTable.clearSelection();
        // usergroupTable has no row sorter, so the list index is also the table row; indexOf finds
        // the group through Usergroup's equals.
        selectRow(usergroupList.indexOf(usergroup));
    }
}
