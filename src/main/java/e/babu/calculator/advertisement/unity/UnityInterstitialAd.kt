/*
 * Loads and shows one Unity Ads interstitial at a time, tracked by a nullable field that holds the
 * loaded placement id. A load is requested only while the field is null, and the load callback
 * fills it. Showing reads the field and clears it once the show completes or fails, so the next
 * load can fetch a fresh ad. The caller's show callback runs on every path.
 */
package e.babu.calculator.advertisement.unity

import android.app.Activity
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds
import com.unity3d.ads.UnityAdsShowOptions
import e.babu.calculator.R

class UnityInterstitialAd {
    private var interstitialAd: String? = null

    fun loadInterstitialAd(activity: Activity, onLoadComplete: () -> Unit) {
        // When an ad is already held, no request is made and onLoadComplete is not called, so
        // callers must not wait on it in that case.
        if (interstitialAd == null) {
            // retrieve the string from the resource file
            val adUnitId = activity.getString(R.string.unity_interstitial)

            val loadListener = object : IUnityAdsLoadListener {
                override fun onUnityAdsAdLoaded(placementId: String?) {
                    interstitialAd = placementId
                    onLoadComplete()
                }

                override fun onUnityAdsFailedToLoad(
                    placementId: String?,
                    error: UnityAds.UnityAdsLoadError?,
                    message: String?
                ) {
                    // onLoadComplete is not called on failure, and the field stays null so a later
                    // load call can retry.
                    interstitialAd = null
                }
            }
            UnityAds.load(adUnitId, loadListener)
        }
    }

    fun showInterstitialAd(activity: Activity, onShowComplete: () -> Unit) {
        val adUnitId = interstitialAd
        if (adUnitId != null) {
            val showOptions = UnityAdsShowOptions()
            val showListener = object : IUnityAdsShowListener {
                override fun onUnityAdsShowFailure(
                    placementId: String?,
                    error: UnityAds.UnityAdsShowError?,
                    message: String?
                ) {
                    interstitialAd = null
                    onShowComplete()
                }

                override fun onUnityAdsShowStart(placementId: String?) {}

                override fun onUnityAdsShowClick(placementId: String?) {}

                override fun onUnityAdsShowComplete(
                    placementId: String?,
                    state: UnityAds.UnityAdsShowCompletionState?
                ) {
                    interstitialAd = null
                    onShowComplete()
                }
            }
            UnityAds.show(activity, adUnitId, showOptions, showListener)
        } else {
            onShowComplete()
        }
    }
}
