/*
 * Each ResolveInfo in the given list is bound to a row with its icon and label, both loaded from
 * the package manager at bind time. Each row's tap asks the package manager for that package's
 * launch intent and starts it.
 */
package com.sylalia.musicbooster.volumebooster.adapter

import android.content.Context
import android.content.pm.ResolveInfo
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sylalia.musicbooster.volumebooster.R

/**
 * Lists installed apps by icon and label; tapping a row launches that app.
 */
class AppListAdapter(
    private val context: Context,
    private val apps: ArrayList<ResolveInfo>
) : RecyclerView.Adapter<AppListAdapter.AppViewHolder>() {

    class AppViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.item_app_icon)
        val label: TextView = itemView.findViewById(R.id.item_app_label)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return AppViewHolder(LayoutInflater.from(context).inflate(R.layout.item_app_list, parent, false))
    }

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        val app = apps[position]
        // Icon and label are loaded again on every bind, on the thread doing the binding.
        holder.icon.setImageDrawable(app.loadIcon(context.packageManager))
        holder.label.text = app.loadLabel(context.packageManager)
        holder.itemView.setOnClickListener {
            // getLaunchIntentForPackage returns null for a package with no launcher activity, so a
            // tap on that row does nothing.
            context.packageManager.getLaunchIntentForPackage(app.activityInfo.packageName)?.let {
                context.startActivity(it)
            }
        }
    }

    override fun getItemCount(): Int = apps.size
}
