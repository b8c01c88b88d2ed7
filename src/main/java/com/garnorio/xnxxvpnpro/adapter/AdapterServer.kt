/*
 * Binds the list given to setupData to item_server rows, one row per server, each showing its name
 * and a flag image loaded by Glide. A tap stores that row's server through PrefsUtils and ends the
 * hosting activity with RESULT_OK. The starting screen then reads the choice back from
 * preferences, since no result intent carries it.
 */
package com.garnorio.xnxxvpnpro.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.garnorio.xnxxvpnpro.R
import com.garnorio.xnxxvpnpro.model.ItemServer
import com.garnorio.xnxxvpnpro.utils.PrefsUtils

/** Lists servers by name and flag; a picked row becomes the chosen server and closes the list with RESULT_OK. */
class AdapterServer : RecyclerView.Adapter<AdapterServer.ViewHolder>() {

    private var servers: List<ItemServer.Server> = emptyList()

    /**
     * Replaces the whole list and redraws every row, with no diff between the old list and the new
     * one.
     */
    fun setupData(servers: List<ItemServer.Server>) {
        this.servers = servers
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_server, parent, false))

    override fun getItemCount() = servers.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val server = servers[position]
        holder.name.text = server.name
        Glide.with(holder.itemView).asBitmap().load(server.flag).into(holder.flag)
        holder.itemView.setOnClickListener {
            // Saved before finishing, so the starting screen can read it back. The cast of
            // it.context below means the list must sit in views inflated from an activity context.
            PrefsUtils.saveServer(server)
            (it.context as Activity).apply {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.name)
        val flag: ImageView = view.findViewById(R.id.flag)
    }
}
