/*
 * Shows a searchable RecyclerView of agents whose KYC is pending or rejected, one
 * pending_list_item row each, with a button that starts KYC for that agent. It uses two lists: a
 * full agentModels list that is only read, and a filteredAgentModels list that the rows follow and
 * that only publishResults replaces. Binding reads the hosting fragment's "tag" argument to pick
 * the button label and whether the rejection reason shows. The button launches StartKYCActivity
 * through the fragment, so the result comes back there.
 */
package com.developer.fosapp.adapters

import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.developer.fosapp.R
import com.developer.fosapp.model.response_model.AgentModel
import com.developer.fosapp.view.StartKYCActivity

import java.util.ArrayList

/**
 * context is a Fragment whose arguments, resources and startActivityForResult are used while
 * binding, so it must be attached and carry a "tag" argument whenever rows bind.
 */
class KYCAdapter(private val agentModels: List<AgentModel>,
                 private var filteredAgentModels :List<AgentModel>, private val context :Fragment)
    : RecyclerView.Adapter<KYCAdapter.MyViewHolder>() , Filterable{
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.pending_list_item, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        try{
            holder.id.text = "ID: ${filteredAgentModels[position].agentID}"
            holder.name.text = "Name: ${filteredAgentModels[position].agentName}"
            holder.email.text = "Email: ${filteredAgentModels[position].emailID}"
            holder.address.text = "Address: ${filteredAgentModels[position].address}"
            holder.kycStatus.text = "${filteredAgentModels[position].kycStatus}"
            holder.reason.text = "Reason: ${filteredAgentModels[position].kycRequestRejectedRemarks}"
            holder.agentCategory.text = "Category: ${filteredAgentModels[position].agentCategory}"

            // Concatenating onto "" turns a null mobileNumber into "null", so a null number shows
            // blank; unlike the completed list, the number has no label.
            val mobNo = "" + filteredAgentModels[position].mobileNumber
            if(!mobNo.equals("null",ignoreCase = true)) {
                holder.number.text = mobNo
            }else{
                holder.number.text=""
            }

            // The row's agent is taken at bind time, so a filter run before the next rebind can't
            // change which agent the tap hands over.
            val agentModel = filteredAgentModels[position]
            // Each bind sets a fresh listener, replacing the one a recycled holder carried.
            holder.startKYC.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View) {

                    Log.e("start kyc","start kyc")
                    // Starting through the fragment with request code 10000 sends the result to
                    // the fragment's onActivityResult. putExtra accepting agentModel means
                    // AgentModel is Serializable or Parcelable.
                    val intent = Intent(context.context, StartKYCActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    intent.putExtra("agentData", agentModel)
                    context.startActivityForResult(intent,10000)
                }

            })


            // A status of "inprogress" in any case, such as "InProgress", disables the button with
            // the disabled background. Any other status enables it. Both branches set all three
            // properties so a recycled holder doesn't keep the previous agent's state.
            if(filteredAgentModels[position].kycStatus.equals("inprogress", ignoreCase = true)){
                holder.startKYC.setBackgroundResource(R.drawable.btn_start_kyc_disable_bg)
                holder.startKYC.setTextColor(context.resources.getColor(R.color.colorWhite))
                holder.startKYC.isEnabled =false
            }else{
                holder.startKYC.setBackgroundResource(R.drawable.btn_start_kyc_bg)
                holder.startKYC.setTextColor(context.resources.getColor(R.color.colorWhite))
                holder.startKYC.isEnabled = true
            }

            // "pending" gives "Start KYC" and hides the reason, and "rejected" gives "Re-start
            // KYC" and shows it. Any other tag leaves both as last set on the holder. Without
            // arguments the !! throws, and the catch ends this bind.
            if(context.arguments!!.getString("tag").equals("pending", ignoreCase = true)){
                holder.startKYC.text ="Start KYC"
                holder.reason.setVisibility(View.GONE);
            }else if(context.arguments!!.getString("tag").equals("rejected", ignoreCase = true)){
                holder.startKYC.text ="Re-start KYC"
                holder.reason.setVisibility(View.VISIBLE);
            }


        }catch (e:Exception){

        }

    }

    /**
     * The count changes only when publishResults replaces the filtered list.
     */
    override fun getItemCount(): Int {
        return filteredAgentModels.size
    }

    override fun getItemId(position: Int): Long {
        return super.getItemId(position)
    }

    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var id : TextView = itemView.findViewById(R.id.id)
        var name : TextView = itemView.findViewById(R.id.name)
        var email : TextView = itemView.findViewById(R.id.email)
        var address : TextView = itemView.findViewById(R.id.address)
        var kycStatus : TextView = itemView.findViewById(R.id.agent_status)
        var number : TextView = itemView.findViewById(R.id.number)
        var startKYC : TextView = itemView.findViewById(R.id.resend)
        var reason : TextView = itemView.findViewById(R.id.reason)
        var agentCategory : TextView = itemView.findViewById(R.id.agentCategory)

    }


    private fun loadFragment(fragment: Fragment) {
        context.fragmentManager!!.beginTransaction().replace(R.id.nav_host_fragment, fragment)
            .addToBackStack("").commit()
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Runs on the Filter's worker thread and only reads agentModels. A query such as "RAJ"
             * keeps rows whose lowercased name or email contains "raj".
             */
            override fun performFiltering(charSequence: CharSequence): FilterResults {
                val charString = charSequence.toString()
                // The result goes only into filterResults, so the shown list changes in
                // publishResults, right before notifyDataSetChanged.
                val results: List<AgentModel>
                if (charString.isEmpty()) {
                    results = agentModels
                } else {
                    val filtered: MutableList<AgentModel> = ArrayList<AgentModel>()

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
             * Runs on the main thread, so the list swap and the notify reach the RecyclerView
             * together.
             */
            override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults) {
                filteredAgentModels = filterResults.values as List<AgentModel>
                notifyDataSetChanged()
            }
        }
    }
}
