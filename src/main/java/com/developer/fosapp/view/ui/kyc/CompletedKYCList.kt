/*
 * The completed-KYC page keeps agents whose kycStatus is completed in any letter case and lists
 * them with CompletedKYCAdapter instead of KYCAdapter; it never reads the tag argument.
 */
package com.developer.fosapp.view.ui.kyc

import androidx.recyclerview.widget.RecyclerView
import com.developer.fosapp.adapters.CompletedKYCAdapter
import com.developer.fosapp.model.response_model.AgentModel

/**
 * The KYC page of CSPs whose KYC is completed.
 */
class CompletedKYCList : KYCList() {

    override fun isListed(agent: AgentModel): Boolean {
        return agent.kycStatus.equals("completed", true)
    }

    override fun createAdapter(agents: List<AgentModel>): RecyclerView.Adapter<*> {
        return CompletedKYCAdapter(agents, agents, activity!!)
    }
}
