/*
 * One captcha from the server: the text to show and the salt that comes with it.
 */
package com.developer.fosapp.model.response_model;

public class CaptchaModel {
    public String salt;
    public String captchaText;
}
