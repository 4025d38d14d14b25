/*
 * Login reply: status, message, and the signed-in user's details in articles.
 */
package com.developer.fosapp.model.response_model;

import java.util.List;

public class LoginResponse {
    public String status;
    public String message;
    public List<LoginUserModel> articles;
}
