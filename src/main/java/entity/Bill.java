/*
 * Persists one bill row through JPA and keeps its derived amounts in step as fields change. Each
 * setter reports its change through changeSupport. The price, reading, maintenance and status
 * setters call recomputeAmount, which sets the base amount; setBaseAmount then calls
 * recomputeDueAmount, which sets the due amount, so the due amount follows from the inputs. The
 * bill type must be set before readings, and the linked contract must be set before amounts are
 * recomputed on E, W and R bills, because the formulas read the contract's declared rent, water
 * status and building minimum. Other helpers scan the contract's bill list to find the latest bill
 * or the next period, and compareTo orders bills by period, then by a rank for each type.
 */
package entity;

import common.LoginInfo;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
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

/**
 * Mapped to the bill table; equality and hashing rest on billID, with type and period also checked
 * while the id is still null.
 */
@Entity
@Table(name = "bill")
@NamedQueries({@NamedQuery(name = "Bill.findAll", query = "SELECT b FROM Bill b")})
public class Bill extends BaseEntity implements Serializable, Comparable {

    private static final long serialVersionUID = 1L;
    /**
     * Unique ID of Bill used as id for database use
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "BillID", nullable = false)
    private Long billID;
    // Type code; E and W bills are metered, R bills add VAT and withholding on the contract's
    // declared rent, and only O bills keep their own remarks.
    @Basic(optional = false)
    @Column(name = "BillType", nullable = false)
    private char billType;
    // Month in yyyyMM form, six characters, which getNextPeriod parses and compareTo reads as an
    // integer.
    @Basic(optional = false)
    @Column(name = "Period", nullable = false, length = 6)
    private String period;
    // Meter readings are kept only on E and W bills; the setters null them for any other type.
    @Column(name = "PreviousReading", precision = 22)
    private Double previousReading;
    @Column(name = "PreviousReadingDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date previousReadingDate;
    @Column(name = "CurrentReading", precision = 22)
    private Double currentReading;
    @Column(name = "CurrentReadingDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date currentReadingDate;
    // Together with billType, selects the bills that getLatestBill compares; the no-arg
    // constructor starts it at 1.
    @Column(name = "MeterNo")
    private Integer meterNo;
    @Basic(optional = false)
    @Column(name = "Price", nullable = false)
    private double price;
    // Price for unmetered bills; for E and W bills, the charge for usage plus maintenance.
    @Basic(optional = false)
    @Column(name = "BaseAmount", nullable = false)
    private double baseAmount;
    @Basic(optional = false)
    @Column(name = "VAT", nullable = false)
    private double vat;
    @Basic(optional = false)
    @Column(name = "Withholding", nullable = false)
    private double withholding;
    // Always passed through setDueAmount, which rounds positive amounts up.
    @Basic(optional = false)
    @Column(name = "DueAmount", nullable = false)
    private double dueAmount;
    @Basic(optional = false)
    @Column(name = "PaidAmount", nullable = false)
    private double paidAmount;
    // Added to the base amount of E and W bills only.
    @Basic(optional = false)
    @Column(name = "Maintenance", nullable = false)
    private double maintenance;
    // Status code: getStatusBoolean is false for 'A' and true for any other code, and
    // setStatusBoolean writes 'A' or 'D'.
    @Basic(optional = false)
    @Column(name = "Status", nullable = false)
    private char status;
    @Basic(optional = false)
    @Column(name = "CreatedID", nullable = false, length = 15)
    private String createdID;
    @Basic(optional = false)
    @Column(name = "CreatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdDate;
    @Column(name = "UpdatedID", length = 15)
    private String updatedID;
    @Column(name = "UpdatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedDate;
    // Owning contract; the amount formulas, getLatestBill and getNextPeriod all read through it,
    // so it must be non-null before they run.
    @JoinColumn(name = "ContractNo", referencedColumnName = "ContractNo", nullable = false)
    @ManyToOne(optional = false, cascade = CascadeType.REFRESH)
    private Contract contractNo;
    // Payments that point back to this bill through their billID field; all operations cascade to
    // them.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "billID")
    private List<Payment> paymentList;
    /**
     * Basic remark attribute used for recording misc charge bill
     */
    @Column(name = "Remarks")
    private String remarks;

    /**
     * No arg constructor
     */
    public Bill() {
        // create() is inherited and runs only in this constructor; the other constructors leave
        // meterNo null and status as given or unset.
        this.create();
        this.meterNo = 1;
        this.status = 'A';
    }

    /**
     * Minimal Constructor
     *
     * @param billID
     */
    public Bill(Long billID) {
        // Leaves every other field at its default, so billType is the zero character and readings
        // set later are dropped.
        this.billID = billID;
    }

    /**
     * Constructor for bill (without maintenance attribute)
     *
     * @param billID
     * @param billType
     * @param period
     * @param price
     * @param baseAmount
     * @param vat
     * @param withholding
     * @param dueAmount
     * @param paidAmount
     * @param status
     * @param createdID
     * @param createdDate
     */
    public Bill(Long billID, char billType, String period, double price, double baseAmount, double vat, double withholding, double dueAmount, double paidAmount, char status, String createdID, Date createdDate) {
        // Sets fields directly, so no change events fire and no amounts are recomputed; dueAmount
        // is stored without rounding.
        this.billID = billID;
        this.billType = billType;
        this.period = period;
        this.price = price;
        this.baseAmount = baseAmount;
        this.vat = vat;
        this.withholding = withholding;
        this.dueAmount = dueAmount;
        this.paidAmount = paidAmount;
        this.status = status;
        this.createdID = createdID;
        this.createdDate = createdDate;
    }

    public Long getBillID() {
        return billID;
    }

    public void setBillID(Long billID) {
        Long oldBillID = this.billID;
        this.billID = billID;
        changeSupport.firePropertyChange("billID", oldBillID, this.billID);
    }

    public char getBillType() {
        return billType;
    }

    public void setBillType(char billType) {
        char oldBillType = this.billType;
        this.billType = billType;
        changeSupport.firePropertyChange("billType", oldBillType, this.billType);
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        String oldPeriod = this.period;
        this.period = period;
        changeSupport.firePropertyChange("period", oldPeriod, this.period);
    }

    public Double getPreviousReading() {
        return previousReading;
    }

    public void setPreviousReading(Double previousReading) {
        // Unless billType is already E or W, the value is replaced by null, so billType must be
        // set before this call.
        if(billType != 'E' && billType != 'W'){
            previousReading = null;
        }
        Double oldPreviousReading = this.previousReading;
        this.previousReading = previousReading;
        changeSupport.firePropertyChange("previousReading", oldPreviousReading, this.previousReading);
        // E and W bills derive their base from the readings, so a changed reading alters base and
        // due amounts.
        this.recomputeAmount();
    }

    public Date getPreviousReadingDate() {
        return previousReadingDate;
    }

    public void setPreviousReadingDate(Date previousReadingDate) {
        if(billType != 'E' && billType != 'W'){
            previousReadingDate = null;
        }
        Date oldPreviousReadingDate = this.previousReadingDate;
        this.previousReadingDate = previousReadingDate;
        changeSupport.firePropertyChange("previousReadingDate", oldPreviousReadingDate, this.previousReadingDate);
    }

    public Double getCurrentReading() {
        return currentReading;
    }

    public void setCurrentReading(Double currentReading) {
        // Same type rule as the previous reading.
        if(billType != 'E' && billType != 'W'){
            currentReading = null;
        }
        Double oldCurrentReading = this.currentReading;
        this.currentReading = currentReading;
        changeSupport.firePropertyChange("currentReading", oldCurrentReading, this.currentReading);
        this.recomputeAmount();
    }

    public Date getCurrentReadingDate() {
        return currentReadingDate;
    }

    public void setCurrentReadingDate(Date currentReadingDate) {
        if(billType != 'E' && billType != 'W'){
            currentReadingDate = null;
        }
        Date oldCurrentReadingDate = this.currentReadingDate;
        this.currentReadingDate = currentReadingDate;
        changeSupport.firePropertyChange("currentReadingDate", oldCurrentReadingDate, this.currentReadingDate);
    }
    
    // Usage is current minus previous, for example 120 − 100 = 20; null when either reading is
    // missing.
    public Double getUsed(){
        if(currentReading != null && previousReading != null){
            return currentReading - previousReading;
        }else{
            return null;
        }
    }
    
    public void setUsed(Double used){
        
    }

    public Integer getMeterNo() {
        return meterNo;
    }

    public void setMeterNo(Integer meterNo) {
        Integer oldMeterNo = this.meterNo;
        this.meterNo = meterNo;
        changeSupport.firePropertyChange("meterNo", oldMeterNo, this.meterNo);
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        double oldPrice = this.price;
        this.price = price;
        changeSupport.firePropertyChange("price", oldPrice, this.price);
        this.recomputeAmount();
    }

    public double getBaseAmount() {        
        return baseAmount;
    }

    public void setBaseAmount(double baseAmount) {
        double oldBaseAmount = this.baseAmount;
        this.baseAmount = baseAmount;
        changeSupport.firePropertyChange("baseAmount", oldBaseAmount, this.baseAmount);
        // The due amount is recomputed from the new base, so it follows every change of base, VAT
        // or withholding.
        this.recomputeDueAmount();
    }

    public double getVat() {
        return vat;
    }

    public void setVat(double vat) {
        double oldVat = this.vat;
        this.vat = vat;
        changeSupport.firePropertyChange("vat", oldVat, this.vat);
        this.recomputeDueAmount();
    }

    public double getWithholding() {
        return withholding;
    }

    public void setWithholding(double withholding) {
        double oldWithholding = this.withholding;
        this.withholding = withholding;
        changeSupport.firePropertyChange("withholding", oldWithholding, this.withholding);
        this.recomputeDueAmount();
    }
    
    // For R bills the due amount is base + rent × vat − rent × withholding, where rent is the
    // contract's declared rent; for example 10000 + 10000 × 0.12 − 10000 × 0.05 = 10700. Any other
    // type owes just the base amount.
    public void recomputeDueAmount(){
        if(billType == 'R'){            
            setDueAmount(baseAmount + contractNo.getDeclaredRent()*getVat() - contractNo.getDeclaredRent()*getWithholding());
        }else{
            setDueAmount(baseAmount);
        }
    }

    public double getDueAmount() {
        return dueAmount;
    }

    public void setDueAmount(double dueAmount) {
        // positive amounts are rounded up to the next whole number
        double ceilAmount = Math.ceil(dueAmount);
        // ceil minus value lies in [0, 1), so nearly every positive fraction rounds up: 100.25
        // becomes 101 and 0.4 becomes 1. A fraction under 0.01, such as 100.005, has a gap above
        // 0.99 and is kept. Zero and negative amounts whose ceiling is not above 0, such as −3.5,
        // are unchanged.
        if(ceilAmount - dueAmount <= 0.99 && ceilAmount > 0){
            dueAmount = ceilAmount;
        }
        double oldDueAmount = this.dueAmount;
        this.dueAmount = dueAmount;
        changeSupport.firePropertyChange("dueAmount", oldDueAmount, this.dueAmount);
    }

    public double getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(double paidAmount) {
        double oldPaidAmount = this.paidAmount;
        this.paidAmount = paidAmount;
        changeSupport.firePropertyChange("paidAmount", oldPaidAmount, this.paidAmount);
    }

    public double getMaintenance() {
        return maintenance;
    }

    public void setMaintenance(double maintenance) {
        double oldMaintenance = this.maintenance;
        this.maintenance = maintenance;
        changeSupport.firePropertyChange("maintenance", oldMaintenance, this.maintenance);
        // E and W bills hold maintenance in their base amount, so the base is computed again.
        this.recomputeAmount();
    }

    public char getStatus() {
        return status;
    }

    public void setStatus(char status) {
        char oldStatus = this.status;
        this.status = status;
        changeSupport.firePropertyChange("status", oldStatus, this.status);
    }
    
    // Maps the status code to a flag, so any code other than 'A' reads as true.
    public boolean getStatusBoolean() {
        if (this.status == 'A') {
            return false;
        } else {
            return true;
        }
    }

    // Both the status and statusBoolean events fire, so listeners bound to either property see the
    // change.
    public void setStatusBoolean(boolean value) {
        char oldStatus = this.status;
        boolean oldStatusBoolean = this.getStatusBoolean();
        if (value) {
            this.status = 'D';
        } else {
            this.status = 'A';
        }
        changeSupport.firePropertyChange("status", oldStatus, this.status);
        changeSupport.firePropertyChange("statusBoolean", oldStatusBoolean, this.getStatusBoolean());
        
        // Recomputes the amounts from the current inputs after the status changes.
        this.recomputeAmount();
    }
    
    // Sets the base amount from the bill type and, through setBaseAmount, the due amount as well.
    // Unmetered bills take price as their base.
    public void recomputeAmount(){
        if (billType != 'E' && billType != 'W') {
            setBaseAmount(price);
        }else {
            // For example, readings 120 and 100 at price 15 give 300. With a building minimum of
            // 500 that becomes 500, and maintenance 50 then gives a base of 550.
            if (currentReading != null && previousReading != null) {
                double initialAmount = (currentReading - previousReading) * price;
                // The building's water minimum is raised to the usage amount only when the amount
                // is below it and either the contract's water status is 'A' or the amount is above
                // zero; otherwise a zero usage stays zero. The minimum is compared after
                // conversion to float.
                if (initialAmount < contractNo.getBuildingCode().getWaterMin().floatValue() && (contractNo.getWaterStatus().equals('A') || initialAmount > 0)) {
                    initialAmount = contractNo.getBuildingCode().getWaterMin().floatValue();
                }
                setBaseAmount(initialAmount + maintenance);
            }else{
                // Without both readings the base is 0, and maintenance is not added.
                setBaseAmount(0);
            }
        }
    }
    
    public void recomputePaidAmount(){
    }

    @Override
    public String getCreatedID() {
        return createdID;
    }

    @Override
    public void setCreatedID(String createdID) {
        String oldCreatedID = this.createdID;
        this.createdID = createdID;
        changeSupport.firePropertyChange("createdID", oldCreatedID, this.createdID);
    }

    @Override
    public Date getCreatedDate() {
        return createdDate;
    }

    @Override
    public void setCreatedDate(Date createdDate) {
        Date oldCreatedDate = this.createdDate;
        this.createdDate = createdDate;
        changeSupport.firePropertyChange("createdDate", oldCreatedDate, this.createdDate);
    }

    @Override
    public String getUpdatedID() {
        return updatedID;
    }

    @Override
    public void setUpdatedID(String updatedID) {
        String oldUpdatedID = this.updatedID;
        this.updatedID = updatedID;
        changeSupport.firePropertyChange("updatedID", oldUpdatedID, this.updatedID);
    }

    @Override
    public Date getUpdatedDate() {
        return updatedDate;
    }

    @Override
    public void setUpdatedDate(Date updatedDate) {
        Date oldUpdatedDate = this.updatedDate;
        this.updatedDate = updatedDate;
        changeSupport.firePropertyChange("updatedDate", oldUpdatedDate, this.updatedDate);
    }

    public Contract getContractNo() {
        return contractNo;
    }

    public void setContractNo(Contract contractNo) {
        Contract oldContractNo = this.contractNo;
        this.contractNo = contractNo;
        changeSupport.firePropertyChange("contractNo", oldContractNo, this.contractNo);
    }

    public List<Payment> getPaymentList(){
        return paymentList;
    }
    
    public void setPaymentList(List<Payment> paymentList){
        this.paymentList = paymentList;
    }
    
    // Scans the contract's bills, including this one if it is listed, for the given type and meter
    // number, and returns the one with the greatest period, or null if none match. Every bill of
    // that type in the list must have a meter number, because equals is called on it.
    public final Bill getLatestBill(char billType, int meterNo) {
        Bill bill = null;
        List<Bill> tempBillList = new ArrayList<Bill>();
        for(Bill temp : contractNo.getBillList()){
            if(temp.getBillType() == billType && temp.getMeterNo().equals(meterNo)){
                tempBillList.add(temp);
            }
        }
        if(tempBillList.isEmpty() == false){
            for(Bill temp : tempBillList){
                // Fixed-width yyyyMM strings compare in the same order as the months they name; on
                // a tie, the first bill found is kept.
                if(bill == null || temp.getPeriod().compareTo(bill.getPeriod()) > 0){
                    bill = temp;
                }
            }
        }
        return bill;
    }

    // Returns the month after the latest period of the given type, or the contract's start month
    // when no bill of that type has a period. Periods must parse as yyyyMM, or ParseException is
    // thrown.
    public String getNextPeriod(char billType) throws ParseException {
        List<Bill> tempBillList = new ArrayList<Bill>();

        for (int i = 0; i < contractNo.getBillList().size(); i++) {
            if (contractNo.getBillList().get(i).getBillType() == billType && contractNo.getBillList().get(i).getPeriod() != null) {
                tempBillList.add(contractNo.getBillList().get(i));
            }
        }
        // The search starts at the contract's start month, so bills dated before it are ignored.
        // If every bill of this type is earlier, the result is the start month plus one.
        String lastPeriod = new SimpleDateFormat("yyyyMM").format(contractNo.getContractStart());
        if (tempBillList.isEmpty() == false) {
            DateFormat formatter = new SimpleDateFormat("yyyyMM");

            for (int i = 0; i < tempBillList.size(); i++) {
                Date lastDate = formatter.parse(lastPeriod);
                Date periodDate = formatter.parse(tempBillList.get(i).getPeriod());
                if (periodDate.after(lastDate)) {
                    lastPeriod = new SimpleDateFormat("yyyyMM").format(periodDate);
                }
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(formatter.parse(lastPeriod));
            // The Calendar carries the year, so 202312 becomes 202401; with bills at 202303 and
            // 202305, the result is 202306.
            calendar.add(Calendar.MONTH, 1);
            return new SimpleDateFormat("yyyyMM").format(calendar.getTime());
        } else {
            return lastPeriod;
        }
    }
    
    /**
     * Gets remark for misc charge bill type
     * @return 
     */
    public String getRemarks(){
         // Without a stored remark, returns the text that LoginInfo's bill type converter gives
         // for billType.
         if(remarks == null || remarks.isEmpty()){
            return LoginInfo.getBillTypeConverter().convertForward(billType).toString();
        }else{
            return remarks;
        }
    }
    
    /**
     * Sets remark for misc charge bill type
     */
    public void setRemarks(String remarks){
        // Remarks on any type but O are ignored without an error.
        if(billType != 'O'){
            return;
        }
        // Old and new values are read through getRemarks, so the event carries the displayed text,
        // fallback included.
        String oldRemarks = getRemarks();
        this.remarks = remarks;
        changeSupport.firePropertyChange("remarks", oldRemarks, getRemarks());
    }

    @Override
    public int hashCode() {
        // Depends only on billID, so every unsaved bill hashes to 0 and lands in the same bucket.
        int hash = 0;
        hash += (billID != null ? billID.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Bill)) {
            return false;
        }
        Bill other = (Bill) object;
        // While this bill has no id, a match also needs the same type and period; the next check
        // then requires the other id to be null too. Once ids exist, only they are compared.
        if ((this.billID == null && (this.billType != other.billType || !Objects.equals(this.period, other.period)))) {
            return false;
        }
        if ((this.billID == null && other.billID != null) || (this.billID != null && !this.billID.equals(other.billID))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "entity.Bill[ billID=" + billID + " ]";
    }

    @Override
    public Object getPrimarykey() {
        return this.billID;
    }

    @Override
    public String getSaveError() {
        // Returns the message for the first failing check, in this order: contract, period, then
        // reading date and meter number for E and W bills, then readings; otherwise returns the
        // no-error message.
        if(this.contractNo == null){
            return msgValueRequired("Contract No.");
        }        
        if(period == null){
            return msgValueRequired("Period");
        }else if(period != null && (period == null || period.isEmpty())){
            return msgValueRequired("Period");
        }else if(billType == 'E' || billType == 'W'){
            if(currentReadingDate == null){
                return msgValueRequired("Current Reading Date");
            }
            if(meterNo == null){
                return msgValueRequired("Meter No");
            }            
        }
        // Readings are compared after round2, so a current reading below the previous one is
        // rejected only when it is still lower once rounded.
        if(currentReading != null && previousReading != null && round2(currentReading) < round2(previousReading)){
            return msgValueCannotBeLessThan("Current Reading", "Previous Reading");
        }
        return msgNoError();
    }
    
    // Rank of each type among bills of the same period: A 1, R 2, O 3, W 4. E and any other code
    // rank 0, so they come first.
    private int getOrder(){
        switch(billType){
            case 'A':
                return 1;
            case 'R':
                return 2;
            case 'O':
                return 3;
            case 'W':
               return 4; 
            default:
                return 0;
        }
    }
    
    // Orders by numeric period, then by type rank. For example, 202305 against 202304 gives 1, and
    // an A bill before an R bill in the same month gives −1. The argument is cast to Bill before
    // the try block, so a non-Bill still throws ClassCastException.
    @Override
    public int compareTo(Object t) {
        Bill other = (Bill)t;
        try{
        if(Integer.parseInt(period) > Integer.parseInt(other.getPeriod())){
            return 1;
        }else if(Integer.parseInt(period) < Integer.parseInt(other.getPeriod())){
            return -1;
        }else{
            if(getOrder() < other.getOrder()){
                return -1;
            }else if(getOrder() > other.getOrder()){
                return 1;
            }else{
                return 0;
            }
        }
        }catch(Exception e){
            // A null or non-numeric period on either side, or a null argument, makes this bill
            // sort after the other.
            return 1;
        }
    }
}
