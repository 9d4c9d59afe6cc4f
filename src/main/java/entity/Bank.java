/*
 * Maps one row of the bank table: a code as key, a required name, and the audit columns BaseEntity
 * leaves abstract. Construction stamps the creator and the time through create(). Each setter
 * saves the value and then fires a property change so bound components see it. equals, hashCode
 * and getPrimarykey use only the code while toString shows the name, and getSaveError checks the
 * code and then the name.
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
 * A bank a check payment is drawn on (Payment.bankCode).
 */
@Entity
@Table(name = "bank")
@NamedQueries(@NamedQuery(name = "Bank.findAll", query = "SELECT b FROM Bank b"))
public class Bank extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Key for equals, hashCode and getPrimarykey; a null code hashes to 0 and equals any other
     * Bank whose code is null.
     */
    @Id
    @Basic(optional = false)
    @Column(name = "BankCode", nullable = false, length = 15)
    private String bankCode;
    @Basic(optional = false)
    @Column(name = "BankName", nullable = false, length = 45)
    private String bankName;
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
     * There is no status to default here, so only the audit stamps are set.
     */
    public Bank() {
        create();
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        String oldBankCode = this.bankCode;
        this.bankCode = bankCode;
        // The Object overload of firePropertyChange skips the event only when both values are
        // non-null and equal: "B1" over "B1" sends nothing, but null over null still fires.
        changeSupport.firePropertyChange("bankCode", oldBankCode, bankCode);
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        String oldBankName = this.bankName;
        this.bankName = bankName;
        changeSupport.firePropertyChange("bankName", oldBankName, bankName);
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
        hash += (bankCode != null ? bankCode.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Bank)) {
            return false;
        }
        Bank other = (Bank) object;
        // The first clause covers this code null while the other's is set; the second covers this
        // code set and unequal, which includes the other's code being null.
        if ((this.bankCode == null && other.bankCode != null) || (this.bankCode != null && !this.bankCode.equals(other.bankCode))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Shows the name, not the code, so a Bank whose name is still unset returns null here.
        return bankName;
    }

    @Override
    public Object getPrimarykey() {
        return bankCode;
    }

    @Override
    public String getSaveError() {
        // The code is checked first: with both fields empty the message is "Code is required.",
        // and "Name is required." appears only once a code is present.
        if (bankCode == null || bankCode.isEmpty())
            return msgValueRequired("Code");
        if (bankName == null || bankName.isEmpty())
            return msgValueRequired("Name");
        return msgNoError();
    }
}
