/*
 * Sends the dashboard's logout request. init builds the body with the username as b1, and callApi
 * stays null until init has run.
 */
package com.developer.fosapp.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.developer.fosapp.model.response_model.LogoutResponse
import com.developer.fosapp.model.retrofit.CallApi
import com.google.gson.JsonObject

class DashboardViewModel : ViewModel() {
    private var mutableLiveData: MutableLiveData<LogoutResponse>? = null

    /**
     * Logs the user out; each call sends a new request.
     */
    fun init(username: String) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("b1", username)
        // Replaces the previous LiveData, so observers must subscribe again after each init.
        mutableLiveData = CallApi.getInstance().getLogout(jsonObject)
    }

    val callApi: LiveData<LogoutResponse>?
        get() = mutableLiveData
}
