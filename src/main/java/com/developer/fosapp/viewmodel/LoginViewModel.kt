/*
 * Holds the two login requests: a captcha fetch by email and the sign-in itself. Each init method
 * replaces its LiveData, so callers run it first and observe the matching getter afterwards;
 * before that, the getter returns null.
 */
package com.developer.fosapp.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.developer.fosapp.model.response_model.GetCaptchaResponse
import com.developer.fosapp.model.response_model.LoginResponse
import com.developer.fosapp.model.retrofit.CallApi
import com.google.gson.JsonObject

class LoginViewModel : ViewModel() {
    private var mutableLiveDataCaptcha: MutableLiveData<GetCaptchaResponse>? = null
    private var mutableLiveData: MutableLiveData<LoginResponse>? = null

    /**
     * No once-only guard: every login attempt needs a fresh captcha and salt.
     */
    fun initCaptcha(email: String) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("b1", email)
        mutableLiveDataCaptcha = CallApi.getInstance().getCaptcha(jsonObject)
    }

    fun init(username: String, password: String, captchaID: String, deviceId: String?) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("b1", username)
        jsonObject.addProperty("b2", password)
        jsonObject.addProperty("b3", captchaID)
        // A null deviceId is sent as JSON null rather than dropped, because Gson's addProperty
        // stores JsonNull for a null value.
        jsonObject.addProperty("b4", deviceId)
        mutableLiveData = CallApi.getInstance().login(jsonObject)
    }

    val callCaptchaApi: LiveData<GetCaptchaResponse>?
        get() = mutableLiveDataCaptcha

    val callApi: LiveData<LoginResponse>?
        get() = mutableLiveData
}
