/*
 * Keeps the calculator's screen state in a StateFlow and rewrites it for each UiEvent. The typed
 * number lives in expression, the earlier numbers and operators live in expressionSecond as text
 * ending in a space-padded operator, and result holds a live preview. Edits made while pending
 * text exists start an AsyncCalculator on viewModelScope, and ResultUpdater awaits it before
 * storing the new entry and preview together. Equals moves the preview into state, and all-clear
 * resets it to a fresh UiState.
 */
package e.babu.calculator

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import e.babu.calculator.model.UiEvent
import e.babu.calculator.model.UiState
import java.text.DecimalFormat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class MainViewModel : ViewModel() {

  /**
   * DecimalFormat uses only the last grouping size, so this groups by three with up to two
   * fraction digits: 1234567.891 formats as "1,234,567.89".
   */
  val dec = DecimalFormat("#,##,##,###.##")
  private val _uiState: MutableStateFlow<UiState> = MutableStateFlow(UiState())
  val uiState: StateFlow<UiState>
    get() = _uiState.asStateFlow()

  /**
   * Throws NumberFormatException when the stripped text is not a number. A trailing dot is lost,
   * since "5." parses to 5.0 and formats as "5", which is why entries containing a dot skip this
   * call.
   */
  fun addComma(expression: String): String {
    // Remove all commas from the input string, then format it as a decimal number.
    return dec.format(expression.replace(",", "").toDouble())
  }

  private fun calculateAndShowOutput(expressionFirst: String, expressionSecond: String) {
    // The pending text is passed first and the entry second. The entry is not written here; it
    // appears only when ResultUpdater runs, so entry and preview change in one update.
    val calculation = viewModelScope.async(block = AsyncCalculator(expressionSecond, expressionFirst))
    viewModelScope.launch(block = ResultUpdater(calculation, this@MainViewModel, expressionFirst))
  }

  /**
   * Awaits the calculation, then stores the entry with its result.
   */
  class ResultUpdater(
    private val deferred: Deferred<String>,
    private val model: MainViewModel,
    private val expressionFirst: String
  ) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
      // If the calculation throws, await rethrows it and the state is left unchanged.
      val result = deferred.await()
      model._uiState.update {
        it.copy(expression = expressionFirst, result = result)
      }
    }
  }

  /**
   * Reads the entry as it is before the current edit.
   */
  private fun isDot(): Boolean {
    return uiState.value.expression.contains('.')
  }

  fun uiEvent(event: UiEvent) {
    when (event) {
      UiEvent.OnBackClick -> {

        if (uiState.value.expression.isNotEmpty() && uiState.value.expressionSecond.isEmpty()) {
          // A minus sign left alone by a negative result counts as empty; decimal entries stay as typed.
          val newExpression = uiState.value.expression.dropLast(1).removeSuffix("-")
          // For example, "1,234" loses its last character to become "1,23", which reformats as
          // "123". An entry emptied this way resets to "0".
          val newEntry = if (newExpression.isNotEmpty()) (if (isDot()) newExpression else addComma(newExpression)) else if (uiState.value.expressionSecond.isNotEmpty()) "" else "0"
          _uiState.update {
            it.copy(expression = newEntry, result = "")
          }
        } else if (uiState.value.expression.isEmpty() && uiState.value.expressionSecond.isNotEmpty()) {

          // remove last number
          val firstExpression = uiState.value.expressionSecond.dropLast(3)
          // Pending text ends in " op ", so dropping three characters and scanning back to a space
          // isolates the last number: "12 + 3 * " gives "3" and "12 + ".
          var i = firstExpression.length - 1
          var secondExp = ""
          var rem = 0
          while (i > -1) {
            if (firstExpression[i] == ' ') {
              break
            } else {
              secondExp = "${firstExpression[i]}" + secondExp
              rem++
            }
            i--
          }

          // For "12 + 3 * ", rem is 1, so "12 + " remains and keeps its trailing operator for
          // later edits.
          val newExpression = firstExpression.dropLast(rem)

          if (newExpression.isNotEmpty()) {
            // Recomputes the preview with the restored number as the entry against the shorter
            // pending text.
            calculateAndShowOutput(secondExp, newExpression)
            _uiState.update {
              it.copy(expressionSecond = newExpression)
            }
          } else {
            // With no earlier operator left, the lone number becomes the plain entry again.
            _uiState.update {
              it.copy(expressionSecond = newExpression, expression = secondExp)
            }
          }
        } else if (uiState.value.expression.isNotEmpty() && uiState.value.expressionSecond.isNotEmpty()) {

          val newExpression = uiState.value.expression.dropLast(1)

          if (newExpression.isNotEmpty()) {
            // The shortened entry reaches state only after the new preview is computed.
            calculateAndShowOutput(if (isDot()) newExpression else addComma(newExpression), uiState.value.expressionSecond)
          } else {
            _uiState.update {
              it.copy(expression = "", result = "")
            }
          }
        }

      }

      UiEvent.OnAllClearClick -> {
        _uiState.update {
          UiState()
        }
      }

      UiEvent.OnDotClick -> {

        // An entry may hold only one dot.
        if (isDot()) {
          return
        }

        val newExp = DigitAppender.append(uiState.value.expression, ".")

        _uiState.update {
          it.copy(expression = newExp)
        }
      }

      UiEvent.OnEqualClick -> {
        // Equals does nothing until a preview exists.
        if (uiState.value.result.isNotEmpty()) {

          val result = uiState.value.result
          _uiState.update {
            // The preview is passed positionally as UiState's first constructor property.
            it.copy(result, expressionSecond = "", result = "")
          }
        }
      }

      is UiEvent.OnFunctionClick -> {

        // Rejects an entry that ends in a dot or is exactly "0".
        if (uiState.value.expression.isNotEmpty() && uiState.value.expressionSecond.isEmpty()) {

          if (uiState.value.expression.last() == '.') {
            return
          }
          if (uiState.value.expression == "0") {
            return
          }
          val newExpression =
            "${uiState.value.expression} ${event.function} "

          _uiState.update {
            it.copy(expression = "", expressionSecond = newExpression)
          }

        } else if (uiState.value.expression.isEmpty() && uiState.value.expressionSecond.isNotEmpty()) {

            // Dropping three characters removes a space-padded single-character operator, so
            // pressing another operator replaces the last one.
            val newExpression =
              "${uiState.value.expressionSecond.dropLast(3)} ${event.function} "

            _uiState.update {
              it.copy(expression = "", expressionSecond = newExpression)
            }
        } else if (uiState.value.expression.isNotEmpty() && uiState.value.expressionSecond.isNotEmpty()) {

          if (uiState.value.expression.last() == '.') {
            return
          }

          // Appends the entry and the new operator to the pending text and clears the stale
          // preview.
          val newExpression =
            "${uiState.value.expressionSecond}${uiState.value.expression} ${event.function} "

          _uiState.update {
            it.copy(expression = "", expressionSecond = newExpression, result = "")
          }
        }


      }

      is UiEvent.OnNumberClick -> {

        // Typing right after an operator starts a new entry and previews the result immediately.
        if (uiState.value.expression.isEmpty() && uiState.value.expressionSecond.isNotEmpty()) {

          val mergeExpression = DigitAppender.append(uiState.value.expression, event.number)

          calculateAndShowOutput(
            addComma(mergeExpression),
            uiState.value.expressionSecond
          )

        } else if (uiState.value.expression.isNotEmpty() && uiState.value.expressionSecond.isEmpty()) {

          // With no pending text there is nothing to calculate, so only the entry is reformatted.
          val mergeExpression = DigitAppender.append(uiState.value.expression, event.number)

          val newExpression =
            if (isDot()) {
              mergeExpression
            } else {
              addComma(mergeExpression)
            }

          _uiState.update {
            it.copy(expression = newExpression)
          }

        } else if (uiState.value.expression.isNotEmpty() && uiState.value.expressionSecond.isNotEmpty()) {

          // The preview is refreshed on every digit, and the entry keeps its raw form while it
          // contains a dot.
          val mergeExpression = DigitAppender.append(uiState.value.expression, event.number)

          calculateAndShowOutput(
            if (isDot()) mergeExpression else addComma(mergeExpression),
            uiState.value.expressionSecond
          )
        }


      }
    }
  }
}
