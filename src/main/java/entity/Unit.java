/*
 * Maps one row of the unit table to a JPA entity for a unit in a building, with its area, status
 * and an optional block, lot and extension. Setting block, lot or extension rebuilds the unit name
 * from all three whenever block and lot are both set, so a name entered by hand is replaced on the
 * next such edit. Each setter fires a property change through the inherited changeSupport, except
 * setUnitcontractList. Identity rests on the generated id, with unsaved units compared by
 * reference, and getSaveError requires a building and a non-empty name.
 */
package entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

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
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "unit")
@NamedQueries({
        @NamedQuery(name = "Unit.findAll", query = "SELECT u FROM Unit u")})
public class Unit extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    // Generated by the database on insert and null before that.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "UnitID", nullable = false)
    private Integer unitID;
    @Basic(optional = false)
    @Column(name = "UnitName", nullable = false, length = 45)
    private String unitName;
    @Basic(optional = false)
    @Column(name = "SquareMeters", nullable = false)
    private double squareMeters;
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
    @JoinColumn(name = "BuildingCode", referencedColumnName = "BuildingCode", nullable = false)
    @ManyToOne(optional = false)
    private Building buildingCode;
    // Inverse side of Unitcontract.unitID with no cascade, so contracts are saved on their own.
    @OneToMany(mappedBy = "unitID")
    private List<Unitcontract> unitcontractList;
    // Block and lot are boxed so that null can mean unset; recomputeUnitName waits until both are
    // set.
    @Column(name = "Block")
    private Integer block;
    @Column(name = "Lot")
    private Integer lot;
    @Column(name = "Extension")
    private String extension;

    // Inherited create() runs first, then status 'A'.
    public Unit() {
        create();
        this.status = 'A';
    }

    public Unit(Integer unitID) {
        this.unitID = unitID;
    }

    // Skips create() and sets the name directly rather than deriving it from block and lot.
    public Unit(Integer unitID, String unitName, char status) {
        this.unitID = unitID;
        this.unitName = unitName;
        this.status = status;
    }

    public Integer getUnitID() {
        return unitID;
    }

    public void setUnitID(Integer unitID) {
        Integer oldUnitID = this.unitID;
        this.unitID = unitID;
        changeSupport.firePropertyChange("unitID", oldUnitID, unitID);
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        String oldUnitName = this.unitName;
        this.unitName = unitName;
        // recomputeUnitName also ends here, so a name set by hand is overwritten on the next
        // block, lot or extension change once both block and lot are set.
        changeSupport.firePropertyChange("unitName", oldUnitName, unitName);
    }

    public double getSquareMeters() {
        return squareMeters;
    }

    public void setSquareMeters(double squareMeters) {
        double oldSquareMeters = this.squareMeters;
        this.squareMeters = squareMeters;
        changeSupport.firePropertyChange("squareMeters", oldSquareMeters, squareMeters);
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

    public Building getBuildingCode() {
        return buildingCode;
    }

    public void setBuildingCode(Building buildingCode) {
        Building oldBuildingCode = this.buildingCode;
        this.buildingCode = buildingCode;
        changeSupport.firePropertyChange("buildingCode", oldBuildingCode, buildingCode);
    }

    public List<Unitcontract> getUnitcontractList() {
        return unitcontractList;
    }

    public void setUnitcontractList(List<Unitcontract> unitcontractList) {
        this.unitcontractList = unitcontractList;
    }

    public Integer getBlock() {
        return block;
    }

    public void setBlock(Integer block) {
        Integer oldBlock = this.block;
        this.block = block;
        changeSupport.firePropertyChange("block", oldBlock, block);
        // The rebuild runs after the block event fires, so listeners see the block change before
        // the name change; setLot and setExtension follow the same order.
        recomputeUnitName();
    }

    public Integer getLot() {
        return lot;
    }

    public void setLot(Integer lot) {
        Integer oldLot = this.lot;
        this.lot = lot;
        changeSupport.firePropertyChange("lot", oldLot, lot);
        recomputeUnitName();
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        String oldExtension = this.extension;
        this.extension = extension;
        changeSupport.firePropertyChange("extension", oldExtension, extension);
        recomputeUnitName();
    }

    public void recomputeUnitName() {
        // Block is padded to two digits and lot to three, with a space before any extension. Block
        // 3, lot 7 and extension "A" give "B-03 L-007 A"; with no extension the result is "B-03
        // L-007". Wider numbers are kept whole, so block 123 gives "B-123". If block or lot is
        // null, the name is left as it is.
        if(block!=null && lot!=null)
            setUnitName("B-" + String.format("%02d", block) + " " +
                    "L-" + String.format("%03d", lot) +  (extension==null?"":" " + extension));
    }

    // Hashed on the generated id only. Units not yet inserted all hash to 0; each is equal only to
    // itself.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (unitID != null ? unitID.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Unit)) {
            return false;
        }
        Unit other = (Unit) object;
        // Without this step, two unsaved units would pass the check below and compare equal.
        if (this.unitID == null && other.unitID == null) {
            return this == other;
        }
        // From here at least one id is set, so a saved unit never equals an unsaved one, and saved
        // units match by id value.
        if ((this.unitID == null && other.unitID != null) || (this.unitID != null && !this.unitID.equals(other.unitID))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Returns the name alone, which is null until a name is set or derived.
        return unitName;
    }

    @Override
    public Object getPrimarykey() {
        return unitID;
    }

    @Override
    public String getSaveError() {
        // The building is checked before the name; a name built by recomputeUnitName passes the
        // second check.
        if(this.buildingCode==null)
            return msgValueRequired("Building Code");
        if(this.unitName==null || (this.unitName!=null && this.unitName.isEmpty()))
            return msgValueRequired("Unit Name");
        return msgNoError();
    }

}
