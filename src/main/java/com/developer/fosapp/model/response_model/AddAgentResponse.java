/*
 * Reply to an add-agent request: the server's status code and message text.
 */
package com.developer.fosapp.model.response_model;

public class AddAgentResponse {
    public String status;
    public String message;
}
