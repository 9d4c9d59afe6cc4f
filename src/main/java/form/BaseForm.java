/*
 * A subclass hands over its table, list, entity class, entity manager, binding group, buttons and
 * editable components through the setters, and one shared listener routes each button press to the
 * matching perform method. Add and Edit begin a transaction on the entity manager, Save commits it
 * and Cancel rolls it back. setFormState moves between NORMAL, ADD and EDIT and enables the
 * controls to match. Table rows are converted to model indexes and used directly on baseList, so
 * the list must hold the table's rows in model order.
 */
package form;

import com.toedter.calendar.JDateChooser;

import entity.BaseEntity;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;

import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.swingbinding.JTableBinding;

import renderer.AmountRenderer;
import renderer.BillTypeRenderer;
import renderer.DateRenderer;
import renderer.PeriodRenderer;

/**
 * Base of every screen. Drives the add, edit, save, cancel and delete buttons handed to it over
 * baseList and baseTable within transactions of the base entity manager, and enables the buttons,
 * the table and the registered components by the form state.
 */
public class BaseForm extends JInternalFrame {

    public enum FormState { NORMAL, ADD, EDIT }

    /**
     * Starts in NORMAL; within this class only setFormState assigns it, so the enabled state of
     * the controls follows it.
     */
    protected FormState formState = FormState.NORMAL;
    protected JTable baseTable;
    /**
     * Add appends to it, Cancel and Delete remove from it, and Edit and Cancel replace elements of
     * it, each time by model index.
     */
    protected List baseList;

    /**
     * Pattern handed to the date chooser each time a date cell starts editing: two-digit month,
     * then day, then four-digit year.
     */
    protected String dateFormat = "MM/dd/yyyy";
    protected AmountRenderer amountRenderer = new AmountRenderer();
    protected DateRenderer dateRenderer = new DateRenderer();
    protected PeriodRenderer periodRenderer = new PeriodRenderer();
    protected BillTypeRenderer billTypeRenderer = new BillTypeRenderer();
    protected TableCellEditor dateEditor = new DateCellEditor();

    private String baseTitle;
    private EntityManager baseEntityManager;
    /**
     * Add instantiates it through its no-argument constructor, which must be accessible.
     */
    private Class baseClass;
    private BindingGroup baseBindingGroup;
    private JButton baseAddButton;
    private JButton baseEditButton;
    private JButton baseSaveButton;
    private JButton baseCancelButton;
    private JButton baseDeleteButton;
    /**
     * Components here are enabled in ADD only; the components in the always list are enabled in
     * both ADD and EDIT.
     */
    private final List<Component> baseEditableOnAdd = new ArrayList<>();
    private final List<Component> baseEditableAlways = new ArrayList<>();
    // The entity made by Add, persisted by Save or dropped by Cancel.
    private Object addedEntity;

    /**
     * One listener serves all five buttons and tells them apart by event source; the perform
     * methods are protected, so a subclass changes an action by overriding its method.
     */
    private final ActionListener buttonListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent evt) {
            Object source = evt.getSource();
            if (source == baseAddButton) {
                performAdd(evt);
            } else if (source == baseEditButton) {
                performEdit(evt);
            } else if (source == baseSaveButton) {
                performSave(evt);
            } else if (source == baseCancelButton) {
                performCancel(evt);
            } else if (source == baseDeleteButton) {
                performDelete(evt);
            }
        }
    };

    public String getBaseTitle() {
        return baseTitle;
    }

    /**
     * The value is kept apart from the frame title, which setTitle may change later, so
     * getBaseTitle still returns what was given here.
     */
    public void setBaseTitle(String baseTitle) {
        this.baseTitle = baseTitle;
        setTitle(baseTitle);
    }

    public EntityManager getBaseEntityManager() {
        return baseEntityManager;
    }

    /**
     * Every transaction, merge, persist and remove of the form goes through this manager, so it
     * must be set before any button is pressed.
     */
    public void setBaseEntityManager(EntityManager baseEntityManager) {
        this.baseEntityManager = baseEntityManager;
    }

    /** The MainMDI whose desktop holds this form, or null when it is on none. */
    public MainMDI getMainMDI() {
        JDesktopPane desktopPane = getDesktopPane();
        return desktopPane == null ? null : (MainMDI) SwingUtilities.getAncestorOfClass(MainMDI.class, desktopPane);
    }

    protected void setBaseTable(JTable baseTable) {
        this.baseTable = baseTable;
        // Adjusting events, such as those fired while the mouse drags across rows, are skipped, so
        // rowSelectionChanged runs once per finished change.
        baseTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent evt) {
                if (!evt.getValueIsAdjusting()) {
                    rowSelectionChanged();
                }
            }
        });
        setFormState(formState);
    }

    protected void setBaseList(List baseList) {
        this.baseList = baseList;
    }

    protected void setBaseClass(Class baseClass) {
        this.baseClass = baseClass;
    }

    protected void setBaseBindingGroup(BindingGroup baseBindingGroup) {
        this.baseBindingGroup = baseBindingGroup;
    }

    protected void setBaseAddButton(JButton button) {
        baseAddButton = button;
        listen(button);
    }

    protected void setBaseEditButton(JButton button) {
        baseEditButton = button;
        listen(button);
    }

    protected void setBaseSaveButton(JButton button) {
        baseSaveButton = button;
        listen(button);
    }

    protected void setBaseCancelButton(JButton button) {
        baseCancelButton = button;
        listen(button);
    }

    protected void setBaseDeleteButton(JButton button) {
        baseDeleteButton = button;
        listen(button);
    }

    protected void addBaseEditableOnAdd(Component... components) {
        baseEditableOnAdd.addAll(Arrays.asList(components));
        // Each registration applies the current state again, so the new components start enabled
        // or disabled to match it.
        setFormState(formState);
    }

    protected void addBaseEditableAlways(Component... components) {
        baseEditableAlways.addAll(Arrays.asList(components));
        setFormState(formState);
    }

    private void listen(JButton button) {
        // Null is accepted so that a screen may leave out buttons; enable and updateRowButtons
        // skip the missing ones too.
        if (button != null) {
            button.addActionListener(buttonListener);
        }
        setFormState(formState);
    }

    /**
     * NORMAL: table and Add on, Save, Cancel and the registered components off. ADD and EDIT: the
     * reverse, except that the "on add" components are on in ADD only.
     */
    protected void setFormState(FormState formState) {
        this.formState = formState;
        boolean normal = formState == FormState.NORMAL;
        // The table is off while adding or editing, so the selection, which validation and Cancel
        // read, cannot move to another row.
        if (baseTable != null) {
            baseTable.setEnabled(normal);
        }
        enable(baseAddButton, normal);
        enable(baseSaveButton, !normal);
        enable(baseCancelButton, !normal);
        for (Component component : baseEditableAlways) {
            component.setEnabled(!normal);
        }
        for (Component component : baseEditableOnAdd) {
            component.setEnabled(formState == FormState.ADD);
        }
        updateRowButtons();
    }

    private static void enable(JButton button, boolean enabled) {
        if (button != null) {
            button.setEnabled(enabled);
        }
    }

    // Edit and Delete work on the selected row, in NORMAL only.
    private void updateRowButtons() {
        // For example, in NORMAL with row 2 selected both buttons are on; with nothing selected
        // (-1), or in ADD or EDIT, both are off.
        boolean enabled = formState == FormState.NORMAL && baseTable != null && baseTable.getSelectedRow() != -1;
        enable(baseEditButton, enabled);
        enable(baseDeleteButton, enabled);
    }

    /**
     * A subclass that overrides this should call it, or Edit and Delete stop following the
     * selection.
     */
    protected void rowSelectionChanged() {
        updateRowButtons();
    }

    /** The entity of the selected row (the view row converted to the list index), or null. */
    protected Object fetchEntityFromList() {
        int row = baseTable.getSelectedRow();
        // With a sorter the view row differs from the list index: if sorting puts list element 4
        // on view row 0, selecting the top row returns baseList.get(4).
        return row == -1 ? null : baseList.get(baseTable.convertRowIndexToModel(row));
    }

    /** Selects and shows the row of list index row; an index outside the list selects nothing. */
    protected void selectRow(JTable table, int row) {
        if (row >= 0 && row < table.getModel().getRowCount()) {
            // convertRowIndexToView gives -1 when a filter hides that element, and then nothing is
            // selected.
            int viewRow = table.convertRowIndexToView(row);
            if (viewRow != -1) {
                table.setRowSelectionInterval(viewRow, viewRow);
                table.scrollRectToVisible(table.getCellRect(viewRow, 0, true));
            }
        }
    }

    protected void selectRow(int row) {
        selectRow(baseTable, row);
    }

    // Selects the row again so that bindings on the selected element see a replaced entity.
    private void reselectRow(int row) {
        // Clearing first forces a selection event even though the row number stays the same.
        baseTable.clearSelection();
        selectRow(row);
    }

    /** Sets editable on every column named columnName of the table's binding in the group. */
    protected void enableColumn(JTable table, String columnName, boolean editable) {
        if (baseBindingGroup == null) {
            return;
        }
        for (Binding binding : baseBindingGroup.getBindings()) {
            // Only bindings whose target is this table are touched, so other tables in the group
            // keep their settings.
            if (binding instanceof JTableBinding && ((JTableBinding) binding).getTargetObject() == table) {
                for (Object column : ((JTableBinding) binding).getColumnBindings()) {
                    if (columnName.equals(((JTableBinding.ColumnBinding) column).getColumnName())) {
                        ((JTableBinding.ColumnBinding) column).setEditable(editable);
                    }
                }
            }
        }
    }

    /** Shows the selected entity's getSaveError() unless it is its msgNoError(). */
    protected boolean baseValidation() {
        // Only the selected row is checked; the other rows of the list are not validated.
        BaseEntity entity = (BaseEntity) fetchEntityFromList();
        String error = entity.getSaveError();
        // getSaveError must not return null, because equals is called on its result.
        if (!error.equals(entity.msgNoError())) {
            JOptionPane.showMessageDialog(this, error);
            return false;
        }
        return true;
    }

    /**
     * Hooks for subclasses to veto a save or a delete; here both are allowed.
     */
    protected boolean canSave() {
        return true;
    }

    protected boolean canDelete() {
        return true;
    }

    protected void performAdd(ActionEvent evt) {
        try {
            // Building the entity first means that a failing constructor throws before any
            // transaction is begun or the list is touched.
            addedEntity = baseClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
        }
        baseEntityManager.getTransaction().begin();
        baseList.add(addedEntity);
        // The new element sits at list index size - 1, which selectRow maps to its view row, so
        // validation, which reads the selection, checks the new entity.
        selectRow(baseList.size() - 1);
        setFormState(FormState.ADD);
    }

    protected void performEdit(ActionEvent evt) {
        int row = baseTable.convertRowIndexToModel(baseTable.getSelectedRow());
        baseEntityManager.getTransaction().begin();
        // A rollback detaches the entities; merge gives the managed one, which takes the row.
        Object entity = baseEntityManager.merge(baseList.get(row));
        // The row is replaced only when merge returns another object, so it stays untouched while
        // its entity is still managed.
        if (entity != baseList.get(row)) {
            baseList.set(row, entity);
            reselectRow(row);
        }
        ((BaseEntity) entity).update();
        setFormState(FormState.EDIT);
    }

    protected void performSave(ActionEvent evt) {
        // In ADD only the new entity is persisted; in EDIT every row is merged, so edits to any
        // row become part of the commit.
        if (baseValidation() && canSave()) {
            if (formState == FormState.ADD) {
                baseEntityManager.persist(addedEntity);
            } else {
                // After a failed commit the rows are detached; merging is a no-op otherwise.
                for (Object entity : baseList) {
                    baseEntityManager.merge(entity);
                }
            }
            if (commit()) {
                // Cleared only after a successful commit, so a retried save in ADD persists the
                // same object again.
                addedEntity = null;
                setFormState(FormState.NORMAL);
            } else {
                // The failed commit ended its transaction; a new one lets the user correct and save.
                baseEntityManager.getTransaction().begin();
            }
        }
    }

    protected void performCancel(ActionEvent evt) {
        // Rollback on a transaction that is not active throws, hence the check.
        if (baseEntityManager.getTransaction().isActive()) {
            baseEntityManager.getTransaction().rollback();
        }
        if (formState == FormState.ADD) {
            // Removes by identity, working from the end, instead of calling remove(Object),
            // because equals can match another row: a new User typed as "u1" equals a stored "u1"
            // already in the list, and remove(Object) would drop the stored one.
            for (int i = baseList.size() - 1; i >= 0; i--) {
                if (baseList.get(i) == addedEntity) {
                    baseList.remove(i);
                }
            }
            addedEntity = null;
        } else if (formState == FormState.EDIT && baseTable.getSelectedRow() != -1) {
            int row = baseTable.convertRowIndexToModel(baseTable.getSelectedRow());
            // After the rollback the row is detached; merge gives a managed copy and refresh
            // reloads it from the database, dropping the edits, before it takes the row back.
            Object entity = baseEntityManager.merge(baseList.get(row));
            baseEntityManager.refresh(entity);
            baseList.set(row, entity);
            reselectRow(row);
        }
        setFormState(FormState.NORMAL);
    }

    protected void performDelete(ActionEvent evt) {
        // The confirmation is asked only when a row is selected and canDelete allows the delete,
        // because || stops at the first true test.
        if (baseTable.getSelectedRow() == -1 || !canDelete()
                || JOptionPane.showConfirmDialog(this, "Delete the selected record?", getTitle(), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }
        int row = baseTable.convertRowIndexToModel(baseTable.getSelectedRow());
        baseEntityManager.getTransaction().begin();
        // remove needs a managed entity, so the row is merged first.
        baseEntityManager.remove(baseEntityManager.merge(baseList.get(row)));
        // The row leaves the list only if the commit succeeded; on failure it stays and the form
        // remains in NORMAL.
        if (commit()) {
            baseList.remove(row);
        }
    }

    // A failed commit is shown; its transaction is then over.
    private boolean commit() {
        try {
            baseEntityManager.getTransaction().commit();
            return true;
        } catch (RuntimeException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage());
            return false;
        }
    }

    /** Cell editor of Date values: a date chooser in dateFormat. */
    private class DateCellEditor extends AbstractCellEditor implements TableCellEditor {

        private final JDateChooser dateChooser = new JDateChooser();

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            // The format is read at each edit start, so a subclass that changes dateFormat affects
            // the next edit.
            dateChooser.setDateFormatString(dateFormat);
            // The cell value must be a Date or null; any other type fails the cast.
            dateChooser.setDate((Date) value);
            return dateChooser;
        }

        @Override
        public Object getCellEditorValue() {
            return dateChooser.getDate();
        }
    }
}
