/*
 * Logout reply: only the server's status and message.
 */
package com.developer.fosapp.model.response_model;

public class LogoutResponse {
    public String status;
    public String message;
}
