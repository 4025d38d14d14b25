/*
 * Shows a searchable RecyclerView of agents, one completed_kyc_list_item row each with ID, name,
 * email, address, category, KYC status and mobile number. The adapter keeps two lists. agentModels
 * is the full set and is only read. filteredAgentModels is what the rows and item count follow.
 * The Filter from getFilter builds a subset from the full list, and publishResults swaps it in
 * before redrawing, so the rows reflect the last published filter.
 */
package com.developer.fosapp.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.developer.fosapp.R
import com.developer.fosapp.model.response_model.AgentModel

import java.util.ArrayList

/**
 * Until a filter first publishes, the rows show the filteredAgentModels passed in here, even if it
 * differs from agentModels.
 */
class CompletedKYCAdapter(private val agentModels: List<AgentModel>, private var filteredAgentModels: List<AgentModel>,
                          private val context: Activity) : RecyclerView.Adapter<CompletedKYCAdapter.MyViewHolder>(), Filterable{


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.completed_kyc_list_item, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
       try {
           holder.id.text = "ID: "+ filteredAgentModels[position].agentID
           holder.email.text = "Email: "+ filteredAgentModels[position].emailID
           holder.kycStatus.text = filteredAgentModels[position].kycStatus
           holder.name.text = "Name: "+ filteredAgentModels[position].agentName
           holder.address.text = "Address: "+ filteredAgentModels[position].address
           holder.agentCategory.text = "Category: "+ filteredAgentModels[position].agentCategory

           // Concatenating onto "" turns a null mobileNumber into the string "null", which the
           // check catches: a null number gives a blank field, while 9876543210 gives "Mob NO:
           // 9876543210".
           val mobNo = "" + filteredAgentModels[position].mobileNumber

           if (!mobNo.equals("null", ignoreCase = true)) {
               holder.contactNo.text = "Mob NO: " + mobNo
           } else {
               holder.contactNo.text = ""
           }
       }catch (e:Exception){

       }

    }

    /**
     * Counts the filtered list, so a query matching 3 of 10 agents shows 3 rows.
     */
    override fun getItemCount(): Int {
        return filteredAgentModels.size
    }

    /**
     * Both overrides return RecyclerView's defaults, so items have no stable IDs and every row
     * shares view type 0.
     */
    override fun getItemId(position: Int): Long {
        return super.getItemId(position)
    }

    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var id: TextView = itemView.findViewById(R.id.id)
        var name: TextView = itemView.findViewById(R.id.name)
        var kycStatus: TextView = itemView.findViewById(R.id.agent_status)
        var address: TextView = itemView.findViewById(R.id.address)
        var contactNo: TextView = itemView.findViewById(R.id.number)
        var email: TextView = itemView.findViewById(R.id.email)
        var agentCategory: TextView = itemView.findViewById(R.id.agentCategory)

    }

    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Runs on the Filter's worker thread, so it only reads agentModels and hands back a
             * result instead of changing adapter state. Because both sides are lowercased, the
             * query "SHA" keeps an agent named Asha.
             */
            override fun performFiltering(charSequence: CharSequence): FilterResults {
                val charString = charSequence.toString()
                // An empty query restores the full list rather than matching every row by
                // substring. The result goes only into filterResults; publishResults shows it.
                val results: List<AgentModel>
                if (charString.isEmpty()) {
                    results = agentModels
                } else {
                    val filtered: MutableList<AgentModel> = ArrayList()

                    for (row in agentModels) {

                        // keep rows whose agent name or email contains the query, ignoring case
                        if (row.agentName.toLowerCase().contains(charString.toLowerCase()) || row.emailID.toLowerCase().contains(charString.toLowerCase())) {
                            filtered.add(row)
                        }
                    }

                    results = filtered
                }

                val filterResults = FilterResults()
                filterResults.values = results
                return filterResults
            }

            /**
             * Runs on the main thread, where replacing the list and notifying together keeps the
             * count and bound rows in step.
             */
            override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults) {
                filteredAgentModels = filterResults.values as List<AgentModel>
                notifyDataSetChanged()
            }
        }
    }
}
