/*
 * Starts KYC once per view model instance: init sends body key b10 set to URLs.USER_ID through
 * CallApi and keeps the returned LiveData of the raw ResponseBody, which callApi exposes and which
 * stays null until init has run.
 */
package com.developer.fosapp.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.developer.fosapp.model.retrofit.CallApi
import com.developer.fosapp.model.retrofit.URLs
import com.google.gson.JsonObject

import okhttp3.ResponseBody

class StartKYCViewModel : ViewModel() {
    private var repository: CallApi? = null
    private var mutableLiveData: MutableLiveData<ResponseBody>? = null

    fun init() {
        if (mutableLiveData != null) {
            return
        }
        repository = CallApi.getInstance()
        val jsonObject = JsonObject()
        jsonObject.addProperty("b10", URLs.USER_ID)
        mutableLiveData = repository!!.startKYC(jsonObject)
    }


    val callApi: LiveData<ResponseBody>?
        get() = mutableLiveData
}
