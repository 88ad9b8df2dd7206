/*
 * Shows installed apps in a RecyclerView whose rows both show and change whether each app's
 * package name is in selectedPackages. The caller passes in that mutable set, and it is the only
 * selection state. Binding ticks the checkbox from the set. A row click toggles the package in the
 * set and rebinds that row, so the caller reads the result from the same set object it passed in.
 */
package app.ui.handlers

import android.content.pm.ApplicationInfo
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.wagnervpn.secure.R

/** The per-app proxy list: one row per installed app, ticked when its package is selected. */
class PerAppProxyAdapter(
    val apps: List<ApplicationInfo>,
    val selectedPackages: MutableSet<String>
) : RecyclerView.Adapter<PerAppProxyAdapter.AppViewHolder>() {

    override fun getItemCount(): Int = apps.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder =
        AppViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_per_app_proxy, parent, false))

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        val app = apps[position]
        val pm = holder.itemView.context.packageManager
        holder.icon.setImageDrawable(app.loadIcon(pm))
        holder.name.text = app.loadLabel(pm)
        holder.packageName.text = app.packageName
        holder.check.isChecked = selectedPackages.contains(app.packageName)
        holder.itemView.setOnClickListener {
            // remove returns false when the package was absent, so one call toggles: a selected
            // app is removed and an unselected one is added.
            if (!selectedPackages.remove(app.packageName)) selectedPackages.add(app.packageName)
            // bindingAdapterPosition is read when the click happens, not captured at bind time, so
            // a row that has since moved refreshes its current slot.
            notifyItemChanged(holder.bindingAdapterPosition)
        }
    }

    class AppViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById<ImageView>(R.id.icon)!!
        val name: TextView = view.findViewById<TextView>(R.id.name)!!
        val packageName: TextView = view.findViewById<TextView>(R.id.package_name)!!
        val check: CheckBox = view.findViewById<CheckBox>(R.id.check_box)!!
    }
}
