// Stand-in for the Meta Audience Network SDK, which can't be had here: only the members that the
// app calls. Nothing is fetched or shown; a load succeeds once the SDK is initialised.
package com.facebook.ads

import android.content.Context
import android.graphics.Color
import android.view.View

object AudienceNetworkAds {
    var initialized = false

    fun isInitialized(context: Context) = initialized

    fun initialize(context: Context) {
        initialized = true
    }
}

object AdSettings {
    var testMode = false
        private set

    fun setTestMode(testMode: Boolean) {
        this.testMode = testMode
    }
}

interface Ad

class AdError(val errorMessage: String)

interface AdListener {
    fun onError(ad: Ad?, adError: AdError?)
    fun onAdLoaded(ad: Ad?)
    fun onAdClicked(ad: Ad?)
    fun onLoggingImpression(ad: Ad?)
}

interface InterstitialAdListener : AdListener {
    fun onInterstitialDisplayed(ad: Ad?)
    fun onInterstitialDismissed(ad: Ad?)
}

/** Banner heights in dp; the interstitial takes the space it is given. */
enum class AdSize(val height: Int) {
    BANNER_HEIGHT_50(50), BANNER_HEIGHT_90(90), INTERSTITIAL(0)
}

open class LoadAdConfig<L : AdListener>(val listener: L?)

class LoadAdConfigBuilder<L : AdListener, C : LoadAdConfig<L>>(private val make: (L?) -> C) {
    private var listener: L? = null

    fun withAdListener(listener: L) = apply { this.listener = listener }

    fun build() = make(listener)
}

/** Reports the load to the listener; true when it loaded. */
private fun load(ad: Ad, listener: AdListener?): Boolean {
    if (AudienceNetworkAds.initialized) {
        listener?.onAdLoaded(ad)
    } else {
        listener?.onError(ad, AdError("Audience Network is not initialized"))
    }
    return AudienceNetworkAds.initialized
}

/** A plain grey box in place of the banner. */
class AdView(context: Context, val placementId: String, private val adSize: AdSize) : View(context), Ad {
    var isLoaded = false
        private set

    init {
        setBackgroundColor(Color.LTGRAY)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = (adSize.height * resources.displayMetrics.density).toInt()
        super.onMeasure(
            widthMeasureSpec,
            if (height > 0) MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY) else heightMeasureSpec
        )
    }

    fun buildLoadAdConfig() = LoadAdConfigBuilder<AdListener, LoadAdConfig<AdListener>>(::LoadAdConfig)

    fun loadAd(config: LoadAdConfig<AdListener>) {
        isLoaded = load(this, config.listener)
    }

    fun destroy() {
        isLoaded = false
    }
}

class InterstitialAd(context: Context, val placementId: String) : Ad {
    private var listener: InterstitialAdListener? = null
    var isAdLoaded = false
        private set

    class InterstitialLoadAdConfig(listener: InterstitialAdListener?) : LoadAdConfig<InterstitialAdListener>(listener)

    fun buildLoadAdConfig() = LoadAdConfigBuilder(::InterstitialLoadAdConfig)

    fun loadAd(config: InterstitialLoadAdConfig) {
        listener = config.listener
        isAdLoaded = AudienceNetworkAds.initialized
        load(this, listener)
    }

    /** Displays and dismisses a loaded ad at once. */
    fun show() {
        if (!isAdLoaded) {
            listener?.onError(this, AdError("The interstitial is not loaded"))
            return
        }
        isAdLoaded = false
        listener?.onInterstitialDisplayed(this)
        listener?.onInterstitialDismissed(this)
    }

    fun destroy() {
        isAdLoaded = false
        listener = null
    }
}
