/*
 * Builds a Swing form with four label and field rows for a user record and ties each field both
 * ways to a property of the panel's entity through one BindingGroup. The constructor runs
 * initComponents, which creates the components, disables them, adds the bindings and lays out the
 * rows. bind() runs last, so every binding is live from construction. The two overrides hand the
 * base panel the components it may turn on: the code field in one array, and name, password and
 * group lookup in the other.
 */
package panel;

import java.awt.Component;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import lookup.BaseLookup;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;

/**
 * Detail panel of a user account: code, name, password and access group, bound to the entity.
 * Fields start disabled; the form enables them while adding or editing.
 */
public class UserPanel extends BasePanel {

    /**
     * Each component is created in initComponents and kept here so the overrides return the same
     * instances that are laid out and bound.
     */
    private JTextField codeField;
    private JLabel codeLabel;
    private JLabel groupLabel;
    private BaseLookup groupLookup;
    private JTextField nameField;
    private JLabel nameLabel;
    private JLabel passwordLabel;
    private JPasswordField passwordField;
    /**
     * Holds the four bindings; none of them syncs until bind() is called at the end of
     * initComponents.
     */
    private BindingGroup bindingGroup;

    /** Creates new form UserPanel */
    public UserPanel() {
        initComponents();
    }

    @Override
    public Component[] getBaseEditableOnAdd() {
        // Only the code field is returned here, and it is absent from the other array, so the two
        // lists never name the same component.
        return new Component[]{codeField};
    }

    @Override
    public Component[] getBaseEditableAlways() {
        // The lookup is returned alongside the text fields, so whatever the base panel does with
        // this array applies to it as well.
        return new Component[]{nameField, passwordField, groupLookup};
    }

    private void initComponents() {
        bindingGroup = new BindingGroup();

        codeLabel = new JLabel();
        codeField = new JTextField();
        nameLabel = new JLabel();
        nameField = new JTextField();
        passwordLabel = new JLabel();
        passwordField = new JPasswordField();
        groupLabel = new JLabel();
        groupLookup = new BaseLookup();

        codeLabel.setText("Code:");
        codeField.setName("codeField"); // NOI18N
        // All four inputs start disabled here, and nothing in this class enables them.
        codeField.setEnabled(false);
        nameLabel.setText("Name:");
        nameField.setName("nameField"); // NOI18N
        nameField.setEnabled(false);
        passwordLabel.setText("Password:");
        passwordField.setName("passwordField"); // NOI18N
        passwordField.setEnabled(false);
        groupLabel.setText("Access Group:");
        // Sets which records the lookup offers: user groups.
        groupLookup.setLookupType(BaseLookup.LookupType.Usergroup);
        groupLookup.setName("groupLookup"); // NOI18N
        groupLookup.setEnabled(false);

        // READ_WRITE with source this and path entity.userCode: the field shows the entity's code,
        // and text typed into it is written back to that property.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${entity.userCode}"), codeField, BeanProperty.create("text"), "codeFieldText");
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${entity.userName}"), nameField, BeanProperty.create("text"), "nameFieldText");
        bindingGroup.addBinding(binding);
        // The password field binds through its text property, in the same way as the plain text
        // fields.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${entity.password}"), passwordField, BeanProperty.create("text"), "passwordFieldText");
        bindingGroup.addBinding(binding);
        // The lookup binds through its entity property rather than text, so groupCode receives the
        // object the lookup holds as its entity.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${entity.groupCode}"), groupLookup, BeanProperty.create("entity"), "groupLookupEntity");
        bindingGroup.addBinding(binding);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // Two columns: left-aligned labels, then fields. Code and password prefer 150 pixels and
        // name and group prefer 348, and all four may widen without limit as the panel grows.
        layout.setHorizontalGroup(
                layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(codeLabel)
                .addComponent(nameLabel)
                .addComponent(passwordLabel)
                .addComponent(groupLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(codeField, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
                .addComponent(nameField, GroupLayout.DEFAULT_SIZE, 348, Short.MAX_VALUE)
                .addComponent(passwordField, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
                .addComponent(groupLookup, GroupLayout.DEFAULT_SIZE, 348, Short.MAX_VALUE))
                .addContainerGap()
                );
        // Each row is baseline-aligned except the last, which centres the group label against the
        // lookup. PREFERRED_SIZE as minimum and maximum keeps every field at its natural height.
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
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(passwordLabel)
                .addComponent(passwordField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(groupLabel)
                .addComponent(groupLookup, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap()
                );

        // Must stay after every addBinding call: bind() activates the bindings added so far, and
        // this is where the fields first take their values from the entity.
        bindingGroup.bind();
    }
}
