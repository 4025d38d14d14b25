package com.developer.fosapp.model.response_model;

import java.io.Serializable;

/**
 * Serializable, because it travels to StartKYCActivity as the "agentData" extra.
 */
public class AgentModel implements Serializable {
    /**
     * Gson fills these by field name, so each name must match its JSON key exactly.
     */
    public String agentID;
    public String agentName;
    public String emailID;
    public String mobileNumber;
    public String registrationDate;
    public String status;
    public String kycStatus;
    public String address;
    public String agentCategory;
    public String kycRequestRejectedRemarks;
}
