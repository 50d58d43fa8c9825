/*
 * Provides app-wide helpers that open links in a themed Custom Tab, load banner and interstitial
 * ads, and download images through the system DownloadManager. A download starts in downloadFile,
 * which enqueues the request and records its target path and share flag in downloadQueueMap under
 * the download id. The onFileDownloadComplete receiver later looks up that id and, when sharing
 * was requested, passes the file to shareImage. imageViewedCount is shared state that
 * onImageViewed moves toward the interstitial threshold. All state lives in the companion object,
 * so it is process-wide.
 */
package util

import android.app.Activity
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Environment
import android.widget.Toast
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.fennevia.main.model.FileDownloadMetaData
import com.fennevia.mimi.R
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

class MIMIUtils {

    companion object UtilObject {

        /**
         * Builds a Custom Tab whose dark color scheme uses the app's primary and accent colors,
         * adds slide animations on entry and exit, and opens the parsed URL in it.
         */
        fun openURLInCustomTab(activity: Activity, url: String) {
            val intentBuilder = CustomTabsIntent.Builder()

            val colorSchemeParams = CustomTabColorSchemeParams.Builder()
                .setNavigationBarColor(ContextCompat.getColor(activity, R.color.primary))
                .setToolbarColor(ContextCompat.getColor(activity, R.color.primary))
                .setSecondaryToolbarColor(ContextCompat.getColor(activity, R.color.accent))
                .build()

            // The params are registered only for COLOR_SCHEME_DARK, so these colors apply when the
            // tab uses the dark scheme.
            intentBuilder.setColorSchemeParams(CustomTabsIntent.COLOR_SCHEME_DARK, colorSchemeParams)

            intentBuilder.setStartAnimations(
                activity,
                android.R.anim.slide_in_left,
                android.R.anim.slide_out_right
            )

            intentBuilder.setExitAnimations(
                activity,
                android.R.anim.slide_in_left,
                android.R.anim.slide_out_right
            )


            val intent = intentBuilder.build()

            intent.launchUrl(activity,  Uri.parse( url ))
        }

        /**
         * Loads a banner into the given view using a default request with no extra targeting.
         */
        fun showBannerAd(adView : AdView) {
            val adRequest = AdRequest.Builder().build();

            adView.loadAd(adRequest);
        }


        /**
         * Counts image views since the last interstitial and returns to zero each time the
         * threshold is reached.
         */
        var imageViewedCount = 0;

        fun onImageViewed(activity : Activity) {
            imageViewedCount ++;

            // With a threshold of 15, the 15th call resets the count and requests an ad, the 30th
            // call requests the next one, and so on.
            if(imageViewedCount >= AD_VIEW_ACTION_THRESHOLD) {
                imageViewedCount = 0;

                showInterstitialAd(activity)
            }
        }

        fun showInterstitialAd(activity: Activity) {
            val adRequest = AdRequest.Builder().build();

            // The load runs asynchronously and the ad is shown only from onAdLoaded, so a failed
            // load shows nothing and the user is not notified.
            InterstitialAd.load(activity, activity.getString(R.string.google_admob_interstitial_ad_id), adRequest, object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    interstitialAd.show(activity)
                }
            })
        }

        /**
         * Downloads url into the public Downloads folder under a timestamped name and returns the
         * DownloadManager id. It returns -1 when url is null or empty or when any step throws, and
         * shows an error toast in both cases.
         */
        fun downloadFile(context : Context, url: String?, shouldShare : Boolean): Long {
            try {
                if (url != null && url.isNotEmpty()) {
                    // Takes the final dot segment after the last slash, so ".../cat.jpg" gives
                    // ".jpg" and a URL without one gives an empty extension.
                    val downloadedFileExtension = Regex("\\.[^./]*$").find(url)?.value ?: ""
                    // The extension is quoted into the date pattern so it is kept literally
                    val downloadedFileName = "${context.getString(R.string.app_name)}_${SimpleDateFormat("yyyyMMddHHmm'${downloadedFileExtension}'").format(Date())}"
                    // Built from the same name passed to the request, so the receiver finds the
                    // file at the path the download writes to.
                    val filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + downloadedFileName

                    val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

                    // Registered on the application context on every call, so the receiver is not
                    // bound to the calling screen.
                    context.applicationContext.registerReceiver(
                        onFileDownloadComplete,
                        IntentFilter(
                            DownloadManager.ACTION_DOWNLOAD_COMPLETE
                        )
                    )

                    val uri = Uri.parse(url)

                    val request = DownloadManager.Request(uri)

                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, downloadedFileName)


                    // Downloads meant for sharing get no notification and no toast because the
                    // share chooser follows; plain downloads notify when complete.
                    if(shouldShare)
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN)
                    else
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)

                    request.setTitle(downloadedFileName)

                    if(!shouldShare)
                        Toast.makeText(context, R.string.download_started, Toast.LENGTH_SHORT).show()

                    val downloadId = downloadManager.enqueue(request)

                    // Stores the path and share flag under the id so onFileDownloadComplete can
                    // act on this download when it finishes.
                    downloadQueueMap.put(downloadId, FileDownloadMetaData(filePath, shouldShare))

                    return downloadId
                }
                else{
                    Toast.makeText(context, R.string.errorOccurred, Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                Toast.makeText(context, R.string.errorOccurred, Toast.LENGTH_SHORT).show()
            }

            return -1
        }

        /**
         * Wraps the file in a FileProvider content URI under the authority packageName +
         * ".provider" and opens a chooser that sends it as an image. The text ends with the
         * package name.
         */
        private fun shareImage(context : Context, filePathToTransfer : String) {
            try {
                val imageUri = FileProvider.getUriForFile(context, context.packageName + ".provider", File(filePathToTransfer))
                val shareIntent =  Intent(Intent.ACTION_SEND)

                shareIntent.type = "image/*"
                // Without this grant, receiving apps could not read the content URI.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

                shareIntent.putExtra(Intent.EXTRA_SUBJECT,  context.getString(R.string.app_name))
                shareIntent.putExtra(Intent.EXTRA_TEXT,  context.getString(R.string.app_name) + " " + context.getString(R.string.download_app_from_play_store) + context.packageName)
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri)

                // NEW_TASK is added because context may be a non-activity context, such as the one
                // the receiver passes in.
                context.startActivity(Intent.createChooser(shareIntent, "Share image").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
            catch (e:Exception){
                Toast.makeText(context, R.string.errorOccurred, Toast.LENGTH_SHORT).show()
            }
        }


        val TAG = "Utils"

        /**
         * Maps download ids to their file path and share flag; an entry is removed only after a
         * download marked for sharing completes.
         */
        val downloadQueueMap = hashMapOf<Long, FileDownloadMetaData>()

        private val AD_VIEW_ACTION_THRESHOLD = 15;

        // Shares finished downloads that were queued for sharing
        var onFileDownloadComplete: BroadcastReceiver = object : BroadcastReceiver() {
            // Ids of zero or below, including the -1 default, are ignored. For a tracked download
            // marked for sharing, the file is shared and its entry is dropped; other completions
            // leave the map unchanged.
            override fun onReceive(ctxt: Context?, intent: Intent?) {
                val downloadedFileID = intent!!.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)

                if(downloadedFileID > 0){
                    if(UtilObject.downloadQueueMap[downloadedFileID]?.shouldShare == true && ctxt != null){
                        UtilObject.downloadQueueMap[downloadedFileID]?.filePath?.let {
                            UtilObject.shareImage(ctxt, it)
                        }

                        UtilObject.downloadQueueMap.remove(downloadedFileID)
                    }

                }
            }
        }
    }

}
