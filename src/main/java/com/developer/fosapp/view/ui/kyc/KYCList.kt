/*
 * Shared base for the KYC pages. On creation it reads the login username, asks AgentListViewModel
 * for the user's agents and observes the reply. Gson turns the agents inside articles into
 * AgentModel objects, isListed keeps or drops each one, and createAdapter shows the rest.
 * Subclasses change the page by overriding those two methods. Typing in the search box filters the
 * adapter, and a completed KYC request from StartKYCActivity reloads the list.
 */
package com.developer.fosapp.view.ui.kyc

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filterable
import android.widget.SearchView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.developer.fosapp.FOSApplication
import com.developer.fosapp.R
import com.developer.fosapp.adapters.KYCAdapter
import com.developer.fosapp.model.response_model.AgentListResponse
import com.developer.fosapp.model.response_model.AgentModel
import com.developer.fosapp.utilities.Constants
import com.developer.fosapp.utilities.Utils
import com.developer.fosapp.viewmodel.AgentListViewModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONArray

/**
 * A KYC page: the user's CSPs whose KYC status fits the page. The "tag" argument picks Pending
 * (neither completed nor rejected) or Rejected.
 */
open class KYCList : Fragment() {

    lateinit var agentListViewModel: AgentListViewModel
    lateinit var sharedPreferences: SharedPreferences
    lateinit var recyclerView: RecyclerView
    lateinit var message: TextView
    lateinit var searchView: SearchView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_kyc_list, container, false)
        sharedPreferences = activity!!.getSharedPreferences(Constants.FOS_PREFS, Context.MODE_PRIVATE)
        recyclerView = root.findViewById(R.id.recyclerView)
        message = root.findViewById(R.id.message)
        searchView = root.findViewById(R.id.searchView2)
        // Expanding the field gives it focus and clearFocus then drops it, so the box shows open
        // but unfocused.
        searchView.isIconified = false
        searchView.clearFocus()
        recyclerView.layoutManager = LinearLayoutManager(activity)
        if (Utils.checkInternetConnection(context!!)) {
            // With refresh false, a ViewModel kept from before, as after a rotation, keeps its
            // list instead of asking again.
            getAgentList(false)
        }
        return root
    }

    /**
     * refresh asks the server again even when this page has already loaded its list.
     */
    private fun getAgentList(refresh: Boolean) {
        val userName = sharedPreferences.getString(Constants.LOGIN_USERNAME, "")
        agentListViewModel = ViewModelProviders.of(this).get(AgentListViewModel::class.java)
        // An empty username is sent when none was saved.
        agentListViewModel.init(userName!!, refresh)
        agentListViewModel.callApi!!.observe(this, Observer<AgentListResponse> {
            // A null reply means the call failed.
            if (it == null) {
                showMessage(Constants.UNABLE_TO_CALL_API)
                return@Observer
            }
            // Status 440 ends the session; a null status does not match.
            if (it.status.equals("440", true)) {
                FOSApplication.onSessionExpired(activity!!)
                return@Observer
            }
            try {
                // articles holds a nested array. Element 0 must itself be an array, otherwise
                // JSONException drops to the catch.
                val jsonArray = JSONArray(it.articles).getJSONArray(0)
                val agentModelType = object : TypeToken<List<AgentModel>>() {}.type
                // Gson rebuilds AgentModel objects from the array text, and isListed then filters
                // them.
                val agents = Gson().fromJson<List<AgentModel>>(jsonArray.toString(), agentModelType)
                    .filter { agent -> isListed(agent) }
                if (agents.isEmpty()) {
                    // An empty server array shows the server's message. When agents are present
                    // but all are filtered out, NO_DATA_FOUND is shown instead, e.g. three
                    // completed agents on the Pending page.
                    showMessage(if (jsonArray.length() == 0) it.message else Constants.NO_DATA_FOUND)
                } else {
                    val adapter = createAdapter(agents)
                    recyclerView.adapter = adapter
                    message.visibility = View.GONE
                    recyclerView.visibility = View.VISIBLE
                    // The search listener is attached only once agents are shown; before that,
                    // typing does nothing.
                    searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                        override fun onQueryTextSubmit(query: String): Boolean = false

                        override fun onQueryTextChange(query: String): Boolean {
                            (adapter as Filterable).filter.filter(query)
                            return false
                        }
                    })
                }
            } catch (e: Exception) {
                // Any failure while reading articles shows the server's message instead of a list.
                showMessage(it.message)
            }
        })
    }

    /**
     * Shows the text in place of the list.
     */
    private fun showMessage(text: String?) {
        message.text = text
        message.visibility = View.VISIBLE
        recyclerView.visibility = View.GONE
    }

    open fun isListed(agent: AgentModel): Boolean {
        // arguments must be set. A tag other than rejected, or no tag at all, selects the Pending
        // rule.
        return if (arguments!!.getString("tag").equals("rejected", true)) {
            agent.kycStatus.equals("rejected", true)
        } else {
            // A null kycStatus matches neither word, so such an agent counts as pending.
            !agent.kycStatus.equals("completed", true) && !agent.kycStatus.equals("rejected", true)
        }
    }

    open fun createAdapter(agents: List<AgentModel>): RecyclerView.Adapter<*> {
        // Subclasses override this to use another adapter; the list passed in is already filtered.
        return KYCAdapter(agents, agents, this)
    }

    /**
     * StartKYCActivity answers 10000 once the KYC request was sent: load the list again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both codes must be 10000; any other result leaves the list as it is.
        if (requestCode == 10000 && resultCode == 10000) {
            getAgentList(true)
        }
    }
}
