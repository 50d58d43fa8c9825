/*
 * Shows a two-column grid of menus loaded through MainViewModel, with a progress bar, a "no
 * content" text and a retry snackbar for errors. onCreate wires the binding, adapter, drawer, push
 * token, view model and both LiveData observers, and only then asks for the menus, so the first
 * result reaches the observers. The search box filters the adapter, while the toolbar menu and the
 * drawer open other screens or share the app. Back press asks before leaving, and each resume
 * opens a link passed in the launching intent at most once.
 */
package com.fennevia.main

import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.SearchView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.core.view.MenuItemCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.messaging.FirebaseMessaging
import com.fennevia.main.core.MIMIViewModelFactory
import com.fennevia.main.core.MainRepository
import com.fennevia.main.core.RetrofitService
import com.fennevia.mimi.R
import com.fennevia.mimi.databinding.ActivityMainBinding
import util.MIMIUtils

class MainActivity : AppCompatActivity() {

    private val TAG: String = "MainActivity"
    /**
     * Handed to MainRepository when the view model factory is built in onCreate.
     */
    private val retrofitService = RetrofitService.getInstance(this)
    val adapter = MenuAdapter()
    lateinit var viewModel: MainViewModel
    private lateinit var binding: ActivityMainBinding

    /**
     * Tries the store app's market scheme first; if no activity can handle it, the catch opens the
     * same details page as a web URL instead.
     */
    val rateThisAppClick: (DialogInterface, Int) -> Unit = { dialog, which ->
        val appPackageName: String = packageName
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$appPackageName")
                )
            )
        } catch (anfe: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                )
            )
        }
    }

    /**
     * Calls the superclass directly, because calling the overridden onBackPressed here would just
     * show the exit dialog again.
     */
    val exitAppClick: (DialogInterface, Int) -> Unit = { dialog, which ->
        super.onBackPressed()
    }

    val closeDialog: (DialogInterface, Int) -> Unit = { dialog, which ->
        dialog.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        adapter.setContext(this)
        initNavigationDrawer()
        initFCM()

        MobileAds.initialize(applicationContext) {}

        viewModel = ViewModelProvider(
            this,
            MIMIViewModelFactory(MainRepository(retrofitService))
        ).get(MainViewModel::class.java)

        binding.recyclerview.adapter = adapter
        binding.recyclerview.layoutManager = GridLayoutManager(this, 2)

        binding.progressHorizontal.show()
        binding.textViewNoContent.visibility = View.GONE

        // A null list is turned into an "Unknown error" on errorMessage so that the error observer
        // shows it. An empty list only reveals the no-content text. In every case the progress bar
        // is hidden.
        viewModel.menuList.observe(this) {  menuList ->

            if(menuList != null){
                if (menuList.isEmpty()) {
                    binding.textViewNoContent.visibility = View.VISIBLE
                } else {
                    adapter.setMenuList(menuList)
                    binding.textViewNoContent.visibility = View.GONE
                }
            } else {
                // postValue delivers the message later on the main thread, so the error observer
                // runs after this callback has finished.
                viewModel.errorMessage.postValue("Unknown error")
            }

            binding.progressHorizontal.hide()
        }
        viewModel.errorMessage.observe(this) { message ->

            binding.progressHorizontal.hide()
            binding.textViewNoContent.visibility = View.VISIBLE

            var messageStr = getString(R.string.errorOccurred)
            // Only the exact string "NO_NETWORK" gets the network message; anything else,
            // including "Unknown error", falls back to the generic text.
            if(message.equals("NO_NETWORK")) {
                messageStr = getString(R.string.errorNoNetwork)
            }
            // The snackbar stays until it is dismissed or its action is used. Retry shows the
            // progress bar again and repeats the fetch, and the outcome comes back through the
            // same two observers.
            val snackBar = Snackbar.make(binding.root, messageStr, Snackbar.LENGTH_INDEFINITE)
            snackBar.setAction(getString(R.string.retry)) {
                binding.progressHorizontal.show()
                viewModel.getAllMenus(application.packageName)
            }
            snackBar.show()
        }

        // Issued after both observers are attached, so neither the list nor an error can be
        // missed.
        viewModel.getAllMenus(application.packageName)
    }

    override fun onBackPressed() {
        AlertDialog.Builder(this)
            .setMessage(R.string.exit_message)
            .setPositiveButton(R.string.rate_app, rateThisAppClick)
            .setNegativeButton(R.string.exit, exitAppClick)
            .setNeutralButton(R.string.cancel, closeDialog)
            .show()
    }

    override fun onResume() {
        super.onResume()
        handleNotificationIntent()
    }

    /**
     * Returns true for every item, unmatched ones included. Favourites reuses
     * MenuItemListActivity, telling it what to show through the "screenType" extra and setting its
     * title through "menuName".
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        super.onOptionsItemSelected(item)
        when (item.itemId) {
            R.id.favourite -> {
                val intent = Intent(this, MenuItemListActivity::class.java)
                intent.putExtra("menuName", getString(R.string.favourites))
                intent.putExtra("screenType", "FAVOURITES")
                startActivity(intent)
            }
            R.id.shareApp -> {
                shareThisApp()
            }
        }
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_activity_menu, menu)

        val searchMenuItem = menu.findItem(R.id.search_bar)
        val searchViewActionView = MenuItemCompat.getActionView(searchMenuItem) as SearchView
        // Submit and change both run the same filter, so the grid narrows as the user types.
        // Returning false leaves SearchView to do its own default handling.
        searchViewActionView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(s: String): Boolean {
                adapter.filter.filter(s)
                return false
            }

            override fun onQueryTextChange(s: String): Boolean {
                adapter.filter.filter(s)
                return false
            }
        })
        return super.onCreateOptionsMenu(menu)
    }

    private fun initNavigationDrawer() {
        setSupportActionBar(binding.toolbar)

        // Links the drawer to the toolbar's navigation icon. syncState below sets the icon to
        // match whether the drawer is open, after the toggle has been registered as a listener.
        val toggle: ActionBarDrawerToggle = ActionBarDrawerToggle(
            this, binding.navigationDrawer, binding.toolbar,
            R.string.open,
            R.string.close
        )
        binding.navigationDrawer.addDrawerListener(toggle)
        binding.navigationDrawer.isClickable = true
        toggle.syncState()

        binding.toolbar.title = getString(R.string.app_name)
        toggle.drawerArrowDrawable.color = ContextCompat.getColor(this@MainActivity, R.color.white)

        // Known items start their action and return true, which marks them as selected. Any other
        // item returns false, so nothing in the drawer is marked.
        binding.navigationView.setNavigationItemSelectedListener(NavigationView.OnNavigationItemSelectedListener { item ->
            // close drawer when item is tapped
            if (binding.navigationDrawer.isDrawerOpen(GravityCompat.START)) {
                binding.navigationDrawer.closeDrawer(GravityCompat.START)
            }

            when (item.itemId) {

                R.id.contact_us -> {
                    val intent = Intent(this, ContactUsActivity::class.java)
                    startActivity(intent)
                }
                R.id.privacy -> {
                    val intent = Intent(this, PrivacyPolicyActivity::class.java)
                    startActivity(intent)
                }

                R.id.shareApp -> {
                    shareThisApp()
                }

                else -> {
                    // close drawer when item is tapped
                    if (binding.navigationDrawer.isDrawerOpen(GravityCompat.START)) {
                        binding.navigationDrawer.closeDrawer(GravityCompat.START)
                    }
                    return@OnNavigationItemSelectedListener false
                }
            }

            true
        })
    }

    private fun initFCM() {
        try {
            // The token arrives asynchronously. A failed task is ignored without any message, and
            // only a non-null token is sent to the view model. The catch covers only exceptions
            // thrown while the request is being started, not ones inside the callback.
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(OnCompleteListener<String?> { task ->
                if (!task.isSuccessful) {
                    return@OnCompleteListener
                }
                // Get new FCM registration token
                val token = task.result
                if (token != null) {
                    viewModel.updateFCMToken(applicationContext, application.packageName, token)
                }
            })
        } catch (e: Exception) {
            Snackbar.make(binding.root, getString(R.string.errorOccurred), Snackbar.LENGTH_SHORT).show()
        }
    }

    private fun handleNotificationIntent() {
        // Reads the intent the activity was launched with, for example one built from a
        // notification carrying a "linkUrl" extra.
        val linkUrl: String? = intent?.getStringExtra("linkUrl")

        // "DONE" marks a link that was already opened
        if (linkUrl != null && !linkUrl.equals("DONE")) {

            if (intent != null) {
                // Overwriting the extra stops the same link from opening again on a later
                // onResume, such as when the user comes back from the custom tab.
                intent.putExtra("linkUrl", "DONE");
            }

            MIMIUtils.openURLInCustomTab(this, linkUrl)
        }
    }

    /**
     * The shared text is the share_app_content string with the package name added directly after
     * it. The chooser lets the user pick the target app each time.
     */
    private fun shareThisApp(){
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.type = "text/plain"
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
        sendIntent.putExtra(
            Intent.EXTRA_TEXT,
            getString(R.string.share_app_content) + application.packageName
        )
        startActivity(Intent.createChooser(sendIntent, getString(R.string.nav_share_this_app)))
    }
}
