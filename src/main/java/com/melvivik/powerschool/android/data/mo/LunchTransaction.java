/*
 * Holds one lunch transaction read from JSON through the setters: money amounts, a date, a
 * description and an ordering number. Unknown keys are skipped and absent amounts read 0. So a
 * transaction with no "cash" key shows 0 cash.
 */
package com.melvivik.powerschool.android.data.mo;

import java.util.Calendar;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * One lunch transaction of a student. Amounts are 0 when absent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LunchTransaction
{
    /**
     * cash, credit, debit, mealprice and neteffect are kept as sent. Nothing here checks that
     * neteffect equals credit minus debit or any other sum of them.
     */
    private double cash;
    private double credit;
    /**
     * The sync reads this date without a null check, so every transaction needs one.
     */
    private Calendar dateValue;
    private double debit;
    private String description;
    private long id;
    private double mealprice;
    private double neteffect;
    /**
     * A number used to order transactions of the same day, not a date.
     */
    private long time;
    
    public double getCash()
    {
        return cash;
    }
    
    public double getCredit()
    {
        return credit;
    }
    
    /**
     * Returns the held Calendar itself, so changing it changes this transaction.
     */
    public Calendar getDateValue()
    {
        return dateValue;
    }
    
    public double getDebit()
    {
        return debit;
    }
    
    public String getDescription()
    {
        return description;
    }
    
    public long getId()
    {
        return id;
    }
    
    public double getMealprice()
    {
        return mealprice;
    }
    
    public double getNeteffect()
    {
        return neteffect;
    }
    
    /**
     * Reads 0 when the key was absent, which sorts before any positive value if callers order on
     * it.
     */
    public long getTime()
    {
        return time;
    }
    
    public void setCash(double cash)
    {
        this.cash = cash;
    }
    
    public void setCredit(double credit)
    {
        this.credit = credit;
    }
    
    public void setDateValue(Calendar dateValue)
    {
        this.dateValue = dateValue;
    }
    
    public void setDebit(double debit)
    {
        this.debit = debit;
    }
    
    public void setDescription(String description)
    {
        this.description = description;
    }
    
    public void setId(long id)
    {
        this.id = id;
    }
    
    public void setMealprice(double mealprice)
    {
        this.mealprice = mealprice;
    }
    
    public void setNeteffect(double neteffect)
    {
        this.neteffect = neteffect;
    }
    
    public void setTime(long time)
    {
        this.time = time;
    }
}
