package com.melvivik.powerschool.android.data.mo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A citizenship grade of a section in a reporting term. It has no id of its own: rows are
 * matched on section and reporting term.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CitizenGrade
{
    private long codeId;
    private long reportingTermId;
    private long sectionId;
    private int storeType;
    
    public long getCodeId()
    {
        return codeId;
    }
    
    public long getReportingTermId()
    {
        return reportingTermId;
    }
    
    public long getSectionId()
    {
        return sectionId;
    }
    
    public int getStoreType()
    {
        return storeType;
    }
    
    public void setCodeId(long codeId)
    {
        this.codeId = codeId;
    }
    
    public void setReportingTermId(long reportingTermId)
    {
        this.reportingTermId = reportingTermId;
    }
    
    public void setSectionId(long sectionId)
    {
        this.sectionId = sectionId;
    }
    
    public void setStoreType(int storeType)
    {
        this.storeType = storeType;
    }
}
