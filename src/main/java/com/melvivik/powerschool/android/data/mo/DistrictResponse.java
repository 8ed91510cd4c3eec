package com.melvivik.powerschool.android.data.mo;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A page of a district search. total counts every match, count those returned.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DistrictResponse
{
    private int count;
    /**
     * Starts empty, since a failed search returns a new instance whose list is read unchecked.
     */
    private List<District> districts = new ArrayList<District>();
    private int total;
    
    public int getCount()
    {
        return count;
    }
    
    public List<District> getDistricts()
    {
        return districts;
    }
    
    public int getTotal()
    {
        return total;
    }
    
    public void setCount(int count)
    {
        this.count = count;
    }
    
    public void setDistricts(List<District> districts)
    {
        this.districts = districts;
    }
    
    public void setTotal(int total)
    {
        this.total = total;
    }
}
