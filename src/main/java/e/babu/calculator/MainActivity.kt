package e.babu.calculator

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.Dialog
import e.babu.calculator.advertisement.initializeMeta
import e.babu.calculator.advertisement.initializeUnity
import e.babu.calculator.advertisement.meta.BottomBannerAd
import e.babu.calculator.advertisement.meta.MetaInterstitialAd
import e.babu.calculator.advertisement.meta.OpenBannerAd
import e.babu.calculator.advertisement.meta.TopBannerAd
import e.babu.calculator.advertisement.unity.UnityInterstitialAd
import e.babu.calculator.advertisement.unity.UnityRewardAd
import e.babu.calculator.ui.screen.HomeScreen

/**
 * Initialises the ad SDKs, shows each full-screen ad once it has loaded, and lays the calculator
 * out between two banners, with the open banner in a dialog until the user dismisses it.
 */
class MainActivity : ComponentActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    initializeMeta(this)
    initializeUnity(this)
    val metaInterstitialAd = MetaInterstitialAd()
    // The show call sits inside the load callback, so each ad is shown only when its helper calls
    // back. The callback given to show is empty.
    metaInterstitialAd.loadInterstitialAd(this) { metaInterstitialAd.showInterstitialAd(this) {} }
    val unityInterstitialAd = UnityInterstitialAd()
    unityInterstitialAd.loadInterstitialAd(this) { unityInterstitialAd.showInterstitialAd(this) {} }
    val unityRewardAd = UnityRewardAd()
    unityRewardAd.loadRewardAd(this) { unityRewardAd.showRewardAd(this) {} }

    setContent {
      // remember keeps the flag across recompositions but not across recreation of the activity,
      // so the dialog appears again after, say, a rotation.
      var openBanner by remember { mutableStateOf(true) }
      Column {
        TopBannerAd()
        // weight(1f) gives HomeScreen the height that is left once both banners have been
        // measured.
        Box(Modifier.weight(1f)) { HomeScreen() }
        BottomBannerAd()
      }
      if (openBanner) {
        Dialog(onDismissRequest = { openBanner = false }) { OpenBannerAd() }
      }
    }
  }
}
