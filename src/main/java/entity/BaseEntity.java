package entity;

import common.LoginInfo;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Date;
import java.util.List;

import javax.persistence.Transient;

/**
 * Superclass of every entity: property change support for beansbinding, the audit stamps, and
 * the validation messages that getSaveError returns.
 */
public abstract class BaseEntity {

    @Transient
    protected transient PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    // Stamps the logged-in user's code (null when nobody is logged in) and now.
    public void create() {
        setCreatedID(LoginInfo.getUser() == null ? null : LoginInfo.getUser().getUserCode());
        setCreatedDate(new Date());
    }

    public void update() {
        setUpdatedID(LoginInfo.getUser() == null ? null : LoginInfo.getUser().getUserCode());
        setUpdatedDate(new Date());
    }

    public abstract Object getPrimarykey();

    // Returns msgNoError() when the entity may be saved, else the first problem found.
    public abstract String getSaveError();

    // The first error among the entities of the list; a null list has none.
    protected String getSaveError(List<? extends BaseEntity> list) {
        if (list != null) {
            for (BaseEntity entity : list) {
                String error = entity.getSaveError();
                if (!error.equals(msgNoError())) {
                    return error;
                }
            }
        }
        return msgNoError();
    }

    public abstract String getCreatedID();

    public abstract void setCreatedID(String createdID);

    public abstract Date getCreatedDate();

    public abstract void setCreatedDate(Date createdDate);

    public abstract String getUpdatedID();

    public abstract void setUpdatedID(String updatedID);

    public abstract Date getUpdatedDate();

    public abstract void setUpdatedDate(Date updatedDate);

    public String msgNoError() {
        return "No error.";
    }

    public String msgValueRequired(String field) {
        return field + " is required.";
    }

    public String msgValueCannotBeNegative(String field) {
        return field + " cannot be negative.";
    }

    public String msgValueCannotBeZero(String field) {
        return field + " cannot be zero.";
    }

    public String msgValueCannotBeLessThan(String field, String other) {
        return field + " cannot be less than " + other + ".";
    }

    public String msgValueCannotBeLater(String field, String other) {
        return field + " cannot be later than " + other + ".";
    }

    public String msgStringMustBeAtLeast(String field, String length) {
        return field + " must be at least " + length + " characters.";
    }

    // Rounds to two decimals; null stays null.
    public Double round2(Double value) {
        return value == null ? null : Math.round(value * 100) / 100.0;
    }
}
