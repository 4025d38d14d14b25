/*
 * Reply to a PAN check: the server's status and message only.
 */
package com.developer.fosapp.model.response_model;

public class ValidatePANResponse {
    public String status;
    public String message;
}
