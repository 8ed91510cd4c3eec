/*
 * Holds one fee balance as Jackson fills it from JSON. Jackson calls each setter by key name and
 * skips keys with no matching setter. An absent key leaves its field at the default, which is 0
 * for every member here.
 */
package com.melvivik.powerschool.android.data.mo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A student's fee balance for one school year. Amounts are 0 when absent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FeeBalance
{
    /**
     * The balance, credit and debit are stored as given. Nothing here computes the balance from
     * credit and debit, so the three need not agree.
     */
    private double balance;
    private double credit;
    private double debit;
    private long id;
    private long schoolid;
    private long yearid;
    
    public double getBalance()
    {
        return balance;
    }
    
    public double getCredit()
    {
        return credit;
    }
    
    public double getDebit()
    {
        return debit;
    }
    
    public long getId()
    {
        return id;
    }
    
    public long getSchoolid()
    {
        return schoolid;
    }
    
    public long getYearid()
    {
        return yearid;
    }
    
    public void setBalance(double balance)
    {
        this.balance = balance;
    }
    
    public void setCredit(double credit)
    {
        this.credit = credit;
    }
    
    public void setDebit(double debit)
    {
        this.debit = debit;
    }
    
    public void setId(long id)
    {
        this.id = id;
    }
    
    public void setSchoolid(long schoolid)
    {
        this.schoolid = schoolid;
    }
    
    public void setYearid(long yearid)
    {
        this.yearid = yearid;
    }
}
