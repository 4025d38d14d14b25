/*
 * Holds shared static values in one place: lowercase key strings for login and account or merchant
 * details, readable message texts, and small integer codes. Other code reads the fields by name,
 * so a changed value affects every reader.
 */
package com.developer.fosapp.utilities;

public class Constants {

    public static String FOS_PREFS = "fos_prefs";
    public static String MESSAGE = "message";
    public static String AGENT_NAME = "agent_name";
    public static String LOGIN_USER_ID = "login_userID";
    public static String LOGIN_EMP_ID = "login_empId";
    public static String LOGIN_FIRST_NAME = "login_firstName";
    public static String LOGIN_LAST_NAME = "login_lastName";
    public static String LOGIN_USERNAME = "login_username";
    public static String LOGIN_ADDRESS = "login_address";
    public static String LOGIN_MOBILE_NO = "login_mobileNo";
    public static String LOGIN_EMAIL_TOKEN = "login_emailToken";
    public static String LOGIN_DOB = "login_dob";
    public static String LOGIN_STATUS = "login_status";
    /**
     * These three values are sentences written for display, unlike the key strings around them.
     */
    public static String UNABLE_TO_CALL_API = "Something went wrong. Please try again";
    public static String SESSION_EXPIRED = "Session Expired. Please login Again.";
    public static String MOBILE_NO = "mobile_no";
    public static String ACCOUNT_TYPE = "account_type";
    public static String ADDRESS = "address";
    public static String PINCODE = "pincode";
    public static String NO_DATA_FOUND = "No Data Found";
    public static String ACCOUNT_NO = "account_no";
    public static String IFSC_CODE = "ifsc_code";
    public static String CONTACT_NAME = "contact_name";
    public static String GENDER = "gender";
    public static String EMAIL_ID = "email_id";
    public static String PAN_NUMBER = "pan_number";
    public static String VINTAGE = "vintage";
    public static String CATEGORY = "category";
    public static String ANNUAL_REVENUE = "annual_revenue";
    public static String CITY = "city";
    public static String STATE = "state";
    /**
     * These three values are uppercase and match their field names, unlike the lowercase keys
     * above.
     */
    public static String SHOP_PHOTO1 = "SHOP_PHOTO1";
    public static String SHOP_PHOTO2 = "SHOP_PHOTO2";
    public static String AGENT_PHOTO = "AGENT_PHOTO";
    /**
     * These two codes have different values, so code that compares a code can tell the two
     * requests apart.
     */
    public static int REQUEST_IMAGE_CAPTURE_UPLOAD_PAN = 1;
    public static int REQUEST_PICK_GALLERY_IMAGE_UPLOAD_PAN = 2;
    public static int IMAGE_SCALING = 2;
    /**
     * The value follows the same lowercase pattern as the other account keys.
     */
    public static String ACCOUNT_NAME ="account_name";

}
