/*
 * Shows agents in a RecyclerView and lets the user search them by name or email. Two lists are
 * kept. agentModels is the full source. filteredAgentModels is what getItemCount and
 * onBindViewHolder read. The Filter builds a new list from the full one and swaps it in before
 * notifying. Each row shows ID, name, contact, registration date and status icons. A resend action
 * is visible only for agents not marked ACTIVE. It calls resendPasswordLink, which reads the
 * logged-in username from preferences and asks AgentListViewModel to send a password link. The
 * LiveData result is reported as a toast while a progress dialog is up.
 */
package com.developer.fosapp.adapters

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.developer.fosapp.R
import com.developer.fosapp.model.response_model.AgentListResponse
import com.developer.fosapp.model.response_model.AgentModel
import com.developer.fosapp.utilities.Constants
import com.developer.fosapp.utilities.Utils
import com.developer.fosapp.viewmodel.AgentListViewModel

/**
 * context is the Fragment used as lifecycle owner and ViewModel scope; ctx serves the preferences
 * and connectivity checks. Rows come from filteredAgentModels exactly as passed in until the
 * filter first publishes.
 */
class AgentListAdapter(
    private var agentModels: List<AgentModel>,
    private var filteredAgentModels: List<AgentModel>,
    private val context: Fragment,
    private val ctx: Context
) : RecyclerView.Adapter<AgentListAdapter.MyViewHolder>(), Filterable {

    /**
     * Both fields are assigned inside resendPasswordLink on each call, not at construction.
     */
    lateinit var agentListViewModel: AgentListViewModel
    lateinit var sharedPreferences: SharedPreferences

    /**
     * Some field names differ from the IDs they bind: number is bound to R.id.address and date to
     * R.id.number.
     */
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var id: TextView = itemView.findViewById(R.id.id)
        var name: TextView = itemView.findViewById(R.id.name)
        var number: TextView = itemView.findViewById(R.id.address)
        var email: TextView = itemView.findViewById(R.id.email)
        var resend: TextView = itemView.findViewById(R.id.resend)
        var text: TextView = itemView.findViewById(R.id.textView28)
        var agentStatus: TextView = itemView.findViewById(R.id.textView30)
        var KYCStatus: TextView = itemView.findViewById(R.id.textView31)
        var date: TextView = itemView.findViewById(R.id.number)
        var iv_kyc_status: ImageView = itemView.findViewById(R.id.imageView11)
        var iv_agent_status: ImageView = itemView.findViewById(R.id.imageView7)

    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MyViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.agent_list_item, parent, false)
        return MyViewHolder(itemView)
    }


    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        // Any exception while binding is printed and swallowed. The row then stays partly filled,
        // possibly showing values left from the item the recycled holder displayed before.
        try {

            holder.id.text = "ID: " + filteredAgentModels.get(position).agentID
            holder.name.text = "Name: " + filteredAgentModels.get(position).agentName
            holder.email.text = "Email: " + filteredAgentModels.get(position).emailID
            holder.number.text = "Mob NO: " + filteredAgentModels.get(position).mobileNumber
            holder.date.text =
                Utils.formatDate(Utils.parseDate(filteredAgentModels.get(position).registrationDate))

            // The match ignores case, so "active" or "Active" count as active. Any other value
            // shows the cross and makes the resend link visible.
            if (filteredAgentModels.get(position).status.equals("ACTIVE", ignoreCase = true)) {

                holder.iv_agent_status.setImageResource((R.drawable.ic_done))
                holder.resend.visibility = View.INVISIBLE
                holder.text.visibility = View.INVISIBLE

            }

            else {
                holder.iv_agent_status.setImageResource((R.drawable.ic_cross))
                holder.resend.visibility = View.VISIBLE
                holder.text.visibility = View.VISIBLE
            }

            // Only a case-insensitive "COMPLETED" earns the done icon; every other KYC value shows
            // the cross.
            if (filteredAgentModels.get(position).kycStatus.equals("COMPLETED", ignoreCase = true)) {
                holder.iv_kyc_status.setImageResource((R.drawable.ic_done))
            } else {
                holder.iv_kyc_status.setImageResource((R.drawable.ic_cross))
            }


            // A new listener is set on each bind, replacing the one left from the holder's
            // previous row. The captured position is looked up in filteredAgentModels when the
            // click happens.
            holder.resend.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {

                    // Without a connection, nothing is sent and no message is shown; only the log
                    // line below runs.
                    if (Utils.checkInternetConnection(ctx)) {

                        resendPasswordLink(filteredAgentModels.get(position).emailID)
                    }

                    Log.e("clicked", "clicked")
                }

            })

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int {
        return filteredAgentModels.size
    }

    override fun getItemId(position: Int): Long {
        return super.getItemId(position)
    }

    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    private fun loadFragment(fragment: Fragment) {
        // Throws if the host fragment has no fragmentManager. The replaced content goes on the
        // back stack, so Back returns to this list.
        val fragmentManager: FragmentManager = context.fragmentManager!!
        fragmentManager.beginTransaction()
            .replace(R.id.nav_host_fragment, fragment)
            .addToBackStack("")
            .commit()
    }

    /**
     * The progress dialog is shown before the request. It is hidden in the observer once a
     * response or null arrives. Any exception during setup is caught and ignored.
     */
    fun resendPasswordLink(emailID: String) {

        try {

            sharedPreferences =  ctx.getSharedPreferences(Constants.FOS_PREFS, Context.MODE_PRIVATE)
            // With a non-null default, getString returns it when the key is absent, so the
            // username!! below does not fail for a missing key.
            val username: String? = sharedPreferences.getString(Constants.LOGIN_USERNAME, "")
            Utils.createProgressDialog(context, "Sending Password Link")
            Utils.showProgressDialog()
            // ViewModelProviders.of(fragment) returns the same AgentListViewModel for the
            // fragment's lifetime, so repeated resends reuse one instance.
            agentListViewModel = ViewModelProviders.of(context).get(AgentListViewModel::class.java)

            agentListViewModel.initSendPasswordLink(username!!, emailID)

            val data: LiveData<AgentListResponse> =
                agentListViewModel.sendPasswordLinkCallApi()!!

            // With the fragment as lifecycle owner, updates arrive only while it is at least
            // started, and the observer is removed when the fragment is destroyed.
            data.observe(context, object : Observer<AgentListResponse> {
                override fun onChanged(response: AgentListResponse?) {

                    // A null response counts as a failed call. The fixed UNABLE_TO_CALL_API text
                    // is shown instead of a server message.
                    if (response != null) {
                        try {
                            Utils.hideProgressDialog()


                            Utils.showToastMessage(
                                context.activity as Activity,
                                context.context!!,
                                response.message
                            )


                        } catch (e: Exception) {

                            // If hiding the dialog or the first toast threw, the same toast is
                            // tried once more; an exception here is not caught.
                            Utils.showToastMessage(
                                context.activity as Activity,
                                context.context!!, response.message
                            )
                        }
                    } else {
                        Utils.showToastMessage(
                            context.activity as Activity,
                            context.context!!,
                            Constants.UNABLE_TO_CALL_API
                        )
                        Utils.hideProgressDialog()
                    }


                }


            })

        } catch (e: Exception) {
        }
    }

    override fun getFilter(): Filter? {
        return object : Filter() {
            protected override fun performFiltering(charSequence: CharSequence): Filter.FilterResults? {
                val charString = charSequence.toString()
                // The result goes only into filterResults; the shown list changes in
                // publishResults, on the main thread, right before notifyDataSetChanged.
                val results: List<AgentModel>
                // An empty query restores the full list. results then refers to agentModels
                // itself, not a copy.
                if (charString.length == 0) {
                    results = agentModels
                } else {
                    val filteredList: MutableList<AgentModel> =
                        java.util.ArrayList<AgentModel>()
                    for (agentModel: AgentModel in agentModels) {

                        // This is a case-insensitive substring test on name or email. For example,
                        // the query "ANN" matches the name "Joanne". Matches keep their order from
                        // agentModels.
                        if (agentModel.agentName.toLowerCase()
                                .contains(charString.toLowerCase()) || agentModel.emailID.toLowerCase()
                                .contains(charString.toLowerCase())
                        ) {
                            filteredList.add(agentModel)
                        }
                    }
                    results = filteredList
                }
                val filterResults: Filter.FilterResults = Filter.FilterResults()
                filterResults.values = results
                return filterResults
            }

            override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults) {
                // The cast holds because performFiltering above returns a List<AgentModel> in both
                // of its branches.
                filteredAgentModels =
                    filterResults.values as List<AgentModel>
                notifyDataSetChanged() // call this cause want to display state changes
            }

        }

    }
}
