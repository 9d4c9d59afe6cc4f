/*
 * Maps one row of the user table: a login keyed by a code the user types in, with a name, a
 * password, a one-character status and a required Usergroup. Setters fire a property change under
 * each field's name for bound components, while the persistence provider fills the fields directly
 * without events. Identity rests on the code alone. getSaveError names the first required value
 * that is missing, which BaseForm checks before saving.
 */
package entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * A login of the program; its group decides the menus it may open (LoginInfo.hasRights).
 */
@Entity
@Table(name = "user")
@NamedQueries(@NamedQuery(name = "User.findAll", query = "SELECT u FROM User u"))
public class User extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Not generated: the key is whatever code is entered, up to 15 characters, and JPA expects it
     * not to change once the row is stored.
     */
    @Id
    @Basic(optional = false)
    @Column(name = "UserCode", nullable = false, length = 15)
    private String userCode;
    @Basic(optional = false)
    @Column(name = "UserName", nullable = false, length = 45)
    private String userName;
    /**
     * Kept as the string that was set, up to 45 characters; getSaveError only requires it to be
     * non-empty.
     */
    @Basic(optional = false)
    @Column(name = "Password", nullable = false, length = 45)
    private String password;
    /**
     * A primitive char, so it is never null.
     */
    @Basic(optional = false)
    @Column(name = "Status", nullable = false)
    private char status;
    /**
     * Joins on the group's GroupCode; a user without a group fails getSaveError and the non-null
     * column.
     */
    @JoinColumn(name = "GroupCode", referencedColumnName = "GroupCode", nullable = false)
    @ManyToOne(optional = false)
    private Usergroup groupCode;
    @Column(name = "CreatedID", length = 15)
    private String createdID;
    @Column(name = "CreatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdDate;
    @Column(name = "UpdatedID", length = 15)
    private String updatedID;
    @Column(name = "UpdatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedDate;

    /**
     * Runs the base create(), then gives every new user status 'A'; for a loaded user the status
     * from its row replaces this value.
     */
    public User() {
        create();
        this.status = 'A';
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        String oldUserCode = this.userCode;
        this.userCode = userCode;
        changeSupport.firePropertyChange("userCode", oldUserCode, userCode);
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        String oldUserName = this.userName;
        this.userName = userName;
        changeSupport.firePropertyChange("userName", oldUserName, userName);
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        String oldPassword = this.password;
        this.password = password;
        changeSupport.firePropertyChange("password", oldPassword, password);
    }

    public char getStatus() {
        return status;
    }

    public void setStatus(char status) {
        char oldStatus = this.status;
        this.status = status;
        changeSupport.firePropertyChange("status", oldStatus, status);
    }

    public Usergroup getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(Usergroup groupCode) {
        Usergroup oldGroupCode = this.groupCode;
        this.groupCode = groupCode;
        changeSupport.firePropertyChange("groupCode", oldGroupCode, groupCode);
    }

    @Override
    public String getCreatedID() {
        return createdID;
    }

    @Override
    public void setCreatedID(String createdID) {
        String oldCreatedID = this.createdID;
        this.createdID = createdID;
        changeSupport.firePropertyChange("createdID", oldCreatedID, createdID);
    }

    @Override
    public Date getCreatedDate() {
        return createdDate;
    }

    @Override
    public void setCreatedDate(Date createdDate) {
        Date oldCreatedDate = this.createdDate;
        this.createdDate = createdDate;
        changeSupport.firePropertyChange("createdDate", oldCreatedDate, createdDate);
    }

    @Override
    public String getUpdatedID() {
        return updatedID;
    }

    @Override
    public void setUpdatedID(String updatedID) {
        String oldUpdatedID = this.updatedID;
        this.updatedID = updatedID;
        changeSupport.firePropertyChange("updatedID", oldUpdatedID, updatedID);
    }

    @Override
    public Date getUpdatedDate() {
        return updatedDate;
    }

    @Override
    public void setUpdatedDate(Date updatedDate) {
        Date oldUpdatedDate = this.updatedDate;
        this.updatedDate = updatedDate;
        changeSupport.firePropertyChange("updatedDate", oldUpdatedDate, updatedDate);
    }

    @Override
    public int hashCode() {
        // Uses the hash of the code, or 0 when there is no code, in step with equals.
        int hash = 0;
        hash += (userCode != null ? userCode.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof User)) {
            return false;
        }
        User other = (User) object;
        // The code is compared to the code: two users with code "u1" are equal even as different
        // objects, two users without a code are equal to each other, and a user without a code
        // never equals one that has a code.
        if ((this.userCode == null && other.userCode != null) || (this.userCode != null && !this.userCode.equals(other.userCode))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Returns the name, so anything that renders a user through toString shows its name, or
        // null before a name is set.
        return userName;
    }

    @Override
    public Object getPrimarykey() {
        return userCode;
    }

    @Override
    public String getSaveError() {
        // Checks code, name, password and group in that order and stops at the first gap; a code
        // made of spaces passes, because only isEmpty is tested.
        if (userCode == null || userCode.isEmpty())
            return msgValueRequired("Code");
        if (userName == null || userName.isEmpty())
            return msgValueRequired("Name");
        if (password == null || password.isEmpty())
            return msgValueRequired("Password");
        if (groupCode == null)
            return msgValueRequired("Group");
        return msgNoError();
    }
}
