/*
 * Maps one row of the series table: a series code as key and the next number to hand out, plus the
 * audit columns BaseEntity declares abstract. The constructor stamps creation through create(),
 * and each setter stores its value and then fires a property change. equals, hashCode, toString
 * and getPrimarykey all use the series code. getSaveError requires that code and a next number of
 * zero or more.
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
 * A document number series: CONTRACT numbers new contracts, PAYMENT proposes the next payment number.
 */
@Entity
@Table(name = "series")
@NamedQueries(@NamedQuery(name = "Series.findAll", query = "SELECT s FROM Series s"))
public class Series extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The series code is the identity for equals, hashCode and getPrimarykey; null codes hash to 0
     * and match each other.
     */
    @Id
    @Basic(optional = false)
    @Column(name = "SeriesCode", nullable = false, length = 15)
    private String seriesCode;
    /**
     * A primitive int, so a new Series starts at 0 until set, and the NOT NULL column can never
     * receive null from it.
     */
    @Basic(optional = false)
    @Column(name = "NextNo", nullable = false)
    private int nextNo;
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
     * Only the audit stamps are set here; nextNo keeps its default of 0.
     */
    public Series() {
        create();
    }

    public String getSeriesCode() {
        return seriesCode;
    }

    public void setSeriesCode(String seriesCode) {
        String oldSeriesCode = this.seriesCode;
        this.seriesCode = seriesCode;
        changeSupport.firePropertyChange("seriesCode", oldSeriesCode, seriesCode);
    }

    public int getNextNo() {
        return nextNo;
    }

    /**
     * int arguments pick the int overload of firePropertyChange, which sends nothing when the old
     * and new numbers are equal, e.g. setting 7 over 7.
     */
    public void setNextNo(int nextNo) {
        int oldNextNo = this.nextNo;
        this.nextNo = nextNo;
        changeSupport.firePropertyChange("nextNo", oldNextNo, nextNo);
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
        hash += (seriesCode != null ? seriesCode.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Series)) {
            return false;
        }
        Series other = (Series) object;
        // A Series with a null code equals another whose code is null and differs from any Series
        // that has a code.
        if ((this.seriesCode == null && other.seriesCode != null) || (this.seriesCode != null && !this.seriesCode.equals(other.seriesCode))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Shows the code, or null when it is unset.
        return seriesCode;
    }

    @Override
    public Object getPrimarykey() {
        return seriesCode;
    }

    @Override
    public String getSaveError() {
        if (seriesCode == null || seriesCode.isEmpty())
            return msgValueRequired("Code");
        // Zero passes and only negatives fail; this check is reached only once the code is
        // present.
        if (nextNo < 0)
            return msgValueCannotBeNegative("Next No.");
        return msgNoError();
    }
}
