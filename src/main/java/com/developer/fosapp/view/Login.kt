/*
 * Runs the login screen: it checks the typed email and password, asks LoginViewModel for a captcha
 * and salt for that email, then sends a salted, twice-hashed password to the login call and, on
 * success, stores the user's details and opens Dashboard. Both network steps go through LiveData,
 * so each response arrives in a callback. The fields emailStr, passwordStr and passwordHashValue
 * carry data between those callbacks. A progress dialog is shown before the first request and
 * hidden on every path that ends the attempt. The screen also asks for camera and storage
 * permissions at start and reacts to the results.
 */
package com.developer.fosapp.view

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.InputType
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.developer.fosapp.R
import com.developer.fosapp.model.response_model.CaptchaModel
import com.developer.fosapp.model.response_model.GetCaptchaResponse
import com.developer.fosapp.model.response_model.LoginResponse
import com.developer.fosapp.model.response_model.LoginUserModel
import com.developer.fosapp.utilities.Constants
import com.developer.fosapp.utilities.Utils
import com.developer.fosapp.utilities.Utilss
import com.developer.fosapp.viewmodel.LoginViewModel

import java.security.NoSuchAlgorithmException

class Login : AppCompatActivity(),View.OnClickListener {
    lateinit var button: Button
    lateinit var email: EditText
    lateinit var password: EditText
    lateinit var showPassword: CheckBox
    lateinit var loginViewModel: LoginViewModel

    lateinit var forgetPass: TextView

    lateinit var sharedPreferences: SharedPreferences
    /**
     * Holds the output of getPasswordHashing. Callers read it right after calling, because the
     * method returns nothing and each call overwrites the previous value.
     */
    var passwordHashValue: String = ""
    lateinit var message: TextView
    lateinit var captchaModels:List<CaptchaModel>



    /**
     * Set by validations() on each button press; getCaptcha and its callbacks read them, so
     * validations() must run before any request.
     */
    lateinit var emailStr:String
    lateinit var passwordStr:String

    /**
     * Runs in a fixed order: validate the input, check the connection, show the progress dialog,
     * then start the captcha request. The dialog stays open until a response callback hides it.
     */
    override fun onClick(v: View) {
        if(v.id == R.id.button){

            if(validations()){
                if (Utils.checkInternetConnection(applicationContext)) {
                    Utils.createProgressDialog(this,"Login");
                    Utils.showProgressDialog();
                    getCaptcha();
                }
            }


        }
    }


    // Requests the captcha and salt for the entered email before logging in
   fun getCaptcha(){

        try {
            // ViewModelProviders scopes the model to this activity, so every call here gets the
            // same LoginViewModel. initCaptcha must run before callCaptchaApi is read.
            loginViewModel=ViewModelProviders.of(this).get(LoginViewModel::class.java)
            loginViewModel.initCaptcha(emailStr)
            var call = loginViewModel.callCaptchaApi;
            // With this activity as lifecycle owner, the observer delivers each value
            // callCaptchaApi emits to callCaptchaApiResponse while the screen is active.
            call!!.observe(this,
                Observer<GetCaptchaResponse?> { response -> callCaptchaApiResponse(response) })

        }

        catch (e:Exception){

        }
    }

    private fun callCaptchaApiResponse(response: GetCaptchaResponse?) {
        try {

            if(response!=null) {

                // Only the first entry of response.articles is used, for both the salt and the
                // captcha text.
                val captchaModels = response.articles;

                if(captchaModels.isNotEmpty()){

                    // First pass: hashes the plain password typed by the user.
                    getPasswordHashing(passwordStr);

                    if (passwordHashValue != "") {
                        // Hash again with the server-issued salt prepended to the plain hash
                        passwordStr = captchaModels.get(0).salt + passwordHashValue;
                        // Second pass, worked through: if the password is "pw" and the salt is
                        // "s1", H1 = hash("pw"), passwordStr becomes "s1"+H1, and the value sent
                        // is hash("s1"+H1). Because passwordStr now holds the salted text,
                        // validations() reloads the raw text on the next press.
                        getPasswordHashing(passwordStr);

                        val captchaID=captchaModels.get(0).captchaText;
                        // The captcha text from the first entry is passed to the login call as
                        // captchaID.
                        callTaacApi(emailStr, passwordHashValue,captchaID)

                    };
                    Log.e("", "" + captchaModels)


                }

                else{
                    // An empty list is treated as a refusal and shows the server message, and the
                    // progress dialog is hidden so the user can try again.
                    Utils.showToastMessage(this,applicationContext,response.message);
                    Utils.hideProgressDialog();
                }
            }
            else {
                // A null response means the call itself failed, so a generic message is shown
                // instead of a server message.
                Utils.showToastMessage(this,applicationContext,Constants.UNABLE_TO_CALL_API);
                Utils.hideProgressDialog();
            }

        }

        catch (e:Exception){
            // If handling the response throws, the server's message is shown and the dialog is
            // hidden. Any error in this fallback is ignored.
            try {
                Utils.showToastMessage(this,applicationContext,response!!.message);
                Utils.hideProgressDialog();
            }
            catch (e:Exception){

            }
        }

    }





    /**
     * Sends the login with the username, the salted hash, the captcha ID and the device ID. It
     * repeats the same sequence of initialising the view model and then observing it that
     * getCaptcha uses.
     */
    private fun callTaacApi( username: String,password: String,captchaID:String) {
        try {
            // ANDROID_ID is the per-device value from Settings.Secure, read fresh on each login
            // attempt.
            val device_id = Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ANDROID_ID)
            Log.d("device id", device_id)
            loginViewModel = ViewModelProviders.of(this).get(LoginViewModel::class.java);
            loginViewModel.init(username,password, captchaID,device_id);
            var call = loginViewModel.callApi;
            call!!.observe(this,
                Observer<LoginResponse?> { response -> callTaaCApiResponse(response) })
        }
        catch (e:Exception){

        }


       }


    /**
     * For a non-null response the dialog is hidden first. Only status "100", compared without
     * regard to case, leads to saving the user and moving on; any other status shows the server's
     * message.
     */
    private fun callTaaCApiResponse(response: LoginResponse?) {

        if (response != null) {
            Utils.hideProgressDialog()
            try {

                if(response.status.equals("100",true)) {

                    val loginArticleArrayList: List<LoginUserModel> = response.articles
                    // Only the first user model is saved. An empty list throws here, and the catch
                    // below shows the server's message instead.
                    saveLoginInfoToSharedprefrences(loginArticleArrayList[0])
                    goToDashboard()
                }
                else {

                    Utils.showToastMessage(this, applicationContext, response.message!!)

                }
            } catch (e: Exception) {
                Utils.showToastMessage(this, applicationContext, response.message!!)
                Utils.hideProgressDialog()
            }
        } else {
            Utils.showToastMessage(this, applicationContext, Constants.UNABLE_TO_CALL_API)
            Utils.hideProgressDialog()
        }

    }

    /**
     * Copies ten fields of the user model into the FOS_PREFS preferences under the Constants keys.
     * Dashboard or other screens can read them from there.
     */
    private fun saveLoginInfoToSharedprefrences(loginArticle: LoginUserModel) {

        try {

            var editor = sharedPreferences.edit();
            editor.putString(Constants.LOGIN_ADDRESS, loginArticle.address);
            editor.putString(Constants.LOGIN_STATUS,loginArticle.status);
            editor.putString(Constants.LOGIN_USERNAME, loginArticle.username);
            editor.putString(Constants.LOGIN_EMAIL_TOKEN, loginArticle.emailToken);
            editor.putString(Constants.LOGIN_USER_ID, loginArticle.userID);
            editor.putString(Constants.LOGIN_FIRST_NAME, loginArticle.firstName);
            editor.putString(Constants.LOGIN_LAST_NAME,loginArticle.lastName);
            editor.putString(Constants.LOGIN_EMP_ID, loginArticle.empId);
            editor.putString(Constants.LOGIN_MOBILE_NO,loginArticle.mobileNo);
            editor.putString(Constants.LOGIN_DOB, loginArticle.dob);
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so the values can be read right after navigation.
            editor.apply();

        }

        catch (e:Exception){

        }

    }


    /**
     * finish() removes the login screen from the back stack, so pressing Back in Dashboard does
     * not return here.
     */
    private fun goToDashboard() {
        startActivity(Intent(this, Dashboard::class.java));
        finish();
    }

    /**
     * init() must run before initListener() and setFocusChangeListener(), because those use the
     * lateinit views it assigns.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        init();
        initListener();
        setFocusChangeListener();
        setStatusBarColor();
        requestPermission();
        var manager:PackageManager = applicationContext.packageManager
        // Flags 0 asks for basic package data only. Its versionName is passed to VersionChecker.
        var info: PackageInfo = manager.getPackageInfo(packageName, 0);
        val version = info.versionName;
        VersionChecker(this, version).execute()

    }

    /**
     * The check is needed because setStatusBarColor exists only from API 21. The color applies
     * only when FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
     */
    private fun setStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            var window: Window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary))
        }

    }

    private fun initListener() {
        button.setOnClickListener(this);
        // Switches the password field between readable text and masked text each time the checkbox
        // changes.
        showPassword.setOnCheckedChangeListener { compoundButton, b ->

            if(b){
                password.inputType= InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
            }
            else{
                password.inputType= InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD;
            }
        }

        forgetPass.setOnClickListener {

            try {
                loadForgetPassword("https://admin.payments.example/forgot-password",applicationContext);

            }
            catch (e:Exception){
                e.printStackTrace()
                Log.e("forget password popup", "" + Unit)
            }

        }


    }

    /**
     * Opens the given address with ACTION_VIEW. FLAG_ACTIVITY_NEW_TASK is needed because the
     * caller passes the application context, which is not an activity.
     */
    fun loadForgetPassword(urls: String, context: Context) {
        val uri = Uri.parse(urls)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        val b = Bundle()
        b.putBoolean("new_window", true)
        intent.putExtras(b)
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    private fun init() {
         // MODE_PRIVATE limits these preferences to this app.
         sharedPreferences= getSharedPreferences(Constants.FOS_PREFS,Activity.MODE_PRIVATE);

        button = findViewById(R.id.button)
        email = findViewById(R.id.email);
        password = findViewById(R.id.password);
        message = findViewById(R.id.textView12);
        message.visibility = View.GONE;

        // The message line stays hidden unless the Intent that opened this screen carries a
        // Constants.MESSAGE extra, whose text it then shows.
        if(intent.hasExtra(Constants.MESSAGE)){
            message.visibility = View.VISIBLE;
            message.text = intent.getStringExtra(Constants.MESSAGE);
        }


        showPassword= findViewById(R.id.checkBox);
        forgetPass = findViewById(R.id.textView55);
    }

    /**
     * Stores the string Utilss.toHexString builds from Utilss.getSHA's result in passwordHashValue
     * instead of returning it.
     */
    @Throws(NoSuchAlgorithmException::class)
    fun getPasswordHashing(passwordStr: String) {
        val hashedTxt = Utilss.getSHA(passwordStr)
        val hexString = Utilss.toHexString(hashedTxt)
        passwordHashValue=hexString;
    }

    /**
     * Request code for the batch request from requestPermission. It separates that result from the
     * camera-only code in onRequestPermissionsResult.
     */
    val PERMISSION_ALL = 3
    val PERMISSIONS = arrayOf(

        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    /**
     * Checks empty email, then email format, then empty password. It stops at the first failure,
     * marking that field with an error icon and giving it focus.
     */
    fun validations():Boolean{
        emailStr=email.text.toString();
        passwordStr=password.text.toString();

        if(emailStr.length == 0){
            email.setError("Enter Email ID",getResources().getDrawable(R.drawable.ic_cross));
            email.requestFocus();
            return false;
        }

        if(!Utils.isValidEmailId(emailStr)){
            email.requestFocus();
            email.setError("Please enter valid email address",getResources().getDrawable(R.drawable.ic_cross));
            return false;
        }

        if(passwordStr.length == 0){
            password.requestFocus();
            password.setError("Enter Password",getResources().getDrawable(R.drawable.ic_cross));
            return false;
        }



        return true;
    }
    /**
     * Both branches make the same camera-only request. The result comes back under
     * REQUEST_IMAGE_CAPTURE_UPLOAD_PAN.
     */
    fun checkPermissionGallery() {
        var camerapermisiion = ContextCompat.checkSelfPermission(
            getApplicationContext(), Manifest.permission.CAMERA
        )

        if (camerapermisiion != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this@Login,
                    Manifest.permission.CAMERA
                )
            ) {
                ActivityCompat.requestPermissions(
                    this@Login, arrayOf(Manifest.permission.CAMERA),
                    Constants.REQUEST_IMAGE_CAPTURE_UPLOAD_PAN
                )
            } else {
                ActivityCompat.requestPermissions(
                    this@Login, arrayOf(Manifest.permission.CAMERA),
                    Constants.REQUEST_IMAGE_CAPTURE_UPLOAD_PAN
                )
            }
        }
    }
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        // For the camera-only request, the result decides whether the login button stays enabled.
        // A denial disables it until a later grant.
        if (requestCode == Constants.REQUEST_IMAGE_CAPTURE_UPLOAD_PAN) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                button.setEnabled(true)
            } else {
                Utils.showToastMessage(this, applicationContext, "These permissions are necessary to allow to use this application")
                button.setEnabled(false)
            }
        }
        else{
            // For the batch request only grantResults[0], which is CAMERA as the first entry of
            // PERMISSIONS, is checked. An empty array, as when the dialog is cancelled, also shows
            // the warning.
            if (requestCode == PERMISSION_ALL) if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(
                    applicationContext,
                    "These permissions are necessary to allow to use this application",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    /**
     * Returns false at the first permission not granted, and true when every one is granted or
     * none are given.
     */
    fun hasPermissions(
        context: Context,
        vararg permissions: String
    ): Boolean {
        for (permission in permissions) if (ActivityCompat.checkSelfPermission(
                context,
                permission
            ) != PackageManager.PERMISSION_GRANTED
        ) return false
        return true
    }


    fun requestPermission() {
        // The first missing permission triggers one request for the whole PERMISSIONS array.
        for (permission in PERMISSIONS) {
            if (!hasPermissions(applicationContext,permission)) {
                ActivityCompat.requestPermissions(
                    this,
                    PERMISSIONS,
                    PERMISSION_ALL
                )
                return
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so only OK closes it, and OK asks for the permissions again.
     * A null context throws at once.
     */
    internal fun showDialog(context: Context?, message: String) {
        val builder = AlertDialog.Builder(context!!)
        builder.setPositiveButton(
            R.string.ok,
            object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface, i: Int) {
                    di.dismiss()
                    requestPermission()
                }
            })
        builder.setTitle("Please Allow Permission")
        builder.setMessage(message)
        builder.setCancelable(false)
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * When either field loses focus, the soft keyboard is hidden for that field.
     */
    fun setFocusChangeListener() {
        email.onFocusChangeListener =
            View.OnFocusChangeListener { v: View?, hasFocus: Boolean ->
                if (!hasFocus) {
                    Utils.hideKeyboard(v!!, this )
                }
            }
        password.onFocusChangeListener =
            View.OnFocusChangeListener { v: View?, hasFocus: Boolean ->
                if (!hasFocus) {
                    Utils.hideKeyboard(v!!, this )
                }
            }
    }
}
