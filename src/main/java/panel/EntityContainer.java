/*
 * Keeps one entity and tells registered listeners whenever it is replaced, so a binding whose path
 * starts at entity re-reads it. The change is fired under the name entity, which is the name such
 * a path must use.
 */
package panel;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * A bean holding one entity, for bindings to follow.
 */
public class EntityContainer {

    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
    private Object entity;

    public Object getEntity() {
        return entity;
    }

    public void setEntity(Object entity) {
        Object oldEntity = this.entity;
        this.entity = entity;
        // PropertyChangeSupport fires nothing when old and new are non-null and equal by equals,
        // so setting an equal entity again leaves listeners untouched; null to null still fires.
        changeSupport.firePropertyChange("entity", oldEntity, entity);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }
}
