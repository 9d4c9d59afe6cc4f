/*
 * Maps the system table, whose row carries a version string and the audit columns BaseEntity
 * declares abstract, under a database-generated id. The no-arg constructor leaves every field
 * unset, while System(true) calls create(). Equality and hashing follow the id once it exists and
 * fall back to object identity before that, and getSaveError demands a version. Inside package
 * entity the simple name System means this class, so code here must write java.lang.System in
 * full.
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
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * The one row holding the database version (MainMDI.checkVer). Not java.lang.System.
 */
@Entity
@Table(name = "system")
@NamedQueries(@NamedQuery(name = "System.findAll", query = "SELECT s FROM System s"))
public class System extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * IDENTITY leaves id null until the database assigns it on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ID", nullable = false)
    private Integer id;
    /**
     * The column allows null, yet getSaveError refuses a null or empty version; the column limits
     * values to 10 characters.
     */
    @Column(name = "Version", length = 10)
    private String version;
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

    // For JPA; stamps nothing.
    public System() {
    }

    // A new row: true stamps create() as the other entities' constructors do.
    public System(boolean create) {
        // With false, createdID and createdDate stay null.
        if (create) {
            create();
        }
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        Integer oldId = this.id;
        this.id = id;
        changeSupport.firePropertyChange("id", oldId, id);
    }

    public String getVersion() {
        return version;
    }

    /**
     * The Object overload of firePropertyChange stays silent only when the old and new values are
     * equal and non-null.
     */
    public void setVersion(String version) {
        String oldVersion = this.version;
        this.version = version;
        changeSupport.firePropertyChange("version", oldVersion, version);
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
        // Every unsaved row hashes to 0, which is allowed since equals then matches only the same
        // object.
        return id != null ? id.hashCode() : 0;
    }

    // By id once stored; before that each new row is only equal to itself, so the rows of one
    // list can be told apart.
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof System)) {
            return false;
        }
        System other = (System) object;
        // A row with an id never equals one without, because id.equals(null) is false.
        return id == null ? this == other : id.equals(other.id);
    }

    @Override
    public String toString() {
        // E.g. "entity.System[ id=3 ]", or "id=null" before insert.
        return "entity.System[ id=" + id + " ]";
    }

    @Override
    public Object getPrimarykey() {
        return id;
    }

    @Override
    public String getSaveError() {
        // Null and empty both fail with "Version is required.".
        if (version == null || version.isEmpty())
            return msgValueRequired("Version");
        return msgNoError();
    }
}
