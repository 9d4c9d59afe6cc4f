/*
 * A text field plus a button that lets a form pick one record of a chosen kind and shows that
 * record's text. On a button press, the control first finds the enclosing form, panel, main window
 * and entity manager by climbing the container tree. It then does one of two things: it opens a
 * modal lookup list for the lookup type and loads the chosen row through the entity manager, or,
 * in view mode, it opens a modal dialog holding the matching record panel. The picked record is
 * stored through setEntity, which fires an "entity" property change for listeners. moveDialog
 * places both kinds of dialog next to the control.
 */
package lookup;

import entity.BaseEntity;

import form.BaseForm;
import form.MainMDI;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.persistence.EntityManager;
import javax.persistence.LockModeType;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import panel.BasePanel;
import panel.BuildingPanel;
import panel.CompanyPanel;
import panel.SeriesPanel;
import panel.UnitPanel;
import panel.UserPanel;
import panel.UsergroupPanel;

public class BaseLookup extends JPanel {
    
    /**
     * Chooses which list dialog and which record panel the button opens; it must be set before the
     * first press, since both switches read it.
     */
    LookupType lookupType;
    public enum LookupType { Building, Company, Contract, Series, Unit, User, Usergroup };
    
    Object entity;
    /**
     * When true, the picked record is read with a pessimistic read lock instead of a plain find.
     */
    boolean lockEntity = false;
    
    /**
     * These context fields, entityManager included, are filled lazily on the first button press
     * from this control's ancestors; entityManager is only filled there when it is still null, so
     * a value already present is kept.
     */
    BaseForm baseForm = null;
    BasePanel basePanel  = null;
    MainMDI mainMDI = null;
    EntityManager entityManager;
    
    /**
     * Passed unchanged to each list dialog's constructor; each dialog decides how it uses the
     * text.
     */
    String filter = null;
    JButton selectButton;
    private JTextField textField;
    
    public boolean isLockEntity() {
        return lockEntity;
    }
    
    public void setLockEntity(boolean lockEntity) {
        this.lockEntity = lockEntity;
    }
    
    public String getFilter() {
        return filter;
    }
    
    public void setFilter(String filter) {
        this.filter = filter;
    }
    
    public LookupType getLookupType() {
        return lookupType;
    }
    
    public void setLookupType(LookupType lookupType) {
        this.lookupType = lookupType;
    }
    
    /**
     * Instead of greying out the control, switches the button between picking a record and only
     * viewing the current one; the action command set here is what selectButtonActionPerformed
     * branches on.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (enabled) {
            selectButton.setText("Select");
            selectButton.setActionCommand("Select");
            
        } else {
            selectButton.setText("View");
            selectButton.setActionCommand("View");
        }
    }
    
    /**
     * Sends focus to the button, the only part a user can act on since the text field is disabled,
     * and reports true whatever the button's own request returns.
     */
    @Override
    public boolean requestFocusInWindow() {
        selectButton.requestFocusInWindow();
        return true;
    }
    
    public Object getEntity() {
        return entity;
    }
    
    /**
     * Shows the record's toString text, or an empty field for null, then fires an "entity" change
     * with the old and new values so bound listeners can react; Swing fires nothing when both are
     * equal and non-null.
     */
    public void setEntity(Object entity) {
        if (entity == null) {
            textField.setText("");
            
        } else {
            textField.setText(entity.toString());
        }
        
        Object oldEntity = this.entity;
        this.entity = entity;
        firePropertyChange("entity", oldEntity, entity);
    }    
    
    public BaseLookup() {
        initComponents();
    }
    
    private void initComponents() {
        textField = new JTextField();
        selectButton = new JButton();

        setAlignmentX(0.0F);
        setAlignmentY(0.0F);
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        setPreferredSize(new Dimension(348, 27));

        textField.setHorizontalAlignment(JTextField.LEFT);
        // Display only: the field cannot be typed in, so a record can only be set through the
        // button or setEntity.
        textField.setEnabled(false);
        textField.setName("textField"); // NOI18N

        selectButton.setText("Select");
        selectButton.setAlignmentY(0.0F);
        selectButton.setName("selectButton"); // NOI18N
        selectButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                selectButtonActionPerformed(evt);
            }
        });
        // Enter on the focused button triggers the same action as a mouse click.
        selectButton.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                selectButtonKeyPressed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                    .addComponent(textField, GroupLayout.DEFAULT_SIZE, 280, Short.MAX_VALUE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(selectButton))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(selectButton)
                        .addComponent(textField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addContainerGap())
        );
    }

    private void selectButtonActionPerformed(ActionEvent evt) {
        // Runs only until a BaseForm has been found; after that the cached form, panel, window and
        // manager are reused.
        if (baseForm == null) {
            Container container = this.getParent();
            // The loop stops at the container whose parent is null, so that top-level container is
            // not tested itself; a later, outer match replaces an earlier one, so the outermost
            // BasePanel is kept.
            while (container.getParent() != null) {
                if (container instanceof BasePanel) {
                    basePanel = (BasePanel)container;
                }
                if (container instanceof BaseForm) {
                    baseForm = (BaseForm)container;
                    // The manager comes from the first, innermost form found and outer forms leave
                    // it unchanged, while each form's main window replaces any found so far.
                    if (entityManager == null) entityManager = baseForm.getBaseEntityManager();
                    mainMDI = baseForm.getMainMDI();
                }
                if (container instanceof MainMDI) {
                    mainMDI = (MainMDI)container;
                }

                container = container.getParent();
            }                   
        }
        
        // Select mode: every case gets the same window, filter and manager; the unit list is given
        // an empty building code, so it is not limited to one building.
        if (evt.getActionCommand().equals("Select")) {
            LookupDialog dialog = null;
            switch (lookupType) {
                case Building: dialog = new BuildingDialog(mainMDI, filter, entityManager); break;
                case Company: dialog = new CompanyDialog(mainMDI, filter, entityManager); break;
                case Contract: dialog = new ContractDialog(mainMDI, filter, entityManager); break;
                case Series: dialog = new SeriesDialog(mainMDI, filter, entityManager); break;
                case Unit: dialog = new UnitDialog(mainMDI, "", filter, entityManager); break;
                case User: dialog = new UserDialog(mainMDI, filter, entityManager); break;
                case Usergroup: dialog = new UsergroupDialog(mainMDI, filter, entityManager); break;
            }

            dialog.loadData();
            moveDialog(dialog); // avoid out-of-bound
            // The dialog is modal, so this call blocks until the dialog hides itself after a pick,
            // Escape or closing.
            dialog.setVisible(true);
            
            BaseEntity returnedEntity = null;
            // A null key means Escape or closing without a pick, and the lookup is then cleared
            // below.
            if (dialog.getPrimaryKey() != null) {
                if (lockEntity) {
                    try {
                        // If this locked find throws, the message below is shown and
                        // returnedEntity stays null, so setEntity clears the lookup.
                        returnedEntity = (BaseEntity)entityManager.find(dialog.getEntityClass(), dialog.getPrimaryKey(), LockModeType.PESSIMISTIC_READ);

                    } catch (Exception e) {
                    JOptionPane.showMessageDialog(baseForm, "This record is currently being used by another user. Please try again.");
                        
                    }
                    
                } else {
                    // Plain find with the dialog's entity class and the key taken from its first
                    // column.
                    returnedEntity = (BaseEntity)entityManager.find(dialog.getEntityClass(), dialog.getPrimaryKey());

                }

                setEntity(returnedEntity);
                
            } else {
                setEntity(null);
            }
            
        } else if (evt.getActionCommand().equals("View")) {
            
            // View mode: shows the current entity, inside the record panel matching the lookup
            // type, in a modal dialog.
            BaseDialog dialog = new BaseDialog(mainMDI, true);
            BasePanel panel = null;
            switch (lookupType) {
                case Building: panel = new BuildingPanel(); break;
                case Company: panel = new CompanyPanel(); break;
                case Series: panel = new SeriesPanel(); break;
                case Unit: panel = new UnitPanel(); break;
                case User: panel = new UserPanel(); break;
                case Usergroup: panel = new UsergroupPanel(); break;
            }
            // A contract has no panel to show it in.
            if (panel == null) {
                return;
            }
            
            // The panel receives the stored entity as it is, which may be null when nothing has
            // been picked.
            panel.setEntity(entity);
            dialog.getContentPane().add(panel);
            // Packed before moveDialog so the width and height used for placement are final.
            dialog.pack();
            moveDialog(dialog); // avoid out-of-bound
            dialog.setVisible(true);
            
        }
    }
    
    private void selectButtonKeyPressed(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            selectButton.doClick();
            
        }
    }
    
    /**
     * Places the dialog beside this control, choosing sides by which half of the owner window the
     * control's screen point falls in. Example: owner 1000x800, control at (700, 300) sized
     * 348x27, dialog 700x500. For x, 700 > 500 gives 700 - 700 + 348 - 5 = 343, right edges nearly
     * aligned. For y, 300 is not above 400, giving 300 + 27 + 5 = 332, just below the control.
     */
    private void moveDialog(JDialog dialog) {
        Point p = getLocationOnScreen();              
        if (p.x > dialog.getOwner().getWidth() / 2) p.move(p.x - dialog.getWidth() + getWidth() - 5, p.y);
        if (p.y > dialog.getOwner().getHeight() / 2) {
            p.move(p.x, p.y - dialog.getHeight() - 5);
        } else {
            p.move(p.x, p.y + getHeight() + 5);
        }
        dialog.setLocation(p);
    }
}
