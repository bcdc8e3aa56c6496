package e.babu.calculator

import java.text.DecimalFormat
import kotlinx.coroutines.CoroutineScope

/**
 * Evaluates the pending text ("12 + 3 * ", tokens split by single spaces) followed by the entry,
 * with * ÷ % (the remainder) before + and -. The result is grouped like entries, and is empty when
 * it has no finite value, as after a division by zero.
 */
class AsyncCalculator(
  private val expressionSecond: String,
  private val expressionFirst: String
) : suspend (CoroutineScope) -> String {

  override suspend fun invoke(scope: CoroutineScope): String {
    val tokens = "$expressionSecond$expressionFirst".replace(",", "").split(" ")
    var sum = 0.0
    var sign = 1.0
    var term = tokens[0].toDouble()
    for (i in 1 until tokens.size step 2) {
      val number = tokens[i + 1].toDouble()
      when (tokens[i]) {
        "*" -> term *= number
        "÷" -> term /= number
        "%" -> term %= number
        else -> {
          sum += sign * term
          sign = if (tokens[i] == "-") -1.0 else 1.0
          term = number
        }
      }
    }
    val value = sum + sign * term
    return if (value.isFinite()) DecimalFormat("#,##,##,###.##").format(value) else ""
  }
}
