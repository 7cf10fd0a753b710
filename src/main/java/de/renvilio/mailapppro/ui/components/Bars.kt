/*
 * Shared Material 3 bars for screens with a back action: a top bar with a back arrow and a bottom
 * bar with a "Zurück" button. The caller's callback is wired to both; what "back" means is left to
 * the screen, as the compose screen pops the back stack while folder management navigates home.
 */
package de.renvilio.mailapppro.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.BottomAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** Titelzeile mit Zurück-Pfeil. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TopBarWithBack(title: String, onBack: () -> Unit) {
    // The arrow icon is auto-mirrored, so it points the other way in right-to-left layouts.
    TopAppBar(
        title = { Text(title) },
        navigationIcon = {
            IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Zurück") }
        }
    )
}

/** Untere Leiste mit "Zurück". */
@Composable
fun BottomBackBar(onBack: () -> Unit) = BottomBackBar(onBack) {}

/** Untere Leiste mit "Zurück" und weiteren Aktionen rechts. */
@Composable
fun BottomBackBar(onBack: () -> Unit, trailing: @Composable RowScope.() -> Unit) {
    // Row content of the bottom bar: back button on the left, then a flexible spacer.
    BottomAppBar {
        TextButton(onClick = onBack) { Text("Zurück") }
        // The weighted spacer takes all free width, which pushes the trailing actions to the right
        // edge.
        Spacer(Modifier.weight(1f))
        // The one-argument overload passes an empty lambda here, so that bar shows only the back
        // button.
        trailing()
    }
}
