/*
 * Builds the detail form for an access group: code and name text fields plus a table of the
 * group's access entries, all bound read-write to the panel's entity in one BindingGroup.
 * initComponents creates and disables the components, adds the two field bindings and a table
 * binding over entity.usergroupaccessList, wraps the table in a scroll pane and lays it out. The
 * overrides give the base panel the code field in one array, and the name field with the whole
 * table in the other.
 */
package panel;

import java.awt.Component;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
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
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

/**
 * Detail panel of an access group: code, name, and its accesses, each with a tick that stands
 * for the access's status (ticked A, else I).
 * Fields start disabled; the form enables them while adding or editing.
 */
public class UsergroupPanel extends BasePanel {

    private JTable accessTable;
    private JTextField codeField;
    private JLabel codeLabel;
    private JScrollPane jScrollPane1;
    private JTextField nameField;
    private JLabel nameLabel;
    /**
     * Holds the two field bindings and the table binding; none of them syncs until bind() runs at
     * the end of initComponents.
     */
    private BindingGroup bindingGroup;

    /** Creates new form UsergroupPanel */
    public UsergroupPanel() {
        initComponents();
    }

    @Override
    public Component[] getBaseEditableOnAdd() {
        return new Component[]{codeField};
    }

    @Override
    public Component[] getBaseEditableAlways() {
        // The table is returned as a single component, so enabling it governs all of its rows
        // together.
        return new Component[]{nameField, accessTable};
    }

    /**
     * The raw JTableBinding and its column bindings are untyped, hence the unchecked suppression.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {
        bindingGroup = new BindingGroup();

        codeLabel = new JLabel();
        codeField = new JTextField();
        nameLabel = new JLabel();
        nameField = new JTextField();
        jScrollPane1 = new JScrollPane();
        accessTable = new JTable();

        codeLabel.setText("Code:");
        codeField.setName("codeField"); // NOI18N
        codeField.setEnabled(false);
        nameLabel.setText("Name:");
        nameField.setName("nameField"); // NOI18N
        nameField.setEnabled(false);
        accessTable.setName("accessTable"); // NOI18N
        accessTable.setEnabled(false);

        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${entity.groupCode}"), codeField, BeanProperty.create("text"), "codeFieldText");
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${entity.groupName}"), nameField, BeanProperty.create("text"), "nameFieldText");
        bindingGroup.addBinding(binding);

        ELProperty eLProperty = ELProperty.create("${entity.usergroupaccessList}");
        // One row per element of the entity's usergroupaccessList. READ_WRITE lets edits in the
        // table's editable cells flow back to those elements.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, eLProperty, accessTable, "accessTableElements");
        // Shows the code of each row's linked access record. It is read-only, so the access itself
        // cannot be changed from this table.
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${accessCode.accessCode}"));
        columnBinding.setColumnName("Access");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${status}"));
        columnBinding.setColumnName("Granted");
        // The Boolean column class makes JTable draw and edit the cell as a check box. This column
        // is not marked read-only, so it is the only cell a user can change.
        columnBinding.setColumnClass(Boolean.class);
        // The tick shows status A; ticking writes A, clearing writes I.
        columnBinding.setConverter(STATUS_CONVERTER);
        // The table binding joins the same group, so the single bind() call below covers it too.
        bindingGroup.addBinding(jTableBinding);

        // The layout places the scroll pane rather than the table, and the scroll pane also shows
        // the column header.
        jScrollPane1.setViewportView(accessTable);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // The label and field columns sit above a scroll pane that spans the full width and
        // prefers 420 pixels. Code prefers 150 and name 348, and all of them can widen.
        layout.setHorizontalGroup(
                layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(codeLabel)
                .addComponent(nameLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(codeField, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
                .addComponent(nameField, GroupLayout.DEFAULT_SIZE, 348, Short.MAX_VALUE)))
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 420, Short.MAX_VALUE))
                .addContainerGap()
                );
        // Only the scroll pane can grow vertically, from a preferred 150 pixels, so extra height
        // goes to the access list while the field rows keep their natural height.
        layout.setVerticalGroup(
                layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(codeLabel)
                .addComponent(codeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(nameLabel)
                .addComponent(nameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
                .addContainerGap()
                );

        // Must follow every addBinding call, including the table binding. It activates them all
        // and loads the current entity's values.
        bindingGroup.bind();
    }
}
