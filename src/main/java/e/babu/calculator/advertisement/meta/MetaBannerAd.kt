/*
 * Shows Meta banner ads inside Compose cards. Three wrappers each pick an ad size and a unit ID
 * from string resources, and MetaBanner hosts one AdView per composition through AndroidView. The
 * view is created once with remember, loaded once by a LaunchedEffect keyed on Unit, and destroyed
 * when the composable leaves the composition.
 */
package e.babu.calculator.advertisement.meta

import android.content.Context

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.material3.ElevatedCard
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdSize
import com.facebook.ads.AdView

import e.babu.calculator.R

@Composable
fun BottomBannerAd() {
    val context = LocalContext.current
    val adSize = AdSize.BANNER_HEIGHT_50
    val adUnit = stringResource(R.string.bottom_meta_banner)
    // The card is held at 50dp to match BANNER_HEIGHT_50, whatever height the hosted view
    // measures.
    ElevatedCard(
        modifier = Modifier.requiredHeight(50.dp)
    ) {
        MetaBanner(context, adUnit, adSize)
    }
}

@Composable
fun MetaBanner(context: Context, adUnit: String, adSize: AdSize) {
    // remember keeps the same AdView across recompositions, so context, adUnit and adSize are read
    // only on first composition and later changes to them are ignored.
    val adView = remember { AdView(context, adUnit, adSize) }
    // Keyed on the remembered view, so destroy runs once, when this composable leaves the
    // composition.
    DisposableEffect(adView) { onDispose { adView.destroy() } }
    val adListener = remember {
        object : AdListener {
            override fun onError(ad: Ad?, adError: AdError?) {
                adError?.errorMessage
            }

            override fun onAdLoaded(ad: Ad?) {
                // Ad loaded successfully
            }

            override fun onAdClicked(ad: Ad?) {
                // Ad clicked
            }

            override fun onLoggingImpression(ad: Ad?) {}
        }
    }

    AndroidView(
        factory = { adView },
        modifier = Modifier.fillMaxWidth()
    )

    // Load the ad when the composable is first displayed
    LaunchedEffect(key1 = Unit) {
        // Keyed on Unit, the load runs once per entry into the composition rather than on every
        // recomposition.
        adView.loadAd(adView.buildLoadAdConfig().withAdListener(adListener).build())
    }

}

@Composable
fun OpenBannerAd() {
    val context = LocalContext.current
    val adSize = AdSize.INTERSTITIAL
    val adUnit = stringResource(R.string.open_meta_banner)
    ElevatedCard(
    ) {
        MetaBanner(context, adUnit, adSize)
    }
}

@Composable
fun TopBannerAd() {
    val context = LocalContext.current
    val adSize = AdSize.BANNER_HEIGHT_90
    val adUnit = stringResource(R.string.top_meta_banner)
    ElevatedCard {
        MetaBanner(context, adUnit, adSize)
    }
}
