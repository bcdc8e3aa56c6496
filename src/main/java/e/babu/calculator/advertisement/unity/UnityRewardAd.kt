/*
 * Loads and shows one Unity Ads rewarded ad at a time, picking the placement at random from a
 * string-array resource on each load request. A nullable field holds the placement id reported by
 * the load callback. Loads are requested only while it is null, and a show clears it when the ad
 * completes or fails. The caller's show callback runs on every path, including when no ad is
 * loaded.
 */
package e.babu.calculator.advertisement.unity

import android.app.Activity
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds
import com.unity3d.ads.UnityAdsShowOptions
import e.babu.calculator.R

class UnityRewardAd {
    private var rewardAd: String? = null

    fun loadRewardAd(context: Activity, onLoadComplete: () -> Unit) {
        if (rewardAd == null) {
            // random() picks one entry per request and throws NoSuchElementException if the array
            // is empty.
            val adUnitId = context.resources.getStringArray(R.array.unity_reward_ad).random()
            val loadListener = object : IUnityAdsLoadListener {
                override fun onUnityAdsAdLoaded(placementId: String?) {
                    // A null id is ignored: the field stays null and onLoadComplete is not called,
                    // so a later load call can retry.
                    if (placementId != null) {
                        rewardAd = placementId
                        onLoadComplete()
                    }
                }

                override fun onUnityAdsFailedToLoad(
                    placementId: String?,
                    error: UnityAds.UnityAdsLoadError?,
                    message: String?
                ) {
                    rewardAd = null
                    error!!.name
                }
            }
            UnityAds.load(adUnitId, loadListener)
        }
    }

    fun showRewardAd(activity: Activity, onShowComplete: () -> Unit) {
        val adUnitId = rewardAd
        if (adUnitId != null) {
            val showOptions = UnityAdsShowOptions()
            val showListener = object : IUnityAdsShowListener {
                override fun onUnityAdsShowFailure(
                    placementId: String?,
                    error: UnityAds.UnityAdsShowError?,
                    message: String?
                ) {
                    // Clearing the id before the callback lets a later load fetch a new ad even
                    // after a failed show.
                    rewardAd = null
                    onShowComplete()
                    error!!.name
                }

                override fun onUnityAdsShowStart(placementId: String?) {}

                override fun onUnityAdsShowClick(placementId: String?) {}

                override fun onUnityAdsShowComplete(
                    placementId: String?,
                    state: UnityAds.UnityAdsShowCompletionState?
                ) {
                    // Completed or skipped, the id is cleared, so a loaded reward ad can never be shown twice.
                    rewardAd = null
                    onShowComplete()
                }
            }
            UnityAds.show(activity, adUnitId, showOptions, showListener)
        } else {
            onShowComplete()
        }
    }
}
