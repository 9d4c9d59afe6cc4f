package panel;

import java.awt.Component;

import javax.swing.JPanel;
import org.jdesktop.beansbinding.Converter;

/**
 * Base of the detail panels: the shown entity, to which the fields bind, and the fields a form
 * enables when adding or always when editing.
 */
public class BasePanel extends JPanel {

    /** Status A shows as ticked; ticking writes A, clearing writes I. */
    protected static final Converter<Character, Boolean> STATUS_CONVERTER = new Converter<Character, Boolean>() {
        @Override
        public Boolean convertForward(Character value) {
            return value == 'A';
        }

        @Override
        public Character convertReverse(Boolean value) {
            return value ? 'A' : 'I';
        }
    };

    private Object entity;

    public Object getEntity() {
        return entity;
    }

    public void setEntity(Object entity) {
        Object oldEntity = this.entity;
        this.entity = entity;
        firePropertyChange("entity", oldEntity, entity);
    }

    public Component[] getBaseEditableOnAdd() {
        return new Component[0];
    }

    public Component[] getBaseEditableAlways() {
        return new Component[0];
    }
}
