/*
 * Maps one row of the payment table to a JPA entity that records one amount paid against a bill
 * within a payment summary, and keeps its fields consistent as they are edited. Each setter stores
 * the value and then fires a property change through the inherited changeSupport, so bound
 * listeners see every edit. The payment type governs the check fields: setting any type other than
 * 'C' clears bank, check number and deposit date, and those three setters store null whenever the
 * type is not 'C'. Changing the paid amount makes the owning summary re-add its payments, so the
 * summary must be set first. getSaveError checks the fields in a fixed order and reports the first
 * one that is missing.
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

@Entity
@Table(name = "payment")
@NamedQueries({
    @NamedQuery(name = "Payment.findAll", query = "SELECT p FROM Payment p")})
public class Payment extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "PaymentID", nullable = false)
    private Long paymentID;
    @Column(name = "BillType")
    private char billType;
    // Read as a code: only 'C' lets bank, check number and deposit date hold values, and the
    // no-arg constructor starts it at 'M'.
    @Basic(optional = false)
    @Column(name = "PaymentType", nullable = false)
    private char paymentType;
    // Held only while paymentType is 'C'; setBankCode enforces this on every write.
    @JoinColumn(name = "BankCode", referencedColumnName = "BankCode")
    @ManyToOne
    private Bank bankCode;
    @Column(name = "CheckNo", length = 45)
    private String checkNo;
    @Column(name = "DepositDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date depositDate;
    @Column(name = "PaidAmount", length = 45)
    private double paidAmount;
    @Basic(optional = false)
    @Column(name = "CreatedID", nullable = false, length = 15)
    private String createdID;
    @Basic(optional = false)
    @Column(name = "CreatedDate", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdDate;
    @Column(name = "UpdatedID", length = 15)
    private String updatedID;
    @Column(name = "UpdatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedDate;
    // The owning summary, whose paymentList is the inverse side of this link; the summary's total
    // counts this payment only once the payment is in that list.
    @JoinColumn(name = "PaymentNo", referencedColumnName = "PaymentNo", nullable = false)
    @ManyToOne(optional = false)
    private Paymentsummary paymentNo;
    @JoinColumn(name = "BillID", referencedColumnName = "BillID", nullable = false)
    @ManyToOne(optional = false)
    private Bill billID;
    // At most six characters; getSaveError rejects null but accepts an empty string.
    @Basic(optional = false)
    @Column(name = "Period", nullable = false, length = 6)
    private String period;

    // Inherited create() runs first, then amount 0 and type 'M', so the check fields stay null
    // until the type is switched to 'C'.
    public Payment() {
        create();
        this.paidAmount = 0;
        this.paymentType = 'M';
    }

    public Payment(Long paymentID) {
        this.paymentID = paymentID;
    }

    public Payment(Long paymentID, String createdID, Date createdDate) {
        this.paymentID = paymentID;
        this.createdID = createdID;
        this.createdDate = createdDate;
    }

    public Long getPaymentID() {
        return paymentID;
    }

    public void setPaymentID(Long paymentID) {
        Long oldPaymentID = this.paymentID;
        this.paymentID = paymentID;
        changeSupport.firePropertyChange("paymentID", oldPaymentID, paymentID);
    }

    public char getBillType() {
        return billType;
    }

    public void setBillType(char billType) {
        char oldBillType = this.billType;
        this.billType = billType;
        changeSupport.firePropertyChange("billType", oldBillType, billType);
    }

    public char getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(char paymentType) {
        char oldPaymentType = this.paymentType;
        this.paymentType = paymentType;
        changeSupport.firePropertyChange("paymentType", oldPaymentType, paymentType);
        // The type event fires before this clearing, so listeners see the new type first and then
        // up to three null events. The field already holds the new type here, so the setters below
        // store null whatever they are passed; switching back to 'C' leaves the three fields null
        // until they are set again.
        if(this.paymentType!='C') {
            setBankCode(null);
            setCheckNo(null);
            setDepositDate(null);
        }
    }

    public Bank getBankCode() {
        return bankCode;
    }

    public void setBankCode(Bank bankCode) {
        // Any value is dropped unless the type is already 'C', so set the type before the bank
        // when building a check payment; setCheckNo and setDepositDate use the same guard.
        if(this.paymentType!='C') bankCode=null;
        Bank oldBankCode = this.bankCode;
        this.bankCode = bankCode;
        changeSupport.firePropertyChange("bankCode", oldBankCode, bankCode);
    }

    public String getCheckNo() {
        return checkNo;
    }

    public void setCheckNo(String checkNo) {
        if(this.paymentType!='C') checkNo=null;
        String oldCheckNo = this.checkNo;
        this.checkNo = checkNo;
        changeSupport.firePropertyChange("checkNo", oldCheckNo, checkNo);
    }

    public Date getDepositDate() {
        return depositDate;
    }

    public void setDepositDate(Date depositDate) {
        if(this.paymentType!='C') depositDate=null;
        Date oldDepositDate = this.depositDate;
        this.depositDate = depositDate;
        changeSupport.firePropertyChange("depositDate", oldDepositDate, depositDate);
    }

    public double getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(double paidAmount) {
        double oldPaidAmount = this.paidAmount;
        this.paidAmount = paidAmount;
        changeSupport.firePropertyChange("paidAmount", oldPaidAmount, paidAmount);
        // Throws NullPointerException if no summary is set. The new amount counts only if this
        // payment is already in the summary's list: with list amounts 100 and 50, changing the 50
        // to 80 gives a total of 180.
        paymentNo.recomputeTotalAmount();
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

    public Paymentsummary getPaymentNo() {
        return paymentNo;
    }

    public void setPaymentNo(Paymentsummary paymentNo) {
        Paymentsummary oldPaymentNo = this.paymentNo;
        this.paymentNo = paymentNo;
        changeSupport.firePropertyChange("paymentNo", oldPaymentNo, paymentNo);
    }

    public Bill getBillID() {
        return billID;
    }

    public void setBillID(Bill billID) {
        Bill oldBillID = this.billID;
        this.billID = billID;
        changeSupport.firePropertyChange("billID", oldBillID, billID);
    }

    @Override
    public int hashCode() {
        // The hash uses the id only; payments that are equal always share an id, so their hashes
        // match even though equals also compares bills.
        int hash = 0;
        hash += (paymentID != null ? paymentID.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Payment)) {
            return false;
        }
        Payment other = (Payment) object;
        // Two unsaved payments both have null ids and pass this step, so only their bills tell
        // them apart.
        if ((this.paymentID == null && other.paymentID != null) || (this.paymentID != null && !this.paymentID.equals(other.paymentID))) {
            return false;
        }
        // Besides a matching id, the bills must be equal or both null, whichever side is asked.
        if ((this.billID == null && other.billID != null) || (this.billID != null && !this.billID.equals(other.billID))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "entity.Payment[ paymentID=" + paymentID + " ]" ;
    }

    @Override
    public Object getPrimarykey() {
        // The generated id, null before insert.
        return paymentID;
    }

    @Override
    public String getSaveError() {
        // Returns the first problem found, in this order: a blank type, then for check payments
        // the bank, check number and deposit date, then the period; otherwise the inherited
        // no-error message. Only a space counts as a blank type.
        if (paymentType==' ') return msgValueRequired("Payment Type");
        if(paymentType == 'C'){
            if(bankCode == null)
                return msgValueRequired("Bank");
            if(checkNo == null)
                return msgValueRequired("Check No.");
            if(depositDate == null)
                return msgValueRequired("Deposit Date");
        }
        if(period == null)
            return msgValueRequired("Period");
        return msgNoError();
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        String oldPeriod = this.period;
        this.period = period;
        changeSupport.firePropertyChange("period", oldPeriod, period);
    }

}
