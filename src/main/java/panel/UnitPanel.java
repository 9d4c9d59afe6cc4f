/*
 * Builds a six-row form for a unit: a subdivision lookup, block, lot, extension, unit name and
 * square meters. Five rows are bound both ways to the panel's entity, and the unit name row is
 * bound one way, from entity to field. The lookup is listed for adding only, and block, lot,
 * extension and square meters for adding and editing. The unit name field is in neither list and
 * cannot be typed in. All bindings share one group that is bound once, after the layout is built.
 */
package panel;

import java.awt.Component;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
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
 * Detail panel of a Unit. The fields are bound to the panel's entity; the unit name is read only,
 * as the unit derives it from block, lot and extension. Fields start disabled; the form enables
 * them while adding or editing.
 */
public class UnitPanel extends BasePanel {

    private JTextField blockField;
    /**
     * Stands for the subdivision; its value is bound through the lookup's entity property, not
     * through text.
     */
    private BaseLookup buildingLookup;
    private JTextField extensionField;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JTextField lotField;
    private JTextField squareMetersField;
    private JTextField unitNameField;
    /**
     * Collects the six bindings so one bind call activates them together.
     */
    private BindingGroup bindingGroup;

    /** Creates new form UnitPanel */
    public UnitPanel() {
        initComponents();
    }

    @Override
    public Component[] getBaseEditableOnAdd() {
        // Returns a new array each call; only the lookup is listed here.
        return new Component[] {buildingLookup};
    }

    @Override
    public Component[] getBaseEditableAlways() {
        // Returns a new array each call. The unit name field is left out of both arrays, since its
        // value only comes from the entity.
        return new Component[] {blockField, lotField, extensionField, squareMetersField};
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {
        bindingGroup = new BindingGroup();

        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        jLabel6 = new JLabel();
        buildingLookup = new BaseLookup();
        blockField = new JTextField();
        lotField = new JTextField();
        extensionField = new JTextField();
        unitNameField = new JTextField();
        squareMetersField = new JTextField();

        jLabel1.setText("Subdivision:");
        jLabel2.setText("Block:");
        jLabel3.setText("Lot:");
        jLabel4.setText("Extension:");
        jLabel5.setText("Unit Name:");
        jLabel6.setText("Square Meters:");

        // Sets the lookup to its Building kind before the binding below links it to
        // entity.buildingCode.
        buildingLookup.setLookupType(BaseLookup.LookupType.Building);
        buildingLookup.setName("buildingLookup"); // NOI18N
        buildingLookup.setEnabled(false);
        blockField.setName("blockField"); // NOI18N
        blockField.setEnabled(false);
        lotField.setName("lotField"); // NOI18N
        lotField.setEnabled(false);
        extensionField.setName("extensionField"); // NOI18N
        extensionField.setEnabled(false);
        // Unlike the other fields, it is made read-only but not disabled. It is also bound READ
        // only, so nothing typed or pasted could reach the entity anyway.
        unitNameField.setEditable(false);
        unitNameField.setName("unitNameField"); // NOI18N
        squareMetersField.setName("squareMetersField"); // NOI18N
        squareMetersField.setEnabled(false);

        // Number fields go through beansbinding's default String converters; text that is not a
        // number is not written to the entity.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${entity.buildingCode}"), buildingLookup, BeanProperty.create("entity"));
        // Adds the lookup binding, which pairs entity.buildingCode with the lookup's entity
        // property in both directions.
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${entity.block}"), blockField, BeanProperty.create("text"));
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${entity.lot}"), lotField, BeanProperty.create("text"));
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${entity.extension}"), extensionField, BeanProperty.create("text"));
        bindingGroup.addBinding(binding);
        // One-way binding: the field shows entity.unitName, and edits to block, lot or extension
        // appear here only when the entity reports a unitName change.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, this, ELProperty.create("${entity.unitName}"), unitNameField, BeanProperty.create("text"));
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${entity.squareMeters}"), squareMetersField, BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // Labels form a right-aligned column. The lookup starts at 348 pixels and may grow with
        // the panel. Block, lot and extension are fixed at 80 pixels, unit name at 200 and square
        // meters at 120.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(jLabel1)
                .addComponent(jLabel2)
                .addComponent(jLabel3)
                .addComponent(jLabel4)
                .addComponent(jLabel5)
                .addComponent(jLabel6))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(buildingLookup, GroupLayout.DEFAULT_SIZE, 348, Short.MAX_VALUE)
                .addComponent(blockField, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                .addComponent(lotField, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                .addComponent(extensionField, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                .addComponent(unitNameField, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
                .addComponent(squareMetersField, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
                );
        // The lookup row centres label and lookup vertically, while every other row aligns on the
        // text baseline. The trailing stretchable gap keeps all six rows at the top.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(jLabel1)
                .addComponent(buildingLookup, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel2)
                .addComponent(blockField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel3)
                .addComponent(lotField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel4)
                .addComponent(extensionField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel5)
                .addComponent(unitNameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel6)
                .addComponent(squareMetersField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );

        // Runs last, so every binding is active from the start and the fields show the current
        // entity.
        bindingGroup.bind();
    }
}
