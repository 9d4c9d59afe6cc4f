/*
 * Maps one row of the building table to a JPA entity keyed by its building code. The row holds the
 * name, addresses, electricity and water rates and minimums, reconnection fee, status and audit
 * stamps, plus a required link to its company and a cascaded list of units that the Unit side
 * owns. Every setter except the unit-list setter stores the value and then fires a property change
 * with the old and new value through the inherited changeSupport. Setting the status to 'I' also
 * pushes 'I' onto each unit. Before a save, getSaveError returns the first required value that is
 * missing.
 */
package entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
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
@Table(name = "building")
@NamedQueries(@NamedQuery(name = "Building.findAll", query = "SELECT b FROM Building b"))
public class Building extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Primary key. equals, hashCode and getPrimarykey all derive from it, so changing it while the
     * building sits in a hash-based collection changes its hash there.
     */
    @Id
    @Basic(optional = false)
    @Column(name = "BuildingCode", nullable = false, length = 15)
    private String buildingCode;
    @Basic(optional = false)
    @Column(name = "BuildingName", nullable = false, length = 45)
    private String buildingName;
    @Column(name = "Address1", length = 75)
    private String address1;
    @Column(name = "Address2", length = 75)
    private String address2;
    /**
     * The rates are nullable Floats. Only the no-argument constructor sets them to 0; the other
     * constructors leave them null. The minimums stay null until they are set.
     */
    @Column(name = "ElectricityRate", precision = 12)
    private Float electricityRate;
    @Column(name = "WaterRate", precision = 12)
    private Float waterRate;
    @Column(name = "ElectricityMin", precision = 12)
    private Float electricityMin;
    @Column(name = "WaterMin", precision = 12)
    private Float waterMin;
    @Column(name = "ShortName")
    private String shortName;
    /**
     * Primitive, so it reads 0.0 when never set. Contract.disconnect bills this amount as the
     * reconnection fee.
     */
    @Column(name = "ReconnectionFee")
    private double reconnectionFee;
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
     * The company is required twice: by the non-null join column and by getSaveError, which checks
     * it first.
     */
    @JoinColumn(name = "CompanyCode", referencedColumnName = "CompanyCode", nullable = false)
    @ManyToOne(optional = false)
    private Company companyCode;
    /**
     * Unit holds the foreign key through its buildingCode field. Cascade ALL carries persist,
     * merge, remove and refresh from a building down to its units.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "buildingCode")
    private List<Unit> unitList;

    /**
     * Only this constructor calls create() and sets defaults: status 'A' and both rates 0.
     */
    public Building() {
        create();
        this.status = 'A';
        this.electricityRate = 0.0f;
        this.waterRate = 0.0f;
    }

    public Building(String buildingCode) {
        this.buildingCode = buildingCode;
    }

    /**
     * Neither this constructor nor the code-only one calls create(). Here the status is the given
     * char; in the code-only constructor it stays the char zero value, and in both the rates stay
     * null.
     */
    public Building(String buildingCode, String buildingName, char status) {
        this.buildingCode = buildingCode;
        this.buildingName = buildingName;
        this.status = status;
    }

    public String getBuildingCode() {
        return buildingCode;
    }

    public void setBuildingCode(String buildingCode) {
        String oldBuildingCode = this.buildingCode;
        this.buildingCode = buildingCode;
        // The event fires after the assignment, so a listener that reads the building sees the new
        // value.
        changeSupport.firePropertyChange("buildingCode", oldBuildingCode, buildingCode);
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        String oldBuildingName = this.buildingName;
        this.buildingName = buildingName;
        changeSupport.firePropertyChange("buildingName", oldBuildingName, buildingName);
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        String oldAddress1 = this.address1;
        this.address1 = address1;
        changeSupport.firePropertyChange("address1", oldAddress1, address1);
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        String oldAddress2 = this.address2;
        this.address2 = address2;
        changeSupport.firePropertyChange("address2", oldAddress2, address2);
    }

    public Float getElectricityRate() {
        return electricityRate;
    }

    public void setElectricityRate(Float electricityRate) {
        Float oldElectricityRate = this.electricityRate;
        this.electricityRate = electricityRate;
        changeSupport.firePropertyChange("electricityRate", oldElectricityRate, electricityRate);
    }

    public Float getWaterRate() {
        return waterRate;
    }

    public void setWaterRate(Float waterRate) {
        Float oldWaterRate = this.waterRate;
        this.waterRate = waterRate;
        changeSupport.firePropertyChange("waterRate", oldWaterRate, waterRate);
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        String oldShortName = this.shortName;
        this.shortName = shortName;
        changeSupport.firePropertyChange("shortName", oldShortName, shortName);
    }

    public double getReconnectionFee() {
        return reconnectionFee;
    }

    public void setReconnectionFee(double reconnectionFee) {
        double oldReconnectionFee = this.reconnectionFee;
        this.reconnectionFee = reconnectionFee;
        changeSupport.firePropertyChange("reconnectionFee", oldReconnectionFee, reconnectionFee);
    }

    public char getStatus() {
        return status;
    }

    /**
     * The building's own event fires first. Only for 'I' is each unit in the list then set to 'I',
     * so the list must not be null at that point. Any other status, including 'A', leaves the
     * units as they are, so reactivating a building does not reactivate its units.
     */
    public void setStatus(char status) {
        char oldStatus = this.status;
        this.status = status;
        changeSupport.firePropertyChange("status", oldStatus, status);
        if (status == 'I') {
            for (Unit u : getUnitList()) {
                u.setStatus('I');
            }
        }
    }

    public String getCreatedID() {
        return createdID;
    }

    public void setCreatedID(String createdID) {
        String oldCreatedID = this.createdID;
        this.createdID = createdID;
        changeSupport.firePropertyChange("createdID", oldCreatedID, createdID);
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        Date oldCreatedDate = this.createdDate;
        this.createdDate = createdDate;
        changeSupport.firePropertyChange("createdDate", oldCreatedDate, createdDate);
    }

    public String getUpdatedID() {
        return updatedID;
    }

    public void setUpdatedID(String updatedID) {
        String oldUpdatedID = this.updatedID;
        this.updatedID = updatedID;
        changeSupport.firePropertyChange("updatedID", oldUpdatedID, updatedID);
    }

    public Date getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(Date updatedDate) {
        Date oldUpdatedDate = this.updatedDate;
        this.updatedDate = updatedDate;
        changeSupport.firePropertyChange("updatedDate", oldUpdatedDate, updatedDate);
    }

    public Company getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(Company companyCode) {
        Company oldCompanyCode = this.companyCode;
        this.companyCode = companyCode;
        changeSupport.firePropertyChange("companyCode", oldCompanyCode, companyCode);
    }

    public List<Unit> getUnitList() {
        return unitList;
    }

    public void setUnitList(List<Unit> unitList) {
        // Unlike the other setters, this one fires no property change.
        this.unitList = unitList;
    }

    public Float getElectricityMin() {
        return electricityMin;
    }

    public void setElectricityMin(Float electricityMin) {
        Float oldElectricityMin = this.electricityMin;
        this.electricityMin = electricityMin;
        changeSupport.firePropertyChange("electricityMin", oldElectricityMin, electricityMin);
    }

    public Float getWaterMin() {
        return waterMin;
    }

    public void setWaterMin(Float waterMin) {
        Float oldWaterMin = this.waterMin;
        this.waterMin = waterMin;
        changeSupport.firePropertyChange("waterMin", oldWaterMin, waterMin);
    }

    @Override
    public int hashCode() {
        // The hash comes from the code alone and is 0 when the code is null, which keeps it
        // consistent with equals.
        int hash = 0;
        hash += (buildingCode != null ? buildingCode.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Building)) {
            return false;
        }
        Building other = (Building) object;
        // Two buildings with null codes count as equal. instanceof also accepts subclasses of
        // Building.
        if ((this.buildingCode == null && other.buildingCode != null) || (this.buildingCode != null && !this.buildingCode.equals(other.buildingCode))) {
            return false;
        }
        return true;
    }

    public String toString() {
        // The text is the name alone, so it is null until a name is set.
        return buildingName;
    }

    public Object getPrimarykey() {
        return buildingCode;
    }

    /**
     * Company is checked before name, and only the first failing message is returned. An empty
     * name counts as missing, but a name made only of spaces passes.
     */
    public String getSaveError() {
        if (companyCode == null)
            return msgValueRequired("Company");
        if (buildingName == null || buildingName.isEmpty())
            return msgValueRequired("Name");
        return msgNoError();

    }
}
