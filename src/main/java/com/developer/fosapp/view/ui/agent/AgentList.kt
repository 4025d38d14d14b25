/*
 * Fragment that fetches the CSP agent list for the stored username and shows it in a searchable
 * RecyclerView, or shows a message when there is nothing to list. onCreateView binds the views and
 * wires the button and the search focus handler, and it requests the list only when a connection
 * is present. The view model's LiveData result drives the screen. A 440 status hands over to
 * session expiry; otherwise the first inner JSON array of articles is parsed by Gson into
 * AgentModel objects. The search text listener is attached only once an adapter exists, because it
 * filters through rAdapter.
 */
package com.developer.fosapp.view.ui.agent

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SearchView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.developer.fosapp.FOSApplication
import com.developer.fosapp.R
import com.developer.fosapp.adapters.AgentListAdapter
import com.developer.fosapp.model.response_model.AgentListResponse
import com.developer.fosapp.model.response_model.AgentModel
import com.developer.fosapp.utilities.Constants
import com.developer.fosapp.utilities.Utils
import com.developer.fosapp.view.Dashboard
import com.developer.fosapp.viewmodel.AgentListViewModel
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import org.json.JSONArray

class AgentList : Fragment(), View.OnClickListener {


    lateinit var agentListViewModel: AgentListViewModel

    lateinit var sharedPreferences: SharedPreferences

    lateinit var fab: FloatingActionButton

    lateinit var recyclerView: RecyclerView

    lateinit var rManager: RecyclerView.LayoutManager

    lateinit var rAdapter: AgentListAdapter

    lateinit var dataset: Array<String>

    lateinit var message: TextView

    lateinit var searchView: SearchView

    override fun onClick(v: View?) {
        // Only the floating action button is matched; a click from any other view falls through
        // with no action.
        when (v!!.id) {
            (R.id.floatingActionButton) -> {

                loadFragment(OnBoardAgentStepOne())
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_agent_list, container, false)

        init(root)

        initListener()

        searchFocusChangeListener()
        // With no connection no request is made, so the list and the message keep the state the
        // layout gave them.
        if (Utils.checkInternetConnection(context!!)) {
            getAgentList()
        }



        return root
    }

    private fun getAgentList() {

        try {
            val userName = sharedPreferences.getString(Constants.LOGIN_USERNAME, "")
            // The dialog is shown before the request and hidden in each branch of the observer
            // below, including the null and 440 cases.
            Utils.createProgressDialog(this, "Getting CSP List")
            Utils.showProgressDialog()
            // ViewModelProviders.of(this) scopes the view model to this fragment, so it outlives a
            // recreated view while the fragment lives.
            agentListViewModel = ViewModelProviders.of(this).get(AgentListViewModel::class.java)
            agentListViewModel.init(userName!!, false)
            // Tied to this view, so a view made again after Back doesn't add a second observer.
            agentListViewModel.callApi!!.observe(viewLifecycleOwner, Observer<AgentListResponse>() {
                if (it != null) {
                    try {
                        Utils.hideProgressDialog()
                        // The status is compared ignoring case, and a 440 leaves through session
                        // expiry before any parsing.
                        if (it.status.equals("440", true)) {
                            FOSApplication.onSessionExpired(activity!!)
                            return@Observer
                        }
                        Log.e("agents", it.toString())

                        // articles must be a JSON array whose first element is itself the agent
                        // array, so [[{...},{...}]] yields two agents. Any other shape throws and
                        // falls to the catch that shows the message.
                        val jsonArray = JSONArray(it.articles).getJSONArray(0)
                        val gson = Gson()
                        // The anonymous TypeToken keeps the List<AgentModel> generic type at
                        // runtime, so Gson builds AgentModel items rather than maps.
                        val agentModelType = object : TypeToken<List<AgentModel>>() {}.type
                        val agents =
                            gson.fromJson<List<AgentModel>>(jsonArray.toString(), agentModelType)

                        // A null parse and an empty parse are treated the same way: the server's
                        // message is shown in place of the list.
                        if (!agents.isNullOrEmpty()) {
                            setUpAdapter(agents)
                            message.visibility = View.GONE
                            recyclerView.visibility = View.VISIBLE
                            // The query listener is attached only here, after setUpAdapter,
                            // because onQueryTextChange reads the lateinit rAdapter.
                            searchListener()
                            Log.e("kyc completed agents", agents.size.toString())
                        } else {
                            message.text = it.message
                            message.visibility = View.VISIBLE
                            recyclerView.visibility = View.GONE

                        }
                    } catch (e: Exception) {
                        message.text = it.message
                        message.visibility = View.VISIBLE
                        recyclerView.visibility = View.GONE
                    }
                } else {
                    message.text = Constants.UNABLE_TO_CALL_API
                    message.visibility = View.VISIBLE
                    recyclerView.visibility = View.GONE
                    Utils.hideProgressDialog()

                }

            })
        } catch (e: Exception) {

        }


    }

    private fun setUpAdapter(agents: List<AgentModel>) {

        try {
            rManager = LinearLayoutManager(activity)
            // A new adapter is built on each successful emission, so a later result replaces the
            // earlier list and its filter state.
            rAdapter = AgentListAdapter(agents, agents, this, context!!)
            recyclerView.apply {
                // Fixed size tells RecyclerView that content changes don't resize the view itself,
                // so it can skip a full relayout on updates.
                setHasFixedSize(true)
                layoutManager = rManager
                adapter = rAdapter
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun searchListener() {
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {


            override fun onQueryTextSubmit(query: String): Boolean {
                // Submit is left unhandled because filtering has already run as the text changed.
                return false
            }

            override fun onQueryTextChange(query: String): Boolean {
                // Each text change re-runs the adapter's Filter with the current query. Returning
                // false keeps the SearchView's default handling.
                rAdapter.filter!!.filter(query)
                return false

            }

        })
    }

    fun searchFocusChangeListener() {
        // Losing focus hides the soft keyboard that was opened for the search field.
        searchView.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
            if (!hasFocus) {
                Utils.hideKeyboard(view, activity!!)
            }


        }
    }

    private fun initListener() {
        fab.setOnClickListener(this)
    }


    private fun init(root: View) {
        sharedPreferences =
            activity!!.getSharedPreferences(Constants.FOS_PREFS, Context.MODE_PRIVATE)
        fab = root.findViewById(R.id.floatingActionButton)
        recyclerView = root.findViewById(R.id.recyclerView)
        message = root.findViewById(R.id.message)
        searchView = root.findViewById(R.id.searchView2)
        // Expanding the field at once and then clearing focus shows the search box without raising
        // the keyboard on entry.
        searchView.isIconified = false
        searchView.clearFocus()

    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        (activity as Dashboard).supportActionBar?.title = "CSP List"

    }

    private fun loadFragment(fragment: Fragment) {
        // replace swaps out the content of nav_host_fragment. The back-stack entry lets Back
        // return to this list, which recreates its view and runs getAgentList again.
        fragmentManager!!.beginTransaction()
            .replace(R.id.nav_host_fragment,fragment)
            .addToBackStack("")
            .commit()
    }


    override fun onStop() {
        super.onStop()
    }

}
