/*
 * Loads and shows one Meta full-screen interstitial at a time, holding the ad and two callbacks in
 * fields. loadInterstitialAd creates and loads an ad only when none is held, and the listener
 * calls onLoadComplete once loading finishes. On dismissal or error the listener destroys the ad,
 * clears the field and calls onShowComplete, so a new load can start. showInterstitialAd displays
 * something only after a load has finished.
 */
package e.babu.calculator.advertisement.meta

import android.app.Activity

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener

import e.babu.calculator.R

class MetaInterstitialAd  {
    private var interstitialAd: InterstitialAd? = null
    private var onLoadComplete: () -> Unit = {}
    private var onShowComplete: () -> Unit = {}

    /**
     * The !! requires interstitialAd to be set, so this is called only right after
     * loadInterstitialAd assigns it.
     */
    private fun interstitialLoadAdConfig(): InterstitialAd.InterstitialLoadAdConfig =
        interstitialAd!!.buildLoadAdConfig()
            .withAdListener(object : InterstitialAdListener {
                override fun onAdClicked(ad: Ad?) {
                }

                override fun onInterstitialDisplayed(ad: Ad?) {}

                override fun onLoggingImpression(ad: Ad?) {}

                override fun onInterstitialDismissed(ad: Ad?) {
                    interstitialAd?.destroy()
                    interstitialAd = null
                    onShowComplete()
                }

                override fun onError(ad: Ad?, adError: AdError?) {
                    interstitialAd?.destroy()
                    interstitialAd = null
                    onShowComplete()
                }

                override fun onAdLoaded(ad: Ad?) {
                    onLoadComplete()
                }
            }).build()

    fun loadInterstitialAd(activity: Activity, onLoadComplete: () -> Unit) {
        if (interstitialAd == null) {
            this.onLoadComplete = onLoadComplete
            // Resetting onShowComplete makes an error during loading call an empty callback, not
            // one left over from an earlier show.
            this.onShowComplete = {}
            interstitialAd =
                InterstitialAd(activity, activity.getString(R.string.meta_interstitial))
            interstitialAd?.loadAd(interstitialLoadAdConfig())
        }
    }

    fun showInterstitialAd(activity: Activity, onShowComplete: () -> Unit) {
        // Completes at once when no ad is loaded, such as while loading or after a dismissal or an error.
        if (interstitialAd?.isAdLoaded == true) {
            this.onShowComplete = onShowComplete
            interstitialAd?.show()
        } else {
            onShowComplete()
        }
    }

}
