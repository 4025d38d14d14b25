/*
 * Builds JSON request bodies with positional keys b1, b2 and so on from onboarding form values,
 * sends them through the CallApi singleton, and keeps each returned MutableLiveData in its own
 * field. Screens read these fields through the read-only callApi getters, so the matching init
 * method must run before a getter is read. Only init skips repeat calls; the city, PAN and
 * add-agent methods replace their field on every call. Photo upload goes through a separate
 * CallApiAddAgent singleton, and its result is not stored here.
 */
package com.developer.fosapp.viewmodel

import android.content.Context
import android.graphics.Bitmap

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.developer.fosapp.model.response_model.AddAgentResponse
import com.developer.fosapp.model.response_model.CityListResponse
import com.developer.fosapp.model.response_model.StateListResponse
import com.developer.fosapp.model.response_model.ValidatePANResponse
import com.developer.fosapp.model.retrofit.CallApi
import com.developer.fosapp.model.retrofit.CallApiAddAgent
import com.developer.fosapp.model.retrofit.URLs
import com.google.gson.JsonObject

import java.io.File

class OnBoardAgentViewModel : ViewModel() {

    /**
     * Set again from CallApi.getInstance() at the top of each init method, which is what the
     * following !! depends on.
     */
    private var repository: CallApi? = null
    private var addAgentRepository: CallApiAddAgent? = null
    /**
     * Stays null until init runs; once it is set, later init calls return early, so each view
     * model instance requests the state list only once.
     */
    private var mutableLiveData: MutableLiveData<StateListResponse>? = null
    private var mutableLiveDataCity: MutableLiveData<CityListResponse>? = null
    private var mutableLiveDataAddAgent: MutableLiveData<AddAgentResponse>? = null
    private var mutableLiveDataValidatePAN: MutableLiveData<ValidatePANResponse>? = null

    fun init(username: String) {
        // A ViewModel outlives configuration changes, so a recreated screen does not resend the
        // state request, and a different username passed on a later call is ignored.
        if (mutableLiveData != null) {
            return
        }
        repository = CallApi.getInstance()
        val jsonObject = JsonObject()
        jsonObject.addProperty("b1", username)
        // Here b2 holds a fixed literal, whereas initCity puts the chosen state under the same
        // key.
        jsonObject.addProperty("b2", "state")
        mutableLiveData = repository!!.getStates(jsonObject)
    }

    /**
     * Has no early return, so each call sends a new request and swaps in a new LiveData, and
     * observers of the previous object do not see the new result.
     */
    fun initCity(state: String, username: String) {
        repository = CallApi.getInstance()
        val jsonObject = JsonObject()
        jsonObject.addProperty("b1", username)
        jsonObject.addProperty("b2", state)
        mutableLiveDataCity = repository!!.getCities(jsonObject)
    }

    fun initValidatePAN(
        pan: String,
        emailId: String,
        mobile: String,
        username: String
    ) {
        repository = CallApi.getInstance()
        val jsonObject = JsonObject()
        jsonObject.addProperty("b1", pan)
        jsonObject.addProperty("b2", emailId)
        jsonObject.addProperty("b3", mobile)
        jsonObject.addProperty("b4", username)
        mutableLiveDataValidatePAN = repository!!.validatePAN(jsonObject)
    }

    /**
     * The JSON keys do not follow parameter order (for example, category goes to b2 and panNo to
     * b15), so the server field mapping is set by the lines below; several keys get constant
     * values instead of arguments.
     */
    fun initAddAgent(
        agentName: String,
        emailId: String,
        mobileNO: String,
        panNo: String,
        category: String,
        gender: String,
        pincode: String,
        address: String,
        state: String,
        city: String,
        vintage: String,
        revenue: String,
        accountName: String,
        accountNo: String,
        ifscCode: String,
        accountType: String
    ) {
        repository = CallApi.getInstance()
        val jsonObject = JsonObject()
        jsonObject.addProperty("b1", agentName)
        jsonObject.addProperty("b2", category)
        jsonObject.addProperty("b3", "")
        jsonObject.addProperty("b4", emailId)
        jsonObject.addProperty("b5", gender)
        jsonObject.addProperty("b6", mobileNO)
        jsonObject.addProperty("b7", state)
        jsonObject.addProperty("b8", city)
        jsonObject.addProperty("b9", pincode)
        jsonObject.addProperty("b10", address)
        jsonObject.addProperty("b11", accountName)
        jsonObject.addProperty("b12", accountNo)
        jsonObject.addProperty("b13", ifscCode)
        jsonObject.addProperty("b14", accountType)
        jsonObject.addProperty("b15", panNo)
        jsonObject.addProperty("b16", vintage)
        jsonObject.addProperty("b17", revenue)
        jsonObject.addProperty("b18", "")
        jsonObject.addProperty("b19", "shop location")
        jsonObject.addProperty("b20", "")
        jsonObject.addProperty("b21", "")
        // The user id comes from URLs.USER_ID when the call is made, not from a parameter.
        jsonObject.addProperty("b22", URLs.USER_ID)
        mutableLiveDataAddAgent = repository!!.addAgent(jsonObject)
    }

    /**
     * Each getter returns null until its init method has run, and returns a different object after
     * each repeat call of a non-guarded init.
     */
    val callApi: LiveData<StateListResponse>?
        get() = mutableLiveData

    val callApiCity: LiveData<CityListResponse>?
        get() = mutableLiveDataCity

    val callApiValidatePAN: LiveData<ValidatePANResponse>?
        get() = mutableLiveDataValidatePAN

    val callApiAddAgent: LiveData<AddAgentResponse>?
        get() = mutableLiveDataAddAgent

    // Post Image
    fun initPOSTImage(
        fragment: Fragment,
        context: Context,
        agentName: String,
        emailId: String,
        mobileNO: String,
        panNo: String,
        category: String,
        gender: String,
        pincode: String,
        address: String,
        state: String,
        city: String,
        vintage: String,
        revenue: String,
        accountName: String,
        accountNo: String,
        ifscCode: String,
        accountType: String,
        username: String,
        bitmap: Bitmap,
        agentPhoto: File,
        shopPhoto1: File,
        shopPhoto2: File,
        agentPhotoBitmap: Bitmap,
        shopPhoto1Bitmap: Bitmap,
        shopPhoto2Bitmap: Bitmap
    ) {
        // Forwards every argument to multipartImageUpload unchanged and in the same order; no
        // field of this view model records the upload outcome.
        addAgentRepository = CallApiAddAgent.getInstance()
        addAgentRepository!!.multipartImageUpload(
            fragment,
            context,
            agentName,
            emailId,
            mobileNO,
            panNo,
            category,
            gender,
            pincode,
            address,
            state,
            city,
            vintage,
            revenue,
            accountName,
            accountNo,
            ifscCode,
            accountType,
            username,
            bitmap,
            agentPhoto,
            shopPhoto1,
            shopPhoto2,
            agentPhotoBitmap,
            shopPhoto1Bitmap,
            shopPhoto2Bitmap
        )
    }
}
