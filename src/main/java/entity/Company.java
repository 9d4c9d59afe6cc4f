/*
 * Maps one row of the company table: a code as key, a required name, a status char and the audit
 * columns BaseEntity declares abstract. A new object stamps its creator and time via create() and
 * starts with status 'A'. Every setter saves the value before firing a property change with the
 * old and new values, so bound listeners see each edit. Identity rests on the code alone, toString
 * yields the name, and getSaveError reports the first missing field.
 */
package entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * A company owning subdivisions (Building.companyCode).
 */
@Entity
@Table(name = "company")
@NamedQueries(@NamedQuery(name = "Company.findAll", query = "SELECT c FROM Company c"))
public class Company extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The code is the only field read by equals and hashCode, and it is what getPrimarykey
     * returns.
     */
    @Id
    @Basic(optional = false)
    @Column(name = "CompanyCode", nullable = false, length = 15)
    private String companyCode;
    @Basic(optional = false)
    @Column(name = "CompanyName", nullable = false, length = 45)
    private String companyName;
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

    public Company() {
        create();
        // Set directly rather than through setStatus, so no event fires for this initial value.
        this.status = 'A';
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        String oldCompanyCode = this.companyCode;
        this.companyCode = companyCode;
        // Fires after the field is written, so a listener reading getCompanyCode already sees the
        // new code; equal non-null values send no event.
        changeSupport.firePropertyChange("companyCode", oldCompanyCode, companyCode);
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        String oldCompanyName = this.companyName;
        this.companyName = companyName;
        changeSupport.firePropertyChange("companyName", oldCompanyName, companyName);
    }

    public char getStatus() {
        return status;
    }

    public void setStatus(char status) {
        char oldStatus = this.status;
        this.status = status;
        // A char argument widens to int here, so firePropertyChange(String, int, int) runs and the
        // event carries Integer old and new values rather than Character.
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
        int hash = 0;
        // A company without a code hashes to 0.
        hash += (companyCode != null ? companyCode.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Company)) {
            return false;
        }
        Company other = (Company) object;
        // Two companies whose codes are both null pass this test and are equal; one null code and
        // one set code are not.
        if ((this.companyCode == null && other.companyCode != null) || (this.companyCode != null && !this.companyCode.equals(other.companyCode))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Returns null while the name is unset.
        return companyName;
    }

    @Override
    public Object getPrimarykey() {
        return companyCode;
    }

    @Override
    public String getSaveError() {
        // Order matters: a company missing both fields reports "Code is required." first.
        if (companyCode == null || companyCode.isEmpty())
            return msgValueRequired("Code");
        if (companyName == null || companyName.isEmpty())
            return msgValueRequired("Name");
        return msgNoError();
    }
}
