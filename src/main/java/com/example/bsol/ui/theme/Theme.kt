package com.example.bsol.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** The app's colours: a dark blue primary that keeps white text readable in the header. */
private val colors = lightColorScheme(
    primary = Color(0xFF1F4E8C),
    onPrimary = Color.White
)

/**
 * MaterialTheme with the app's colours.
 */
@Composable
fun BSolTheme(content: @Composable () -> Unit) = MaterialTheme(colorScheme = colors, content = content)
