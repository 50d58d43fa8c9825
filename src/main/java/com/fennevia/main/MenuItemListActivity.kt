/*
 * Lays pictures out in a two-column grid and opens ImageSlideActivity at the tapped position. The
 * picture list is rebuilt on every resume: from the favourites set when screenType is FAVOURITES,
 * otherwise from the images extra. The no-content text shows when the list is empty. ImageAdapter
 * serves both this grid, with fixed-height tappable cells, and the slide pager's full-size pages.
 */
package com.fennevia.main

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.fennevia.mimi.R

/** The pictures of one menu, or with screenType FAVOURITES the pictures marked favourite. */
class MenuItemListActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_menu_item_list)
        title = intent.getStringExtra("menuName")
        // The layout manager is set once here; each resume only swaps the adapter.
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = GridLayoutManager(this, 2)
    }

    override fun onResume() {
        super.onResume()
        // The slide screen may have changed the favourites; the grid keeps its scroll position.
        val images = if (intent.getStringExtra("screenType") == "FAVOURITES") {
            // Sorted because a HashSet has no fixed order, so the grid keeps a stable order
            // between resumes.
            ArrayList(ImageSlideActivity.favourites(this).sorted())
        } else {
            intent.getStringArrayListExtra("images") ?: arrayListOf()
        }
        findViewById<View>(R.id.textViewNoContent).visibility = if (images.isEmpty()) View.VISIBLE else View.GONE
        // Cell height is 150 dp converted to pixels, so on a screen of density 2.0 it is 300 px.
        findViewById<RecyclerView>(R.id.recyclerview).swapAdapter(ImageAdapter(images, (150 * resources.displayMetrics.density).toInt()) { position ->
            val intent = Intent(this, ImageSlideActivity::class.java)
            // The slide screen gets the same list, so its position matches the tapped cell.
            intent.putStringArrayListExtra("images", images)
            intent.putExtra("position", position)
            startActivity(intent)
        }, false)
    }
}

/** Pictures by address: a menu's grid and the slide screen's pages. */
class ImageAdapter(private val images: List<String>, private val itemHeight: Int, private val onClick: ((Int) -> Unit)?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        ImageView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight)
            // CENTER_CROP fills the cell and trims whatever overflows it.
            scaleType = ImageView.ScaleType.CENTER_CROP
        }) {}

    override fun getItemCount() = images.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val imageView = holder.itemView as ImageView
        Glide.with(imageView).load(images[position]).into(imageView)
        // The listener reports the position held at bind time; with no handler, no listener is
        // set.
        onClick?.let { click -> imageView.setOnClickListener { click(position) } }
    }
}
