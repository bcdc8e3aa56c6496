package e.babu.calculator

/**
 * Puts the pressed key's text ("7" or ".") after the entry; callers format the result.
 */
object DigitAppender {
  fun append(expression: String, key: String): String = expression + key
}
