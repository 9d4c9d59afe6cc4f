/*
 * Lays out a code row and a next-number row and ties each text field both ways to the panel's
 * entity. The two bindings are activated together once the layout is done. The overrides return
 * new arrays that list the code field for adding only and the next-number field for adding and
 * editing.
 */
package panel;

import java.awt.Component;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;

/**
 * Detail panel of a Series, its fields bound to the panel's entity; the next number goes through
 * beansbinding's default String converter. Fields start disabled; the form enables them while
 * adding or editing.
 */
public class SeriesPanel extends BasePanel {

    private JTextField codeField;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JTextField nextNoField;
    /**
     * Groups both bindings so they are bound together at the end of initComponents and not one by
     * one.
     */
    private BindingGroup bindingGroup;

    /** Creates new form SeriesPanel */
    public SeriesPanel() {
        initComponents();
    }

    @Override
    public Component[] getBaseEditableOnAdd() {
        return new Component[] {codeField};
    }

    @Override
    public Component[] getBaseEditableAlways() {
        return new Component[] {nextNoField};
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {
        bindingGroup = new BindingGroup();

        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        codeField = new JTextField();
        nextNoField = new JTextField();

        jLabel1.setText("Code:");
        jLabel2.setText("Next Number:");
        codeField.setName("codeField"); // NOI18N
        codeField.setEnabled(false);
        nextNoField.setName("nextNoField"); // NOI18N
        // Created disabled; nothing in this class enables it, so any enabling is left to whoever
        // uses the arrays returned above.
        nextNoField.setEnabled(false);

        // Follows entity.seriesCode through the panel's entity property, so it updates only when
        // the panel reports that property changing.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${entity.seriesCode}"), codeField, BeanProperty.create("text"));
        bindingGroup.addBinding(binding);
        // Both directions pass through the converter named in the class comment. The field shows
        // the number's string form, and typed text is stored only if it converts back.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${entity.nextNo}"), nextNoField, BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // Both fields are fixed at 120 pixels, with minimum, preferred and maximum equal, so
        // neither widens with the panel. The labels share a right-aligned column.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(jLabel1)
                .addComponent(jLabel2))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(codeField, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                .addComponent(nextNoField, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
                );
        // The two rows align label and field on the text baseline, and the stretchable gap at the
        // end keeps them at the top when the panel is taller.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel1)
                .addComponent(codeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel2)
                .addComponent(nextNoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );

        // Activates the group last, after all bindings exist and the layout is in place.
        bindingGroup.bind();
    }
}
