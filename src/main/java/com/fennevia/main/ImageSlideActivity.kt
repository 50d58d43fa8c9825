/*
 * Pages through the picture addresses in the images extra with a ViewPager2, starting at the
 * position extra. Each page selection reports a view to MIMIUtils.onImageViewed and redraws the
 * favourite icon for the current address. Favourites are a string set in a private
 * SharedPreferences file, read through favourites() here and by MenuItemListActivity; the star
 * toggles the current address in it.
 */
package com.fennevia.main

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2
import com.fennevia.mimi.R
import com.fennevia.mimi.databinding.ActivityImageSlideBinding
import util.MIMIUtils

/** Pages through a list's pictures, from the tapped one; marks favourites and downloads. */
class ImageSlideActivity : AppCompatActivity() {

    private lateinit var binding: ActivityImageSlideBinding
    private lateinit var images: List<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityImageSlideBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)

        images = intent.getStringArrayListExtra("images") ?: arrayListOf()
        // MATCH_PARENT because ViewPager2 needs pages that fill it; with a null click handler the
        // pages take no taps.
        binding.idViewPager.adapter = ImageAdapter(images, ViewGroup.LayoutParams.MATCH_PARENT, null)
        binding.idViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                MIMIUtils.onImageViewed(this@ImageSlideActivity)
                showFavourite()
            }
        })
        // The callback is registered first, so the opening page also fires onPageSelected,
        // counting a view and setting the icon.
        binding.idViewPager.setCurrentItem(intent.getIntExtra("position", 0), false)

        binding.imageViewFavMenuToolbar.setOnClickListener {
            val favourites = favourites(this)
            // remove gives false when the address is absent, so one tap adds it and the next
            // removes it.
            if (!favourites.remove(current())) favourites.add(current())
            getSharedPreferences(FAVOURITES, MODE_PRIVATE).edit().putStringSet(FAVOURITES, favourites).apply()
            showFavourite()
        }
        binding.imageViewDownloadMenuToolbar.setOnClickListener {
            MIMIUtils.downloadFile(this, current(), false)
        }
    }

    private fun current() = images[binding.idViewPager.currentItem]

    private fun showFavourite() = binding.imageViewFavMenuToolbar.setImageResource(
        if (current() in favourites(this)) R.drawable.ic_favourite_on else R.drawable.ic_favourite_off
    )

    companion object {
        private const val FAVOURITES = "favourites"

        // A copy, because the set SharedPreferences returns must not be changed; the toggle edits
        // this copy and writes it back.
        fun favourites(context: Context): MutableSet<String> = HashSet(
            context.getSharedPreferences(FAVOURITES, MODE_PRIVATE).getStringSet(FAVOURITES, emptySet())!!
        )
    }
}
