package com.developer.fosapp.model.response_model;

import java.util.List;

/**
 * articles holds one element, the array of agents, which AgentList reads with org.json.
 */
public class AgentListResponse {
    public String status;
    public String message;
    /**
     * Left untyped so the nested array stays raw until it is parsed with org.json.
     */
    public List<Object> articles;
}
