/*
 * Maps one row of the contract table to a JPA entity keyed by contract number. A contract records
 * a customer's rental of one or more units in a building, with rent, term dates, approval, utility
 * statuses and multipliers, audit stamps, and lists of bills, payment summaries and unit links.
 * Setters store the value and fire a property change; changing the start date or the number of
 * months also recomputes the end date through setContractEnd. getBalance and getReconnection total
 * bills minus payments, split by whether the type is 'F'. disconnect uses the balance to add a
 * reconnection-fee bill and set water to 'D', and getSaveError reports the first missing or
 * invalid value.
 */
package entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityManager;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

@Entity
@Table(name = "contract")
@NamedQueries(@NamedQuery(name = "Contract.findAll", query = "SELECT c FROM Contract c"))
public class Contract extends BaseEntity implements Serializable {
    /**
     * Not persisted. disconnect stores its latest decision here, and nothing else in this class
     * reads it.
     */
    @Transient
    boolean forDisconnection;
    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(name = "ContractNo", nullable = false, length = 15)
    private String contractNo;
    @Basic(optional = false)
    @Column(name = "CustomerName", nullable = false, length = 100)
    private String customerName;
    /**
     * Primitive, so it is 0 when unset. getSaveError rejects negatives but accepts 0.
     */
    @Basic(optional = false)
    @Column(name = "MonthlyRent", nullable = false)
    private double monthlyRent;
    @Column(name = "CustomMaintenance")
    private Double customMaintenance;
    @Basic(optional = false)
    @Column(name = "DeclaredRent", nullable = false)
    private double declaredRent;
    @Basic(optional = false)
    @Column(name = "ContractStart", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date contractStart;
    @Basic(optional = false)
    @Column(name = "ContractEnd", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date contractEnd;
    @Basic(optional = false)
    @Column(name = "NumberOfMonths", nullable = false)
    private int numberOfMonths;
    @JoinColumn(name = "ApprovedBy", referencedColumnName = "UserCode")
    @ManyToOne(optional = false)
    private User approvedBy;
    /**
     * Despite the name, this holds the Building itself. disconnect reads its reconnection fee and
     * getSaveError requires it; getBuilding reads the building through the first unit link
     * instead.
     */
    @JoinColumn(name = "BuildingCode", referencedColumnName = "BuildingCode")
    @ManyToOne(optional = false)
    private Building buildingCode;
    @Column(name = "ApprovedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date approvedDate;
    @Basic(optional = false)
    @Column(name = "Status", nullable = false)
    private char status;
    /**
     * Boxed even though the column is non-null. The no-argument constructor sets 'A'; disconnect
     * calls equals on it, so it must not be null there.
     */
    @Basic(optional = false)
    @Column(name = "WaterStatus", nullable = false)
    private Character waterStatus;
    @Basic(optional = false)
    @Column(name = "ElectricityStatus", nullable = false)
    private Character electricityStatus;
    /**
     * Both multipliers start at 1 in the no-argument constructor. getSaveError rejects a water
     * multiplier of 0.
     */
    @Basic(optional = false)
    @Column(name = "WaterMultiplier", nullable = false)
    private int waterMultiplier;
    @Basic(optional = false)
    @Column(name = "ElectricityMultiplier", nullable = false)
    private int electricityMultiplier;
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
     * Bill owns the link through its contractNo field. Only bills are cascaded; payment summaries
     * and unit links are not.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "contractNo")
    private List<Bill> billList;
    @OneToMany(mappedBy = "contractNo")
    private List<Paymentsummary> paymentsummaryList;
    @OneToMany(mappedBy = "contractNo")
    private List<Unitcontract> unitcontractList;

    /**
     * The lists start empty, so getBillList, getSaveError, disconnect and the totals can use them
     * at once. Start and end both take the current time and numberOfMonths stays 0; the end is
     * only derived later, when the start or month count goes through its setter.
     */
    public Contract() {
        create();
        this.electricityMultiplier = 1;
        this.waterMultiplier = 1;
        this.status = 'A';
        this.billList = new ArrayList<>();
        this.paymentsummaryList = new ArrayList<>();
        this.unitcontractList = new ArrayList<>();
        this.waterStatus = 'A';
        this.electricityStatus = 'A';
        this.contractStart = new Date();
        this.contractEnd = new Date();
    }

    public Contract(String contractNo) {
        this.contractNo = contractNo;
    }

    /**
     * Neither this constructor nor the number-only one calls create(), and both leave the lists
     * null. getBalance, getReconnection, toString and getUnitName cope with null lists, but
     * getBillList, disconnect, getSaveError and getBuilding need them set. monthlyRent is widened
     * from float to double.
     */
    public Contract(String contractNo, String customerName, float monthlyRent, Date contractStart, Date contractEnd, int numberOfMonths, char status) {
        this.contractNo = contractNo;
        this.customerName = customerName;
        this.monthlyRent = monthlyRent;
        this.contractStart = contractStart;
        this.contractEnd = contractEnd;
        this.numberOfMonths = numberOfMonths;
        this.status = status;
    }

    public String getContractNo() {
        return contractNo;
    }

    public void setContractNo(String contractNo) {
        String oldContractNo = this.contractNo;
        this.contractNo = contractNo;
        changeSupport.firePropertyChange("contractNo", oldContractNo, contractNo);
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        String oldCustomerName = this.customerName;
        this.customerName = customerName;
        changeSupport.firePropertyChange("customerName", oldCustomerName, customerName);
    }

    public double getMonthlyRent() {
        return monthlyRent;
    }

    public void setMonthlyRent(double monthlyRent) {
        double oldMonthlyRent = this.monthlyRent;
        this.monthlyRent = monthlyRent;
        changeSupport.firePropertyChange("monthlyRent", oldMonthlyRent, monthlyRent);
    }

    public Double getCustomMaintenance() {
        return customMaintenance;
    }

    public void setCustomMaintenance(Double customMaintenance) {
        Double oldCustomMaintenance = this.customMaintenance;
        this.customMaintenance = customMaintenance;
        changeSupport.firePropertyChange("customMaintenance", oldCustomMaintenance, customMaintenance);
    }

    public double getDeclaredRent() {
        return declaredRent;
    }

    public void setDeclaredRent(double declaredRent) {
        double oldDeclaredRent = this.declaredRent;
        this.declaredRent = declaredRent;
        changeSupport.firePropertyChange("declaredRent", oldDeclaredRent, declaredRent);
    }

    public Date getContractStart() {
        return contractStart;
    }

    public void setContractStart(Date contractStart) {
        Date oldContractStart = this.contractStart;
        this.contractStart = contractStart;
        changeSupport.firePropertyChange("contractStart", oldContractStart, contractStart);

        // End = start plus numberOfMonths months, minus one day. For example, a start of 15 March
        // with 12 months gives 14 March of the next year. With 0 months the end falls on the day
        // before the start. A null start leaves the end unchanged.
        if (contractStart != null) {
            Calendar c = Calendar.getInstance();
            c.setTime(contractStart);
            // Calendar clamps a month addition to the month's last day. For example, 31 January
            // plus 1 month is the last day of February; the day subtracted next then gives the day
            // before that.
            c.add(Calendar.MONTH, getNumberOfMonths());
            c.add(Calendar.DATE, -1);

            setContractEnd(c.getTime());
        }
    }

    public Date getContractEnd() {
        return contractEnd;
    }

    public void setContractEnd(Date contractEnd) {
        Date oldContractEnd = this.contractEnd;
        this.contractEnd = contractEnd;
        changeSupport.firePropertyChange("contractEnd", oldContractEnd, contractEnd);
    }

    public int getNumberOfMonths() {
        return numberOfMonths;
    }

    public void setNumberOfMonths(int numberOfMonths) {
        int oldNumberOfMonths = this.numberOfMonths;
        this.numberOfMonths = numberOfMonths;
        changeSupport.firePropertyChange("numberOfMonths", oldNumberOfMonths, numberOfMonths);

        // The same rule as setContractStart, so changing either value keeps the end consistent.
        // The end's own property change fires after the event for the month count.
        if (contractStart != null) {
            Calendar c = Calendar.getInstance();
            c.setTime(contractStart);
            c.add(Calendar.MONTH, this.numberOfMonths);
            c.add(Calendar.DATE, -1);
            setContractEnd(c.getTime());
        }
    }

    public User getApprovedBy() {
        return approvedBy;
    }

    public void setApprovedBy(User approvedBy) {
        User oldApprovedBy = this.approvedBy;
        this.approvedBy = approvedBy;
        changeSupport.firePropertyChange("approvedBy", oldApprovedBy, approvedBy);
    }

    public Date getApprovedDate() {
        return approvedDate;
    }

    public void setApprovedDate(Date approvedDate) {
        Date oldApprovedDate = this.approvedDate;
        this.approvedDate = approvedDate;
        changeSupport.firePropertyChange("approvedDate", oldApprovedDate, approvedDate);
    }

    public char getStatus() {
        return status;
    }

    public void setStatus(char status) {
        char oldStatus = this.status;
        this.status = status;
        changeSupport.firePropertyChange("status", oldStatus, status);
    }

    public Character getElectricityStatus() {
        return electricityStatus;
    }

    public void setElectricityStatus(Character electricityStatus) {
        Character oldElectricityStatus = this.electricityStatus;
        this.electricityStatus = electricityStatus;
        changeSupport.firePropertyChange("electricityStatus", oldElectricityStatus, electricityStatus);
    }

    public Character getWaterStatus() {
        return waterStatus;
    }

    public void setWaterStatus(Character waterStatus) {
        Character oldWaterStatus = this.waterStatus;
        this.waterStatus = waterStatus;
        changeSupport.firePropertyChange("waterStatus", oldWaterStatus, waterStatus);
    }

    public int getElectricityMultiplier() {
        return electricityMultiplier;
    }

    public void setElectricityMultiplier(int electricityMultiplier) {
        float oldElectricityMultiplier = this.electricityMultiplier;
        this.electricityMultiplier = electricityMultiplier;
        changeSupport.firePropertyChange("electricityMultiplier", oldElectricityMultiplier, electricityMultiplier);
    }

    public int getWaterMultiplier() {
        return waterMultiplier;
    }

    public void setWaterMultiplier(int waterMultiplier) {
        float oldWaterMultiplier = this.waterMultiplier;
        this.waterMultiplier = waterMultiplier;
        changeSupport.firePropertyChange("waterMultiplier", oldWaterMultiplier, waterMultiplier);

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

    public List<Bill> getBillList() {
        // Sorts the stored list in place by Bill's natural order on every call. Anyone holding the
        // list sees the new order, and the list must not be null.
        Collections.sort(this.billList);
        return billList;
    }

    public void setBillList(List<Bill> billList) {
        this.billList = billList;
    }

    public List<Paymentsummary> getPaymentsummaryList() {
        return paymentsummaryList;
    }

    public void setPaymentsummaryList(List<Paymentsummary> paymentsummaryList) {
        this.paymentsummaryList = paymentsummaryList;
    }

    public List<Unitcontract> getUnitcontractList() {
        return unitcontractList;
    }

    public void setUnitcontractList(List<Unitcontract> unitcontractList) {
        this.unitcontractList = unitcontractList;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // The hash comes from the contract number alone and is 0 when it is null, which matches
        // equals.
        hash += (contractNo != null ? contractNo.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Contract)) {
            return false;
        }
        Contract other = (Contract) object;
        // Two contracts with null numbers count as equal. instanceof also accepts subclasses.
        if ((this.contractNo == null && other.contractNo != null) || (this.contractNo != null && !this.contractNo.equals(other.contractNo))) {
            return false;
        }
        return true;
    }

    public String toString() {

        // Gives the first unit link's unit name, " | " and the customer name, for example "Unit 5
        // | Customer". Without unit links it gives an empty string.
        if (unitcontractList != null && !unitcontractList.isEmpty())
            return unitcontractList.get(0).getUnitID().getUnitName() + " | " + customerName;
        else
            return "";
    }

    public Object getPrimarykey() {
        return contractNo;
    }

    /**
     * An active water service with a balance is disconnected: water status 'D' and a reconnection
     * fee bill (type 'F', the subdivision's fee) for the period, persisted through the caller's
     * transaction. Any other contract is left as it is.
     */
    public void disconnect(String period, EntityManager entityManager) {
        // Only a water status of 'A' with a positive non-'F' balance qualifies. For example,
        // status 'A' with a balance of 500 qualifies, while a balance of 0, or status 'D', does
        // nothing. Reconnection fees are left out of the balance, so earlier fees never trigger
        // this on their own.
        forDisconnection = waterStatus.equals('A') && getBalance() > 0;
        if (forDisconnection) {
            Bill bill = new Bill();
            bill.setContractNo(this);
            bill.setBillType('F');
            bill.setPeriod(period);
            // The price is the building's reconnection fee, so buildingCode must be set.
            bill.setPrice(buildingCode.getReconnectionFee());
            // Adding the bill to the in-memory list lets getReconnection count it at once.
            // getBalance skips type 'F', so the balance stays the same.
            billList.add(bill);
            // Once water is 'D', a second call adds no second fee until the water status returns
            // to 'A'.
            setWaterStatus('D');
            entityManager.persist(bill);
            // Stored at once: after a refresh of this contract, reading its bills reloads it
            // (the refresh cascades through the bills back to it), which drops unstored changes.
            entityManager.flush();
        }
    }

    /**
     * Checks run in a fixed order, and only the first failure's message is returned. An empty
     * customer name counts as missing, while a monthly rent of exactly 0 passes.
     */
    public String getSaveError() {
        if (customerName == null || customerName.isEmpty())
            return msgValueRequired("Customer Name");
        if (monthlyRent < 0)
            return msgValueCannotBeNegative("Monthly Rent");
        if (contractStart == null)
            return msgValueRequired("Contract Start");

        if (contractEnd == null)
            return msgValueRequired("Contract End");

        if (buildingCode == null)
            return msgValueRequired("Subdivision");

        // The list must not be null here; an empty list is reported as missing units.
        if (unitcontractList.isEmpty())
            return msgValueRequired("Unit(s)");

        if (electricityStatus == null)
            return msgValueRequired("Electricity Status");
        if (waterStatus == null)
            return msgValueRequired("Water Status");
        // Only the water multiplier is checked, and only against 0. The electricity multiplier is
        // not checked here.
        if (waterMultiplier == 0)
            return msgValueCannotBeZero("Water Multiplier");
        return msgNoError();
    }

    public String getBuilding() {
        // Reads the building code through the first unit link's unit rather than the buildingCode
        // field. It needs at least one unit link.
        return unitcontractList.get(0).getUnitID().getBuildingCode().getBuildingCode();
    }

    public Building getBuildingCode() {
        return buildingCode;
    }

    public void setBuildingCode(Building buildingCode) {
        Building oldBuildingCode = this.buildingCode;
        this.buildingCode = buildingCode;
        changeSupport.firePropertyChange("buildingCode", oldBuildingCode, buildingCode);
    }

    public String getUnitName() {
        // Returns an empty string when there are no unit links, so callers get text rather than
        // null.
        if (unitcontractList != null && !unitcontractList.isEmpty())
            return unitcontractList.get(0).getUnitID().getUnitName();
        else
            return "";
    }

    /**
     * Adds the due amounts of non-'F' bills, then subtracts the paid amounts of non-'F' payments
     * across all payment summaries. For example, bills of 1000 rent, 200 water and 300 type 'F',
     * with payments of 700 non-'F' and 300 'F', give 1200 − 700 = 500. A negative result means
     * overpayment.
     */
    public double getBalance() {
        double total = 0;
        if (billList != null) {
            for (Bill bill : billList) {
                if (bill.getBillType() != 'F') {
                    total += bill.getDueAmount();
                }
            }
        }
        if (paymentsummaryList != null) {
            for (Paymentsummary ps : paymentsummaryList) {
                // Each summary's payment list must not be null; only the outer lists are checked.
                for (Payment p : ps.getPaymentList()) {
                    if (p.getBillType() != 'F') {
                        total -= p.getPaidAmount();
                    }

                }
            }
        }

        return total;
    }

    /**
     * The mirror of getBalance for type 'F' only. In the getBalance example, 300 due minus 300
     * paid gives 0 outstanding for reconnection.
     */
    public double getReconnection() {
        double total = 0;
        if (billList != null) {
            for (Bill bill : billList) {
                if (bill.getBillType() == 'F') {
                    total += bill.getDueAmount();
                }
            }
        }
        if (paymentsummaryList != null) {
            for (Paymentsummary ps : paymentsummaryList) {
                for (Payment p : ps.getPaymentList()) {
                    if (p.getBillType() == 'F') {
                        total -= p.getPaidAmount();
                    }

                }
            }
        }

        return total;
    }
}
