/*
 * Holds the top-level payload Jackson reads from JSON: a user session, a list of messages and a
 * list of per-student data. Each member stays null when its key is absent, so callers must check
 * before iterating.
 */
package com.melvivik.powerschool.android.data.mo;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The payload of a Result, under the key "return": the user session, the server's messages and
 * the students' data.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Return
{
    private List<Message> messageVOs;
    /**
     * Kept as Jackson built it, with one StudentData per JSON array element, in JSON order.
     */
    private List<StudentData> studentDataVOs;
    private UserSession userSessionVO;
    
    public List<Message> getMessageVOs()
    {
        return messageVOs;
    }
    
    public List<StudentData> getStudentDataVOs()
    {
        return studentDataVOs;
    }
    
    public UserSession getUserSessionVO()
    {
        return userSessionVO;
    }
    
    public void setMessageVOs(List<Message> messageVOs)
    {
        this.messageVOs = messageVOs;
    }
    
    public void setStudentDataVOs(List<StudentData> studentDataVOs)
    {
        this.studentDataVOs = studentDataVOs;
    }
    
    public void setUserSessionVO(UserSession userSessionVO)
    {
        this.userSessionVO = userSessionVO;
    }
}
