/*
 * Maps one row of the usergroupaccess table, which grants an Access to a Usergroup under an
 * integer key the database generates. It carries a one-character status and records who created or
 * last updated the row and when. Setters fire property changes under the field names for bound
 * components, while loading fills the fields directly without events. The row is the owning side
 * of Usergroup's access list, and equality follows the id only once the row is stored.
 */
package entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Grants an Access to a Usergroup while its status is 'A'.
 */
@Entity
@Table(name = "usergroupaccess")
@NamedQueries(@NamedQuery(name = "Usergroupaccess.findAll", query = "SELECT u FROM Usergroupaccess u"))
public class Usergroupaccess extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Null for a new row until the database assigns it on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ID", nullable = false)
    private Integer id;
    /**
     * Owning side of Usergroup.usergroupaccessList: this field, not membership in that list,
     * writes the GroupCode column.
     */
    @JoinColumn(name = "GroupCode", referencedColumnName = "GroupCode", nullable = false)
    @ManyToOne(optional = false)
    private Usergroup groupCode;
    /**
     * Joins on the access's AccessCode and is not optional, so it must be set before saving.
     */
    @JoinColumn(name = "AccessCode", referencedColumnName = "AccessCode", nullable = false)
    @ManyToOne(optional = false)
    private Access accessCode;
    @Basic(optional = false)
    @Column(name = "Status", nullable = false)
    private char status;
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
     * Runs the base create() and starts each new grant at status 'A'; a loaded row gets its status
     * from the database.
     */
    public Usergroupaccess() {
        create();
        this.status = 'A';
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        Integer oldId = this.id;
        this.id = id;
        changeSupport.firePropertyChange("id", oldId, id);
    }

    public Usergroup getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(Usergroup groupCode) {
        Usergroup oldGroupCode = this.groupCode;
        this.groupCode = groupCode;
        changeSupport.firePropertyChange("groupCode", oldGroupCode, groupCode);
    }

    public Access getAccessCode() {
        return accessCode;
    }

    public void setAccessCode(Access accessCode) {
        Access oldAccessCode = this.accessCode;
        this.accessCode = accessCode;
        changeSupport.firePropertyChange("accessCode", oldAccessCode, accessCode);
    }

    public char getStatus() {
        return status;
    }

    public void setStatus(char status) {
        char oldStatus = this.status;
        this.status = status;
        changeSupport.firePropertyChange("status", oldStatus, status);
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
        // 0 for every unsaved row; after the insert it becomes the hash of the id.
        return id != null ? id.hashCode() : 0;
    }

    // By id once stored; before that each new row is only equal to itself, so the rows of one
    // list can be told apart.
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Usergroupaccess)) {
            return false;
        }
        Usergroupaccess other = (Usergroupaccess) object;
        // Two new grants of the same access to the same group are still different rows; after
        // loading, two copies with id 3 are equal.
        return id == null ? this == other : id.equals(other.id);
    }

    @Override
    public String toString() {
        // Shows only the id, for example "entity.Usergroupaccess[ id=3 ]", or id=null before the
        // row is saved.
        return "entity.Usergroupaccess[ id=" + id + " ]";
    }

    @Override
    public Object getPrimarykey() {
        return id;
    }

    @Override
    public String getSaveError() {
        // The group is checked before the access, and only the first missing one is reported.
        if (groupCode == null)
            return msgValueRequired("Group");
        if (accessCode == null)
            return msgValueRequired("Access");
        return msgNoError();
    }
}
