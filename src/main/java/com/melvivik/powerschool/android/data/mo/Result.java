package com.melvivik.powerschool.android.data.mo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Result
{
    /**
     * Jackson reads this through getReturn/setReturn, so the JSON key is "return", not "response".
     */
    private Return response;

    public Return getReturn()
    {
        return response;
    }

    /**
     * Checks whether the login response can be used: it either carries a
     * successful user session or at least one message.
     *
     * @return true, if the login response should be deemed valid
     */
    public boolean isLoginResponseValid() {
        boolean response  = this.response != null &&
               (
                       (this.response.getUserSessionVO() != null &&
                       this.response.getUserSessionVO().isLoginSuccessful())
                       ||
                       (
                               (this.response.getMessageVOs() != null) && (!this.response.getMessageVOs().isEmpty())
                       )
                  );

        return response;
    }

    /**
     * Requires the response to be set. Unlike isLoginResponseValid, a null response throws
     * NullPointerException here.
     */
    public boolean isLoginValid() {
        return response.getUserSessionVO() != null && response.getUserSessionVO().isLoginSuccessful();
    }

        public void setReturn(Return response)
    {
        this.response = response;
    }
}
