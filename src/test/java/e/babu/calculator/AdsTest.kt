package e.babu.calculator

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.facebook.ads.AdSettings
import com.facebook.ads.AdView
import com.facebook.ads.AudienceNetworkAds
import com.unity3d.ads.UnityAds
import e.babu.calculator.advertisement.initializeMeta
import e.babu.calculator.advertisement.meta.MetaInterstitialAd
import e.babu.calculator.advertisement.unity.UnityInterstitialAd
import e.babu.calculator.advertisement.unity.UnityRewardAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The ad helpers on the stand-in SDKs, with the app started from MainActivity. */
@RunWith(RobolectricTestRunner::class)
class AdsTest {
  @get:Rule val app = createAndroidComposeRule<MainActivity>()
  private val activity get() = app.activity
  private var loads = 0
  private var shows = 0

  private fun adViews(view: View): List<AdView> = when (view) {
    is AdView -> listOf(view)
    is ViewGroup -> (0 until view.childCount).flatMap { adViews(view.getChildAt(it)) }
    else -> emptyList()
  }

  @Test fun initialisesBothSdksOnceFromTheResources() {
    val testMode = activity.resources.getBoolean(R.bool.test_mood)
    assertTrue(AudienceNetworkAds.isInitialized(activity) && UnityAds.isInitialized())
    assertEquals(testMode, AdSettings.testMode)
    assertEquals(testMode, UnityAds.testMode)
    assertEquals(activity.getString(R.string.unity_game_id), UnityAds.gameId)
    AdSettings.setTestMode(!testMode)
    initializeMeta(activity)
    assertEquals(!testMode, AdSettings.testMode)
  }

  @Test fun bannersLoadTheirOwnUnits() {
    app.waitForIdle()
    val views = adViews(activity.window.decorView) + adViews(ShadowDialog.getLatestDialog().window!!.decorView)
    assertEquals(
      listOf(R.string.top_meta_banner, R.string.bottom_meta_banner, R.string.open_meta_banner).map { activity.getString(it) },
      views.map { it.placementId })
    assertTrue(views.all { it.isLoaded })
  }

  @Test fun metaInterstitialLoadsShowsAndLoadsAFreshOne() {
    val ad = MetaInterstitialAd()
    AudienceNetworkAds.initialized = false
    ad.loadInterstitialAd(activity) { loads++ }
    AudienceNetworkAds.initialized = true
    ad.loadInterstitialAd(activity) { loads++ }
    ad.showInterstitialAd(activity) { shows++ }
    ad.showInterstitialAd(activity) { shows++ }
    ad.loadInterstitialAd(activity) { loads++ }
    assertEquals(2, loads)
    assertEquals(1, shows)
  }

  @Test fun unityInterstitialLoadsShowsOnceAndLoadsAFreshOne() {
    val ad = UnityInterstitialAd()
    UnityAds.initialized = false
    ad.loadInterstitialAd(activity) { loads++ }
    UnityAds.initialized = true
    ad.loadInterstitialAd(activity) { loads++ }
    assertEquals(setOf(activity.getString(R.string.unity_interstitial)), UnityAds.loaded)
    ad.showInterstitialAd(activity) { shows++ }
    ad.showInterstitialAd(activity) { shows++ }
    ad.loadInterstitialAd(activity) { loads++ }
    assertEquals(2, loads)
    assertEquals(1, shows)
  }

  @Test fun unityRewardAdLoadsAnIdFromTheArrayAndShowsOnce() {
    val ad = UnityRewardAd()
    UnityAds.initialized = false
    ad.loadRewardAd(activity) { loads++ }
    UnityAds.initialized = true
    ad.loadRewardAd(activity) { loads++ }
    assertTrue(activity.resources.getStringArray(R.array.unity_reward_ad).toSet().containsAll(UnityAds.loaded))
    assertEquals(1, UnityAds.loaded.size)
    ad.showRewardAd(activity) { shows++ }
    ad.showRewardAd(activity) { shows++ }
    ad.loadRewardAd(activity) { loads++ }
    assertEquals(2, loads)
    assertEquals(1, shows)
  }
}
