/*
 * Checks the ad helpers against the stub SDKs under Robolectric. The rule launches MainActivity
 * before each test, so onCreate has already initialised both SDKs and run its load-and-show
 * chains. The tests then set the stubs' public initialized flags to replay a refused load. One
 * shared sequence covers all three full-screen helpers. The banner test collects AdViews from both
 * the activity's window and the dialog's window.
 */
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

  /**
   * Walks depth-first in child order, so the list keeps the on-screen order, with the top banner
   * before the bottom one.
   */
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
    // Inverting the setting and initialising again shows that a second initializeMeta call doesn't
    // apply the resource value again.
    AdSettings.setTestMode(!testMode)
    initializeMeta(activity)
    assertEquals(!testMode, AdSettings.testMode)
  }

  @Test fun bannersLoadTheirOwnUnits() {
    app.waitForIdle()
    // The dialog has its own window, so its AdView is not under the activity's decorView.
    // waitForIdle lets composition create both windows first.
    val views = adViews(activity.window.decorView) + adViews(ShadowDialog.getLatestDialog().window!!.decorView)
    assertEquals(
      listOf(R.string.top_meta_banner, R.string.bottom_meta_banner, R.string.open_meta_banner).map { activity.getString(it) },
      views.map { it.placementId })
    assertTrue(views.all { it.isLoaded })
  }

  /**
   * A load before initialisation fails; then an ad loads and shows once, a second show with no ad
   * completes at once, and a fresh one loads.
   */
  private fun loadsShowsOnceAndLoadsAgain(
    initialized: (Boolean) -> Unit,
    load: (() -> Unit) -> Unit,
    show: (() -> Unit) -> Unit,
    whenLoaded: () -> Unit = {}
  ) {
    var loads = 0
    var shows = 0
    // Undoes the initialisation that onCreate did, so the next load is refused.
    initialized(false)
    load { loads++ }
    initialized(true)
    load { loads++ }
    whenLoaded()
    show { shows++ }
    show { shows++ }
    load { loads++ }
    // The expected counts: the refused load adds nothing and the next and last loads add one each.
    // Both shows call back, the second with no ad.
    assertEquals(2 to 2, loads to shows)
  }

  @Test fun metaInterstitialLoadsShowsAndLoadsAFreshOne() {
    val ad = MetaInterstitialAd()
    loadsShowsOnceAndLoadsAgain({ AudienceNetworkAds.initialized = it },
      { ad.loadInterstitialAd(activity, it) }, { ad.showInterstitialAd(activity, it) })
  }

  @Test fun unityInterstitialLoadsShowsOnceAndLoadsAFreshOne() {
    val ad = UnityInterstitialAd()
    loadsShowsOnceAndLoadsAgain({ UnityAds.initialized = it },
      { ad.loadInterstitialAd(activity, it) }, { ad.showInterstitialAd(activity, it) }) {
      // Runs between the load and the first show, while the stub still holds the placement; the
      // stub's show removes it.
      assertTrue(activity.getString(R.string.unity_interstitial) in UnityAds.loaded)
    }
  }

  @Test fun unityRewardAdLoadsAnIdFromTheArrayAndShowsOnce() {
    val ad = UnityRewardAd()
    loadsShowsOnceAndLoadsAgain({ UnityAds.initialized = it },
      { ad.loadRewardAd(activity, it) }, { ad.showRewardAd(activity, it) }) {
      assertTrue(UnityAds.loaded.any { it in activity.resources.getStringArray(R.array.unity_reward_ad) })
    }
  }
}
