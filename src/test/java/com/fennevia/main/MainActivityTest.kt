/*
 * Robolectric tests that drive MainActivity against MenuServer, which answers at
 * RetrofitService.BASE_URL from the files in MenuServer.dir. Answers arrive on other threads, so
 * tests wait with waitFor. Robolectric only records started activities; next() takes those intents
 * in order, and open() checks each one's target and builds that activity by hand, so a test walks
 * the screens one intent at a time.
 */
package com.fennevia.main

import android.app.DownloadManager
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.SearchView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.fennevia.main.core.RetrofitService
import com.fennevia.mimi.R
import com.google.android.gms.ads.AdView
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import server.MenuServer
import util.MIMIUtils
import java.io.File
import com.google.android.material.R as MaterialR

/** Idles the main looper until the condition holds: answers come on other threads. */
fun waitFor(condition: () -> Boolean) {
    // At most 200 tries, 25 ms apart, so about 5 s plus idle time. The condition is checked after
    // each idle, so work the idle ran is counted.
    repeat(200) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(25)
    }
    // fail throws AssertionError, which ends the calling test.
    fail("timed out")
}

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        // MenuServer is one object for the whole process, and start() returns early once it is
        // running. Tests change dir, so each test points it back at stubs first.
        MenuServer.dir = File("stubs")
        MenuServer.start()
    }

    private fun launch(intent: Intent = Intent(Intent.ACTION_MAIN)): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // A hidden progress bar marks the end of loading, whether the load succeeded or failed.
        waitFor { !activity.findViewById<View>(R.id.progressHorizontal).isShown }
        return activity
    }

    private fun <T : android.app.Activity> open(type: Class<T>, intent: Intent?): T {
        assertEquals(type.name, intent!!.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /**
     * Takes and removes the next recorded intent, in start order; gives null when none is left.
     */
    private fun next() = shadowOf(app).nextStartedActivity

    private fun click(view: View) {
        view.performClick()
        // Idling runs what the click posted, such as dialog button handlers, before the test
        // asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Throws if that position has no laid-out view.
     */
    private fun cell(list: RecyclerView, position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView

    private fun snackbar(activity: MainActivity) = activity.findViewById<TextView>(MaterialR.id.snackbar_text).text

    @Test
    fun menusAreShownInTheGrid() {
        val activity = launch()
        // The menus.json under stubs yields three menus, the first named Modern.
        assertEquals(3, activity.adapter.itemCount)
        assertEquals("Modern", cell(activity.findViewById(R.id.recyclerview), 0).findViewById<TextView>(R.id.textViewName).text)
    }

    @Test
    fun emptyFailedAndOfflineAnswers() {
        // "{}" holds no array under any package name, so MenuServer answers an empty array and the
        // no-content text is expected.
        MenuServer.dir = File("target").apply { File(this, "menus.json").writeText("{}") }
        assertEquals(View.VISIBLE, launch().findViewById<View>(R.id.textViewNoContent).visibility)

        // With no menus.json the handler cannot read a reply, so the request fails and an
        // errorOccurred snackbar is expected. Its action, clicked after dir is restored, reloads
        // all three menus.
        MenuServer.dir = File("missing")
        val failed = launch()
        assertEquals(app.getString(R.string.errorOccurred), snackbar(failed))
        MenuServer.dir = File("stubs")
        click(failed.findViewById(MaterialR.id.snackbar_action))
        waitFor { failed.adapter.itemCount == 3 }

        // With no active network the interceptor throws before sending, and errorNoNetwork is
        // expected instead of errorOccurred.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        assertEquals(app.getString(R.string.errorNoNetwork), snackbar(launch()))
    }

    @Test
    fun searchFiltersMenusByName() {
        val activity = launch()
        val search = activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.search_bar).actionView as SearchView
        // No submit: changing the text alone filters. The filter ignores case and publishes later,
        // hence the wait for one match.
        search.setQuery("RUS", false)
        waitFor { activity.adapter.itemCount == 1 }
    }

    @Test
    fun menuPicturesSlideAndFavourites() {
        val activity = launch()
        shadowOf(activity).clickMenuItem(R.id.favourite)
        // Nothing is marked favourite yet, so the favourites screen shows no content.
        val none = open(MenuItemListActivity::class.java, next())
        assertEquals(View.VISIBLE, none.findViewById<View>(R.id.textViewNoContent).visibility)

        // Position 2 is Rustic, whose four picture addresses travel in the intent.
        cell(activity.findViewById(R.id.recyclerview), 2).performClick()
        val list = open(MenuItemListActivity::class.java, next())
        assertEquals("Rustic", list.title)
        val pictures = list.findViewById<RecyclerView>(R.id.recyclerview)
        assertEquals(4, pictures.adapter!!.itemCount)

        // Resets MIMIUtils.imageViewedCount so the views counted below start from zero.
        MIMIUtils.imageViewedCount = 0
        cell(pictures, 1).performClick()
        val slide = open(ImageSlideActivity::class.java, next())
        val pager = slide.findViewById<ViewPager2>(R.id.idViewPager)
        assertEquals(1, pager.currentItem)
        val favourite = slide.findViewById<ImageView>(R.id.imageViewFavMenuToolbar)
        favourite.performClick()
        assertEquals(R.drawable.ic_favourite_on, shadowOf(favourite.drawable).createdFromResId)
        // it % 2 * 3 gives 0, 3, 0, 3…, so each of the 13 assignments changes the page and fires
        // onPageSelected, and no ad dialog is expected yet.
        repeat(13) { pager.currentItem = it % 2 * 3 }
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        pager.currentItem = 2
        // One more page view brings the interstitial, whose dialog reads Ad.
        assertEquals("Ad", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)

        shadowOf(activity).clickMenuItem(R.id.favourite)
        val favourites = open(MenuItemListActivity::class.java, next())
        // The favourites screen rebuilds from preferences and now lists the one marked picture.
        assertEquals(1, favourites.findViewById<RecyclerView>(R.id.recyclerview).adapter!!.itemCount)
    }

    @Test
    fun downloadsAndSharing() {
        val url = RetrofitService.BASE_URL + "pics/red.png"
        ShadowEnvironment.setExternalStorageDirectory(android.os.Environment.getExternalStoragePublicDirectory("").toPath())
        val slide = Robolectric.buildActivity(ImageSlideActivity::class.java,
            Intent().putStringArrayListExtra("images", arrayListOf(url))).setup().get()
        slide.findViewById<View>(R.id.imageViewDownloadMenuToolbar).performClick()
        // The download button queues one DownloadManager request and shows the download_started
        // toast.
        assertEquals(1, shadowOf(app.getSystemService(DownloadManager::class.java)).requestCount)
        assertEquals(app.getString(R.string.download_started), ShadowToast.getTextOfLatestToast())

        val id = MIMIUtils.downloadFile(slide, url, true)
        // The completion broadcast carries the id returned for a download with sharing on. The
        // test then expects a chooser whose inner intent shares the file through a content: URI.
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("content", next().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.scheme)

        // An empty address gives -1 and an errorOccurred toast, with no request queued.
        assertEquals(-1L, MIMIUtils.downloadFile(slide, "", false))
        assertEquals(app.getString(R.string.errorOccurred), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun shareAndDrawerItems() {
        val activity = launch()
        shadowOf(activity).clickMenuItem(R.id.shareApp)
        // The toolbar share item wraps, in a chooser, text that ends with the app's package name.
        assertTrue(next().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith(app.packageName))
        val drawer = activity.findViewById<NavigationView>(R.id.navigationView).menu
        drawer.performIdentifierAction(R.id.shareApp, 0)
        assertEquals(Intent.ACTION_CHOOSER, next().action)
        drawer.performIdentifierAction(R.id.contact_us, 0)
        // The content's first child is ContactUsActivity's TextView, and tapping it sends the
        // mailto intent checked next.
        open(ContactUsActivity::class.java, next()).findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0).performClick()
        assertEquals("mailto:" + app.getString(R.string.contact_email), next().dataString)
        drawer.performIdentifierAction(R.id.privacy, 0)
        open(PrivacyPolicyActivity::class.java, next())
    }

    @Test
    fun pushTokenReachesTheServer() {
        launch()
        // The token reaches MenuServer through updateFCMToken's form POST, which records it under
        // the packageName field.
        waitFor { MenuServer.tokens[app.packageName]?.isNotEmpty() == true }
    }

    @Test
    fun notificationLinkOpensOnce() {
        val controller = Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra("linkUrl", "https://example.com/a")).setup()
        assertEquals("https://example.com/a", next().dataString)
        // A pause and resume must not open the link a second time.
        controller.pause().resume()
        assertNull(next())
    }

    @Test
    fun backAsksToRateExitOrStay() {
        val activity = launch()
        activity.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE))
        // The positive button first tries the store app's market link.
        assertEquals("market://details?id=" + app.packageName, next().dataString)

        // From here on, startActivity throws for intents that nothing resolves. Only the web page
        // resolves, so the same button is expected to open it instead.
        shadowOf(app).checkActivities(true)
        val web = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app.packageName))
        val browser = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "web"; name = "Web" } }
        shadowOf(app.packageManager).addResolveInfoForIntent(web, browser)
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE))
        assertEquals(web.dataString, next().dataString)

        click(dialog.getButton(DialogInterface.BUTTON_NEUTRAL))
        // The neutral button closes the dialog and the activity stays.
        assertFalse(dialog.isShowing || activity.isFinishing)
        click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun bannerLoadsInItsView() {
        val adView = AdView(app)
        MIMIUtils.showBannerAd(adView)
        // The AdView here shows the text Ad once a request is loaded into it.
        assertEquals("Ad", adView.text)
    }
}
