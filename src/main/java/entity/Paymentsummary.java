/*
 * Maps one row of the paymentsummary table to a JPA entity that groups the payments made under one
 * contract under a single payment number and keeps their total. The number is rebuilt against the
 * contract's building short name whenever either the number or the contract is set, so
 * setContractNo and setPaymentNo depend on each other. The total is not kept current on its own:
 * recomputeTotalAmount re-adds the payments, and Payment.setPaidAmount calls it on each amount
 * change. Setters fire property changes through the inherited changeSupport, except
 * setPaymentList. getSaveError checks the summary fields first and then hands the payment list to
 * the inherited overload.
 */
package entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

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
@Table(name = "paymentsummary")
@NamedQueries({
    @NamedQuery(name = "Paymentsummary.findAll", query = "SELECT p FROM Paymentsummary p")})
public class Paymentsummary extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    // Assigned by the application rather than generated, so it must be set before saving;
    // getSaveError rejects null and empty values.
    @Id
    @Basic(optional = false)
    @Column(name = "PaymentNo", nullable = false, length = 15)
    private String paymentNo;
    @Column(name = "PaymentDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date paymentDate;
    @JoinColumn(name = "ApprovedBy", referencedColumnName = "UserCode")
    @ManyToOne(optional = false)
    private User approvedBy;
    @Column(name = "ApprovedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date approvedDate;
    // Boxed, so it stays null until recomputeTotalAmount or setTotalAmount runs;
    // recomputeTotalAmount always stores a number, 0.0 when there are no payments.
    @Column(name = "TotalAmount", precision = 22)
    private Double totalAmount;
    @Basic(optional = false)
    @Column(name = "Status", nullable = false)
    private char status;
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
    // Cascade ALL carries persist, merge, refresh and removal of the summary to its payments; the
    // link itself is owned by Payment.paymentNo.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "paymentNo")
    private List<Payment> paymentList;
    // Only refresh cascades to the contract, so the contract must already be persisted when the
    // summary is saved.
    @JoinColumn(name = "ContractNo", referencedColumnName = "ContractNo", nullable = false)
    @ManyToOne(optional = false, cascade = CascadeType.REFRESH)
    private Contract contractNo;

    // Inherited create() runs first, then status 'N'.
    public Paymentsummary() {
        create();
        this.status = 'N';
    }

    // Builds a reference by number. The value is stored as given because setPaymentNo is bypassed
    // and no contract is set yet.
    public Paymentsummary(String paymentNo) {
        this.paymentNo = paymentNo;
    }

    public String getPaymentNo() {
        return paymentNo;
    }

    // With a contract set, the number is rebuilt as the building's short name plus only the digits
    // of the input. For example, short name "AB" and "X-00123" give "AB00123". Without a contract,
    // or for null, the value is stored as given. An input that already starts with the short name
    // loses it first, so a rebuild keeps the number as it is, even when the short name has digits.
    public void setPaymentNo(String paymentNo) {
        if(contractNo!=null && paymentNo!=null)
            paymentNo = contractNo.getBuildingCode().getShortName() +
                    paymentNo.replaceFirst("^" + Pattern.quote(String.valueOf(contractNo.getBuildingCode().getShortName())), "").replaceAll("[^0-9]", "");
        String oldPaymentNo = this.paymentNo;
        this.paymentNo = paymentNo;
        changeSupport.firePropertyChange("paymentNo", oldPaymentNo, paymentNo);
    }

    public Date getPaymentDate() {
        return paymentDate;
    }

    public void setPaymentDate(Date paymentDate) {
        Date oldPaymentDate = this.paymentDate;
        this.paymentDate = paymentDate;
        changeSupport.firePropertyChange("paymentDate", oldPaymentDate, paymentDate);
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

    public Double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(Double totalAmount) {
        Double oldTotalAmount = this.totalAmount;
        this.totalAmount = totalAmount;
        changeSupport.firePropertyChange("totalAmount", oldTotalAmount, totalAmount);
    }

    public Double recomputeTotalAmount() {
        // Adds paidAmount over the list in order, stores the sum through setTotalAmount so a
        // change event fires, and returns it. A null or empty list gives 0.0, and amounts 100.0
        // and 250.5 give 350.5.
        Double totalPaidAmount = 0d;
        if(this.paymentList != null) {
            for (int i = 0; i < this.paymentList.size(); i++) {
                totalPaidAmount+=
                        this.paymentList.get(i).getPaidAmount();
            }
        }
        setTotalAmount(totalPaidAmount); return totalPaidAmount;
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

    public List<Payment> getPaymentList() {
        return paymentList;
    }

    public void setPaymentList(List<Payment> paymentList) {
        // Replaces the list without a change event and without recomputing the total; call
        // recomputeTotalAmount afterwards if the total must match the new list.
        this.paymentList = paymentList;
    }

    public Contract getContractNo() {
        return contractNo;
    }

    public void setContractNo(Contract contractNo) {
        Contract oldContractNo = this.contractNo;
        this.contractNo = contractNo;
        changeSupport.firePropertyChange("contractNo", oldContractNo, contractNo);
        // Re-applies the number rule once the contract is in place, after the contract event has
        // fired. For example, number "P-77" and then a contract whose building short name is "CD"
        // give "CD77". A null contract or a null number leaves the number as it is.
        setPaymentNo(paymentNo);
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // The hash follows the number, so it changes whenever setPaymentNo or setContractNo
        // rewrites the number.
        hash += (paymentNo != null ? paymentNo.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Paymentsummary)) {
            return false;
        }
        Paymentsummary other = (Paymentsummary) object;
        // Two summaries whose numbers are both null pass this step and compare equal.
        if ((this.paymentNo == null && other.paymentNo != null) || (this.paymentNo != null && !this.paymentNo.equals(other.paymentNo))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "entity.Paymentsummary[ paymentNo=" + paymentNo + " ]";
    }

    @Override
    public Object getPrimarykey() {
        return paymentNo;
    }

    @Override
    public String getSaveError() {
        // Returns the first failure in this order: number, contract, payment date present, then
        // payment date not after the current time.
        if(paymentNo == null || (paymentNo!=null && paymentNo.isEmpty()))
            return msgValueRequired("Payment No.");
        if(contractNo==null)
            return msgValueRequired("Contract No.");
        if(paymentDate == null)
            return msgValueRequired("Payment Date");
        // The comparison includes the time of day: a payment date of today at 17:00 checked at
        // 09:00 fails.
        if(paymentDate.after(new Date()))
            return msgValueCannotBeLater("Payment Date", "Today");
        // Reached only when the summary fields pass; the inherited overload's result for the
        // payment list becomes the answer.
        return getSaveError(paymentList);
    }

}
