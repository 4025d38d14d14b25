/*
 * Shared mutable static strings: service base addresses and a user identifier read elsewhere in
 * the app.
 */
package com.developer.fosapp.model.retrofit;

public class URLs {

    public static String BASE_URL = "https://service.example/admin/admin/";
    public static String createCSP_URl = "https://service.example/agent/admin/";
    public static String kyc_URl = "https://service.example/kyc/kyc/con/";

    public static String USER_ID = "user@mail.example";


}
