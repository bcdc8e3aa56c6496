/*
 * Display state, in which the expression defaults to "0" and the second line and result default to
 * empty.
 */
package e.babu.calculator.model

data class UiState(
    val expression: String = "0",
    val expressionSecond: String = "",
    val result: String = ""
)
