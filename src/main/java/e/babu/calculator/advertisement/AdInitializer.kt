/*
 * Starts the Meta Audience Network and Unity Ads SDKs, reading a test flag from a boolean
 * resource. Each function first checks the SDK's own initialized state, so repeated calls skip
 * setup.
 */
package e.babu.calculator.advertisement

import android.content.Context

import com.facebook.ads.AdSettings
import com.facebook.ads.AudienceNetworkAds
import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.UnityAds

import e.babu.calculator.R

fun initializeMeta(context: Context) {
    val isTestMood = context.resources.getBoolean(R.bool.test_mood)
    if (!AudienceNetworkAds.isInitialized(context)) {
        AudienceNetworkAds.initialize(context)
        // Test mode is set only on the first initialization, so a later change to the resource has
        // no effect here once the SDK reports it is initialized.
        AdSettings.setTestMode(isTestMood)
    }
}

fun initializeUnity(context: Context) {
    val isTestMood = context.resources.getBoolean(R.bool.test_mood)
    val unityGameId = context.resources.getString(R.string.unity_game_id)
    if (!UnityAds.isInitialized()) {
        UnityAds.initialize(context, unityGameId, isTestMood, object : IUnityAdsInitializationListener {
            override fun onInitializationComplete() {
            }

            override fun onInitializationFailed(error: UnityAds.UnityAdsInitializationError?, message: String?) {
                error!!.name
            }
        })
    }
}
