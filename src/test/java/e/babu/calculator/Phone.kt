package e.babu.calculator

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

typealias App = AndroidComposeTestRule<*, MainActivity>

/** The keys that show no text, as the screen lists them: backspace, the operators, =, copy. */
private const val ICON_KEYS = "b%÷*-+=c"

/** Taps a key: a digit, ".", an operator, "=", b (backspace), a (AC) or c (copy). */
fun App.tap(key: Char) {
  when (key) {
    'a' -> onNode(hasText("AC")).performClick()
    in '0'..'9', '.' -> onNode(hasText("$key") and hasClickAction()).performClick()
    else -> onAllNodes(hasClickAction() and SemanticsMatcher.keyNotDefined(SemanticsProperties.Text))[
      ICON_KEYS.indexOf(key).also { require(it >= 0) { "no key $key" } }
    ].performClick()
  }
  waitForIdle()
}

/** Taps each key in turn. */
fun App.tap(keys: String) = keys.forEach { tap(it) }

/** The entry that the screen shows. */
fun App.display(): String =
  onNode(hasScrollAction()).fetchSemanticsNode().config[SemanticsProperties.Text].joinToString()

/**
 * Runs the app as a phone would: `mvn -q test -Dtest=Phone -Dkeys="12+3*4="` starts MainActivity,
 * taps the keys, prints the screen after each and saves the main window to target/phone.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Phone {
  @get:Rule val app = createAndroidComposeRule<MainActivity>()

  @Test fun run() {
    println("screen: ${app.display()}")
    for (key in System.getProperty("keys", "")) {
      app.tap(key)
      println("$key -> ${app.display()}")
    }
    val view = app.activity.window.decorView
    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
    view.draw(Canvas(bitmap))
    File("target/phone.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    println("picture: target/phone.png")
  }
}
