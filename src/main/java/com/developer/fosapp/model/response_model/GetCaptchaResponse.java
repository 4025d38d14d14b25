/*
 * Captcha reply: status, message, and the captchas in articles.
 */
package com.developer.fosapp.model.response_model;

import java.util.List;

public class GetCaptchaResponse {
    public String status;
    public String message;
    public List<CaptchaModel> articles;
}
