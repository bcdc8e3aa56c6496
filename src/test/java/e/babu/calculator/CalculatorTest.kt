/*
 * Drives the real screen through Phone.kt's tap, where a is AC, b is backspace and c is copy, and
 * reads the entry back with display. Calculator state carries over between after calls within one
 * test, so the later key strings begin with a to clear it.
 */
package e.babu.calculator

import android.content.ClipboardManager
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The calculator as the app joins it: MainActivity, HomeScreen, MainViewModel, keys tapped. */
@RunWith(RobolectricTestRunner::class)
class CalculatorTest {
  @get:Rule val app = createAndroidComposeRule<MainActivity>()

  private fun after(keys: String): String {
    app.tap(keys)
    return app.display()
  }

  @Test fun startsOnTheTitleAndTheTwentyKeyPad() {
    app.onNodeWithText(app.activity.getString(R.string.app_name)).assertIsDisplayed()
    assertEquals("0", app.display())
    // The pad's 20 keys and the copy icon.
    assertEquals(21, app.onAllNodes(hasClickAction()).fetchSemanticsNodes().size)
  }

  @Test fun groupsTheEntryByThousands() = assertEquals("1,234,567", after("1234567"))

  @Test fun keepsOneDotAndDecimalEntriesAsTyped() {
    assertEquals("0.5", after(".5"))
    // The second dot is ignored and the trailing zero stays, because the entry is kept as typed
    // text.
    assertEquals("1.50", after("a1.5.0"))
    assertEquals("1.05", after("a1+0.05="))
  }

  @Test fun computesLiveResultWithPrecedenceOnEquals() {
    assertEquals("4", after("12+3*4"))
    assertEquals("24", after("="))
    // On =, 1234+6*2-4÷2 evaluates as 1234+12-2 = 1244, which is shown grouped.
    assertEquals("1,244", after("a1234+6*2-4÷2="))
  }

  @Test fun dividesTakesRemaindersAndCarriesNegativeResults() {
    assertEquals("3.5", after("7÷2="))
    assertEquals("1", after("a9%4="))
    assertEquals("-2", after("a3-5="))
    // The result -2 stays as the entry, so +1= gives -2+1 = -1.
    assertEquals("-1", after("+1="))
  }

  /**
   * 5÷0 has no finite value, so the result is empty and the display keeps the entry 0.
   */
  @Test fun divisionByZeroGivesNoResultSoEqualsDoesNothing() = assertEquals("0", after("5÷0="))

  @Test fun operatorIsReplacedOrRefused() {
    // * replaces +, so this computes 2*3.
    assertEquals("6", after("2+*3="))
    // After a trailing dot the operator is refused, so the entry goes on.
    assertEquals("2.3", after("a2.+3="))
    // On "0" too: 0 * 5 would give 0.
    assertEquals("5", after("a*5="))
  }

  @Test fun backspaceDropsACharacterOrTakesBackTheLastNumber() {
    assertEquals("12", after("123b"))
    assertEquals("12", after("+b"))
    // Backspace after the operator takes back 3 and drops *, so = then computes 12+3.
    assertEquals("3", after("a12+3*b"))
    assertEquals("15", after("="))
    assertEquals("3", after("a12+34b"))
    assertEquals("15", after("="))
    assertEquals("0", after("a7b"))
    // Decimal entries keep their dot and zeros; a negative result's lone minus sign goes too.
    assertEquals("2.07", after("a2.05b7"))
    assertEquals("1.5", after("a1+.5b5="))
    assertEquals("0", after("a3-5=bb"))
  }

  @Test fun allClearGoesBackToTheStart() {
    assertEquals("0", after("12+3a"))
    assertEquals("4", after("4="))
  }

  @Test fun copyPutsTheEntryOnTheClipboard() {
    app.tap("1234c")
    val clipboard = app.activity.getSystemService(ClipboardManager::class.java)
    // The clipboard gets the grouped text as displayed, commas included.
    assertEquals("1,234", clipboard!!.primaryClip!!.getItemAt(0).text)
  }
}
