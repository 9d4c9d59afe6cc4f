/*
 * Maps one row of the unitcontract table, which pairs a Unit with a Contract under an integer key
 * the database generates and records who created or last updated the row and when. Each setter
 * fires a property change under the field's name so that bound components refresh. The persistence
 * provider reads and writes the annotated fields directly, so loading a row fires no events.
 * BaseForm checks getSaveError before saving, and equality follows the id once the row is stored.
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
 * Links a Unit to a Contract; a contract may cover several units.
 */
@Entity
@Table(name = "unitcontract")
@NamedQueries(@NamedQuery(name = "Unitcontract.findAll", query = "SELECT u FROM Unitcontract u"))
public class Unitcontract extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Null until the row is inserted, because IDENTITY leaves the value to the database; until
     * then it cannot tell rows apart.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "ID", nullable = false)
    private Integer id;
    /**
     * Not nullable and not optional, so a row without a unit fails on insert; getSaveError reports
     * the gap before that.
     */
    @JoinColumn(name = "UnitID", referencedColumnName = "UnitID", nullable = false)
    @ManyToOne(optional = false)
    private Unit unitID;
    /**
     * Joins on the contract's ContractNo rather than on a generated id.
     */
    @JoinColumn(name = "ContractNo", referencedColumnName = "ContractNo", nullable = false)
    @ManyToOne(optional = false)
    private Contract contractNo;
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
     * Runs the base create() on every construction, including the instances the persistence
     * provider makes before filling them from a row.
     */
    public Unitcontract() {
        create();
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        Integer oldId = this.id;
        this.id = id;
        changeSupport.firePropertyChange("id", oldId, id);
    }

    public Unit getUnitID() {
        return unitID;
    }

    public void setUnitID(Unit unitID) {
        // The old value is kept for the event, and the name passed must match the property
        // (unitID) for listeners bound by name to hear it.
        Unit oldUnitID = this.unitID;
        this.unitID = unitID;
        changeSupport.firePropertyChange("unitID", oldUnitID, unitID);
    }

    public Contract getContractNo() {
        return contractNo;
    }

    public void setContractNo(Contract contractNo) {
        Contract oldContractNo = this.contractNo;
        this.contractNo = contractNo;
        changeSupport.firePropertyChange("contractNo", oldContractNo, contractNo);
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
        // 0 for every unsaved row, which agrees with equals: a row without an id is equal only to
        // itself.
        return id != null ? id.hashCode() : 0;
    }

    // By id once stored; before that each new row is only equal to itself, so the rows of one
    // list can be told apart.
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Unitcontract)) {
            return false;
        }
        Unitcontract other = (Unitcontract) object;
        // Two new rows are never equal, even with the same unit and contract; two loaded copies of
        // the row with id 7 are equal though they are different objects.
        return id == null ? this == other : id.equals(other.id);
    }

    @Override
    public String toString() {
        return "entity.Unitcontract[ id=" + id + " ]";
    }

    @Override
    public Object getPrimarykey() {
        return id;
    }

    @Override
    public String getSaveError() {
        // Returns on the first gap: with unit and contract both missing, only the unit message
        // comes back.
        if (unitID == null)
            return msgValueRequired("Unit");
        if (contractNo == null)
            return msgValueRequired("Contract No.");
        return msgNoError();
    }
}
