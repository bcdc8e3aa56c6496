package e.babu.calculator

/**
 * Puts the pressed key's text ("7" or ".") after the entry; callers format the result. A dot on an
 * empty entry gets a leading zero, as on the start entry "0", so the entry stays a number.
 */
object DigitAppender {
  fun append(expression: String, key: String): String =
    (if (expression.isEmpty() && key == ".") "0" else expression) + key
}
