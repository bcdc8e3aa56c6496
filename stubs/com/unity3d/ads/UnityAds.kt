// Stand-in for the Unity Ads SDK, which can't be had here: only the members that the app calls.
// Nothing is fetched or shown; a load succeeds once the SDK is initialised, and a loaded
// placement shows once, completing at once.
package com.unity3d.ads

import android.app.Activity
import android.content.Context

object UnityAds {
    enum class UnityAdsInitializationError { INTERNAL_ERROR }
    enum class UnityAdsLoadError { INITIALIZE_FAILED }
    enum class UnityAdsShowError { NOT_READY }
    enum class UnityAdsShowCompletionState { COMPLETED }

    var initialized = false
    var gameId: String? = null
        private set
    var testMode = false
        private set
    val loaded = mutableSetOf<String>()

    fun isInitialized() = initialized

    /**
     * The real SDK initialises in the background, reports to the listener later and can fail. This
     * stub sets initialized and calls onInitializationComplete before returning, and never calls
     * onInitializationFailed.
     */
    fun initialize(context: Context, gameId: String, testMode: Boolean, listener: IUnityAdsInitializationListener) {
        this.gameId = gameId
        this.testMode = testMode
        initialized = true
        listener.onInitializationComplete()
    }

    fun load(placementId: String, listener: IUnityAdsLoadListener) {
        if (initialized) {
            loaded += placementId
            listener.onUnityAdsAdLoaded(placementId)
        } else {
            listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INITIALIZE_FAILED, "Unity Ads is not initialized")
        }
    }

    fun show(activity: Activity, placementId: String, options: UnityAdsShowOptions, listener: IUnityAdsShowListener) {
        if (loaded.remove(placementId)) {
            listener.onUnityAdsShowStart(placementId)
            listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED)
        } else {
            listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "$placementId is not loaded")
        }
    }
}

class UnityAdsShowOptions

interface IUnityAdsInitializationListener {
    fun onInitializationComplete()
    fun onInitializationFailed(error: UnityAds.UnityAdsInitializationError?, message: String?)
}

interface IUnityAdsLoadListener {
    fun onUnityAdsAdLoaded(placementId: String?)
    fun onUnityAdsFailedToLoad(placementId: String?, error: UnityAds.UnityAdsLoadError?, message: String?)
}

interface IUnityAdsShowListener {
    fun onUnityAdsShowFailure(placementId: String?, error: UnityAds.UnityAdsShowError?, message: String?)
    fun onUnityAdsShowStart(placementId: String?)
    fun onUnityAdsShowClick(placementId: String?)
    fun onUnityAdsShowComplete(placementId: String?, state: UnityAds.UnityAdsShowCompletionState?)
}
