/*
 * Builds the calculator's single screen in Jetpack Compose: a top bar with the app title and a
 * copy button, a one-line expression display that scrolls sideways, and a keypad of four columns
 * with five keys each. HomeScreen reads uiState from MainViewModel. It turns every key press into
 * a UiEvent passed to model.uiEvent, so beyond scroll position the screen keeps no calculator
 * state of its own. NumberPad receives only callbacks, and each one has an empty default, so it
 * can be previewed on its own. The private button composables below wrap Material buttons with a
 * shared 8.dp rounded shape.
 */
package e.babu.calculator.ui.screen

import android.content.ClipData
import android.content.ClipboardManager
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.HorizontalRule
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.ElevatedButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import e.babu.calculator.MainViewModel
import e.babu.calculator.R
import e.babu.calculator.model.UiEvent

@Composable
fun HomeScreen(
    model: MainViewModel = viewModel()
) {
    // Collection is lifecycle-aware and stops while the screen is below the started state; each
    // new uiState value recomposes the parts that read it.
    val uiState by model.uiState.collectAsStateWithLifecycle()
    // The context supplies both the title string and the clipboard system service.
    val context = LocalContext.current

    // This scroll state is shared by the effect below and the expression Text's horizontalScroll.
    // The effect is keyed on expression, so each change restarts it and animates to the current
    // maxValue.
    val scrollState = rememberScrollState()
    // Keep the end of the expression visible while it grows
    LaunchedEffect(uiState.expression) { scrollState.animateScrollTo(scrollState.maxValue) }

    // The top bar adds status-bar padding and the bottom bar is an empty Spacer sized by
    // navigationBarsPadding, so the paddingValues given to the content reserve room for both
    // system bars.
    Scaffold(
        topBar = {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .statusBarsPadding()
                    .padding(16.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The title is resolved through the context from R.string.app_name.
                Text(
                    text = context.getString(R.string.app_name),
                    style = MaterialTheme.typography.titleLarge
                )
                // Reading uiState inside the click lambda reads the state at click time, so the
                // copied text is the expression currently shown. If getSystemService returns null,
                // the safe call skips copying silently.
                IconButton(onClick = {
                    val clipboard = context.getSystemService(ClipboardManager::class.java)
                    clipboard?.setPrimaryClip(ClipData.newPlainText("expression", uiState.expression))
                }) {
                    // With a null content description, accessibility services get no label for
                    // this icon.
                    Icon(imageVector = Icons.Default.ContentCopy, contentDescription = null)
                }
            }
        },
        bottomBar = {
            Spacer(modifier = Modifier.navigationBarsPadding())
        }
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues),
            verticalArrangement = Arrangement.Bottom
        ) {
            // maxLines = 1 keeps long expressions on one line, so they scroll sideways instead of
            // wrapping. The padding sits after horizontalScroll, so it is applied inside the
            // scrolled content.
            Text(
                text = uiState.expression,
                modifier = Modifier
                    .fillMaxWidth()
                    .horizontalScroll(scrollState)
                    .padding(16.dp),
                style = MaterialTheme.typography.displayMedium,
                maxLines = 1
            )
            // The keypad's symbol strings go unchanged into OnFunctionClick and OnNumberClick, so
            // whatever interprets them must expect exactly these symbols.
            NumberPad(
                onDigitClick = { model.uiEvent(UiEvent.OnNumberClick(it)) },
                onOperatorClick = { model.uiEvent(UiEvent.OnFunctionClick(it)) },
                onEqualsClick = { model.uiEvent(UiEvent.OnEqualClick) },
                onBackspaceClick = { model.uiEvent(UiEvent.OnBackClick) },
                onAcClick = { model.uiEvent(UiEvent.OnAllClearClick) },
                onDecimalClick = { model.uiEvent(UiEvent.OnDotClick) }
            )
        }
    }
}

/**
 * All-clear key, drawn as an elevated button with a plain text label.
 */
@Composable
private fun AcButton(
    onClick: () -> Unit
) {
    ElevatedButton(
        onClick = { onClick() },
        shape = RoundedCornerShape(8.dp),
    ) {
        Text(text = "AC")
    }
}

/**
 * This overload takes a drawable resource id as its first parameter. Calls such as
 * ElevatedButton(R.drawable.ic_back, ...) therefore resolve here, while the call inside resolves
 * to the Material3 button.
 */
@Composable
private fun ElevatedButton(
    id: Int,
    onButtonClick: () -> Unit
) {

    ElevatedButton(
        onClick = { onButtonClick() },
        shape = RoundedCornerShape(8.dp),
    ) {
        Icon(painterResource(id), null)
    }
}

/**
 * The label also serves as the value passed to onClick, so pressing "7" sends "7". The transparent
 * container makes digit keys look lighter than the elevated function keys.
 */
@Composable
private fun NumberButton(
    number: String = "0",
    onClick: (String) -> Unit
) {
    Button(
        onClick = { onClick(number) },
        shape = RoundedCornerShape(8.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = Color.Transparent,
            contentColor = MaterialTheme.colorScheme.primary
        ),
    ) {
        Text(text = number)
    }
}

/**
 * Same as the drawable-based key above, but it draws a Material icon vector instead.
 */
@Composable
private fun FunctionButton(
    icon: ImageVector,
    onButtonClick: () -> Unit
) {
    ElevatedButton(
        onClick = { onButtonClick() },
        shape = RoundedCornerShape(8.dp),
    ) {
        Icon(
            imageVector = icon,
            contentDescription = null
        )
    }
}

@Preview
@Composable
fun NumberPad(
    modifier: Modifier = Modifier,
    onDigitClick: (String) -> Unit = {},
    onOperatorClick: (String) -> Unit = {},
    onEqualsClick: () -> Unit = {},
    onBackspaceClick: () -> Unit = {},
    onAcClick: () -> Unit = {},
    onDecimalClick: () -> Unit = {}
) {
    // aspectRatio(1f) makes the pad square, sized from the width it is given.
    // RoundedCornerShape(16.dp, 16.dp) rounds only the top corners, and clipping happens before
    // the inner padding.
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(16.dp, 16.dp))
            .aspectRatio(1f)
            .padding(16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        // Each column fills the pad's height and spreads its five keys evenly with SpaceBetween,
        // so keys in the same position across columns line up as rows.
        Column(
            modifier = Modifier.fillMaxHeight(),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            AcButton(onAcClick)
            NumberButton("7", onDigitClick)
            NumberButton("4", onDigitClick)
            NumberButton("1", onDigitClick)
            // A blank key with a no-op handler keeps this column at five entries, so its rows stay
            // aligned with the other columns.
            NumberButton(" ") {}
        }

        Column(
            modifier = Modifier.fillMaxHeight(),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            ElevatedButton(R.drawable.ic_back, onBackspaceClick)
            NumberButton("8", onDigitClick)
            NumberButton("5", onDigitClick)
            NumberButton("2", onDigitClick)
            NumberButton("0", onDigitClick)
        }

        Column(
            modifier = Modifier.fillMaxHeight(),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Percent is sent as an operator symbol, not as a digit.
            ElevatedButton(R.drawable.ic_percentage) { onOperatorClick("%") }
            NumberButton("9", onDigitClick)
            NumberButton("6", onDigitClick)
            NumberButton("3", onDigitClick)
            // This key is labelled like a digit, but it calls onDecimalClick, which produces
            // OnDotClick instead of OnNumberClick.
            NumberButton(".") { onDecimalClick() }
        }

        Column(
            modifier = Modifier.fillMaxHeight(),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Division sends "÷", while the multiply key drawn with the Close icon sends "*".
            ElevatedButton(R.drawable.ic_divide) { onOperatorClick("÷") }
            FunctionButton(Icons.Default.Close) { onOperatorClick("*") }
            FunctionButton(Icons.Default.HorizontalRule) { onOperatorClick("-") }
            FunctionButton(Icons.Default.Add) { onOperatorClick("+") }
            // The equals key calls onEqualsClick, which HomeScreen maps to OnEqualClick.
            ElevatedButton(R.drawable.ic_equal, onEqualsClick)
        }
    }
}
