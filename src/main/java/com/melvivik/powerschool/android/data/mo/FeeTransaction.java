/*
 * Carries one fee transaction from the server's JSON into the app. Jackson builds it through the
 * no-argument constructor and the setters, matching each key to a setter name exactly as spelled.
 * So "feecharged" and "originalfee" are read in lowercase while "feePaid" is camel case. Unknown
 * keys are skipped. The class only stores values; it checks nothing and derives nothing.
 */
package com.melvivik.powerschool.android.data.mo;

import java.util.Calendar;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * One fee transaction of a student. Amounts are primitives, so they read 0 when absent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FeeTransaction
{
    /**
     * Amounts are doubles, so they carry binary rounding. For example, 0.1 plus 0.2 gives
     * 0.30000000000000004, so a sum of these fields may need rounding before display.
     */
    private double adjustment;
    /**
     * Text fields stay null when their key is absent, unlike the numeric fields, which fall back
     * to 0.
     */
    private String courseName;
    /**
     * The creation and modification dates may be null, and nothing in this class reads or requires
     * them.
     */
    private Calendar creationdate;
    /**
     * The sync reads this date without a null check, so every transaction needs one.
     */
    private Calendar dateValue;
    private String departmentName;
    private String description;
    /**
     * The fee amount, balance, charged, paid, adjustment and original fee sit side by side with no
     * rule linking them. Do not assume, say, that feeAmount equals feecharged plus adjustment.
     */
    private double feeAmount;
    private double feeBalance;
    private String feeCategoryName;
    private double feecharged;
    private double feePaid;
    /**
     * Id fields are longs that read 0 when absent, so 0 cannot be told apart from a missing id.
     */
    private long feeTypeId;
    private String feeTypeName;
    private long groupTransactionId;
    private long id;
    private Calendar modificationdate;
    private double originalfee;
    /**
     * priority and proRated are ints taken as sent; no meaning is given to their values here.
     */
    private int priority;
    private int proRated;
    private long schoolfeeId;
    private long schoolid;
    private long termid;
    
    public double getAdjustment()
    {
        return adjustment;
    }
    
    public String getCourseName()
    {
        return courseName;
    }
    
    public Calendar getCreationdate()
    {
        return creationdate;
    }
    
    /**
     * Returns the field itself, so a caller that changes the Calendar changes this transaction's
     * date too.
     */
    public Calendar getDateValue()
    {
        return dateValue;
    }
    
    public String getDepartmentName()
    {
        return departmentName;
    }
    
    public String getDescription()
    {
        return description;
    }
    
    public double getFeeAmount()
    {
        return feeAmount;
    }
    
    public double getFeeBalance()
    {
        return feeBalance;
    }
    
    public String getFeeCategoryName()
    {
        return feeCategoryName;
    }
    
    public double getFeecharged()
    {
        return feecharged;
    }
    
    public double getFeePaid()
    {
        return feePaid;
    }
    
    public long getFeeTypeId()
    {
        return feeTypeId;
    }
    
    public String getFeeTypeName()
    {
        return feeTypeName;
    }
    
    public long getGroupTransactionId()
    {
        return groupTransactionId;
    }
    
    public long getId()
    {
        return id;
    }
    
    public Calendar getModificationdate()
    {
        return modificationdate;
    }
    
    public double getOriginalfee()
    {
        return originalfee;
    }
    
    public int getPriority()
    {
        return priority;
    }
    
    public int getProRated()
    {
        return proRated;
    }
    
    public long getSchoolfeeId()
    {
        return schoolfeeId;
    }
    
    public long getSchoolid()
    {
        return schoolid;
    }
    
    public long getTermid()
    {
        return termid;
    }
    
    public void setAdjustment(double adjustment)
    {
        this.adjustment = adjustment;
    }
    
    public void setCourseName(String courseName)
    {
        this.courseName = courseName;
    }
    
    public void setCreationdate(Calendar creationdate)
    {
        this.creationdate = creationdate;
    }
    
    /**
     * Keeps the caller's Calendar without a copy, so later changes to that object show through
     * here.
     */
    public void setDateValue(Calendar dateValue)
    {
        this.dateValue = dateValue;
    }
    
    public void setDepartmentName(String departmentName)
    {
        this.departmentName = departmentName;
    }
    
    public void setDescription(String description)
    {
        this.description = description;
    }
    
    public void setFeeAmount(double feeAmount)
    {
        this.feeAmount = feeAmount;
    }
    
    public void setFeeBalance(double feeBalance)
    {
        this.feeBalance = feeBalance;
    }
    
    public void setFeeCategoryName(String feeCategoryName)
    {
        this.feeCategoryName = feeCategoryName;
    }
    
    /**
     * Maps the key "feecharged" as spelled. Renaming this setter or changing its case changes
     * which key Jackson reads, and the value would then quietly stay 0.
     */
    public void setFeecharged(double feecharged)
    {
        this.feecharged = feecharged;
    }
    
    public void setFeePaid(double feePaid)
    {
        this.feePaid = feePaid;
    }
    
    public void setFeeTypeId(long feeTypeId)
    {
        this.feeTypeId = feeTypeId;
    }
    
    public void setFeeTypeName(String feeTypeName)
    {
        this.feeTypeName = feeTypeName;
    }
    
    public void setGroupTransactionId(long groupTransactionId)
    {
        this.groupTransactionId = groupTransactionId;
    }
    
    public void setId(long id)
    {
        this.id = id;
    }
    
    public void setModificationdate(Calendar modificationdate)
    {
        this.modificationdate = modificationdate;
    }
    
    public void setOriginalfee(double originalfee)
    {
        this.originalfee = originalfee;
    }
    
    public void setPriority(int priority)
    {
        this.priority = priority;
    }
    
    public void setProRated(int proRated)
    {
        this.proRated = proRated;
    }
    
    public void setSchoolfeeId(long schoolfeeId)
    {
        this.schoolfeeId = schoolfeeId;
    }
    
    public void setSchoolid(long schoolid)
    {
        this.schoolid = schoolid;
    }
    
    public void setTermid(long termid)
    {
        this.termid = termid;
    }
}
