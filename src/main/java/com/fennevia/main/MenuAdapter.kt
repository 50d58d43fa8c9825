/*
 * Feeds menu cards to a RecyclerView, each with a name and a picture loaded by Glide; tapping a
 * card opens MenuItemListActivity with that menu's name and picture addresses. The adapter keeps
 * the full list and a filtered view of it, which is what gets displayed. setContext must run
 * before any card is tapped, because the click starts the activity through it.
 */
package com.fennevia.main

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.fennevia.main.model.MenuModel
import com.fennevia.mimi.R

class MenuAdapter : RecyclerView.Adapter<MenuAdapter.ViewHolder>(), Filterable {

    private lateinit var context: Context
    private var menuList = listOf<MenuModel>()
    private var filteredList = listOf<MenuModel>()

    fun setContext(context: Context) {
        this.context = context
    }

    fun setMenuList(menuList: List<MenuModel>) {
        this.menuList = menuList
        // A new list drops any filter in force: both fields point at it until the next query.
        filteredList = menuList
        notifyDataSetChanged()
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageView: ImageView = view.findViewById(R.id.imageView)
        val textViewName: TextView = view.findViewById(R.id.textViewName)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_menu, parent, false))

    override fun getItemCount() = filteredList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val menu = filteredList[position]
        holder.textViewName.text = menu.name
        Glide.with(holder.imageView).load(menu.image).into(holder.imageView)
        holder.itemView.setOnClickListener {
            val intent = Intent(context, MenuItemListActivity::class.java)
            intent.putExtra("menuName", menu.name)
            // Copied into an ArrayList because putStringArrayListExtra takes only that type.
            intent.putStringArrayListExtra("images", ArrayList(menu.images))
            context.startActivity(intent)
        }
    }

    override fun getFilter() = object : Filter() {
        // Runs off the main thread. Matching ignores case, so "rus" and "RUS" both match "Rustic".
        // A null query becomes "", which every name contains. Filtering always starts from
        // menuList, so a wider query brings removed menus back.
        override fun performFiltering(query: CharSequence?) =
            FilterResults().apply { values = menuList.filter { it.name.contains(query ?: "", true) } }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(query: CharSequence?, results: FilterResults) {
            // Runs on the main thread with the list built by performFiltering, replacing what is
            // shown.
            filteredList = results.values as List<MenuModel>
            notifyDataSetChanged()
        }
    }
}
