/*
 * Calculator input events: four argument-free key presses, and number and function presses that
 * carry their key text.
 */
package e.babu.calculator.model

sealed interface UiEvent {
    data object OnDotClick: UiEvent
    data object OnEqualClick: UiEvent
    data object OnAllClearClick: UiEvent
    data object OnBackClick: UiEvent

    data class OnNumberClick(val number: String): UiEvent
    data class OnFunctionClick(val function: String): UiEvent
}
