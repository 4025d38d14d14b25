/*
 * Holds two requests for the agent screens, the user's agent list and a password-link send, each
 * sent through CallApi with its values in b-numbered JSON fields. Callers run an init method
 * first, then observe the matching LiveData.
 */
package com.developer.fosapp.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.developer.fosapp.model.response_model.AgentListResponse
import com.developer.fosapp.model.retrofit.CallApi
import com.google.gson.JsonObject

class AgentListViewModel : ViewModel() {
    private var mutableLiveData: MutableLiveData<AgentListResponse>? = null
    private var mutableLiveDataPasswordLink: MutableLiveData<AgentListResponse>? = null

    /**
     * Fetches the user's agents once per ViewModel, unless refresh asks for a new request.
     */
    fun init(username: String, refresh: Boolean) {
        // A repeated call without refresh keeps the existing LiveData, so its current value is
        // reused.
        if (mutableLiveData != null && !refresh) {
            return
        }
        val jsonObject = JsonObject()
        jsonObject.addProperty("b1", username)
        mutableLiveData = CallApi.getInstance().getAgents(jsonObject)
    }

    fun initSendPasswordLink(username: String, emailID: String) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("b1", username)
        jsonObject.addProperty("b2", emailID)
        mutableLiveDataPasswordLink = CallApi.getInstance().sendPasswordLink(jsonObject)
    }

    val callApi: LiveData<AgentListResponse>?
        get() = mutableLiveData

    /**
     * Null until initSendPasswordLink has run.
     */
    fun sendPasswordLinkCallApi(): LiveData<AgentListResponse>? {
        return mutableLiveDataPasswordLink
    }
}
