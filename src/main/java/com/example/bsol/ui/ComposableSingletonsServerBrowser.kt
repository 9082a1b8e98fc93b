/*
 * Keeps composable lambdas, each built once and reused, for back and refresh icons, a loading
 * panel and a retry label. Each reads its text from string resources when it composes, so the text
 * follows the current locale. The lambdas share no state and need no call order.
 */
package com.example.bsol.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.example.bsol.R

internal object ComposableSingletonsServerBrowserKt {
    /**
     * The content description gives accessibility services a spoken label, since the icon shows no
     * text.
     */
    internal val previousPageIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.ArrowBack,
            contentDescription = stringResource(R.string.previous_page)
        )
    }
    internal val refreshPageIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Refresh,
            contentDescription = stringResource(R.string.refresh_page)
        )
    }
    /**
     * The ColumnScope receiver means it runs inside a caller's Column, and its own nested Column
     * keeps the padding and 12 dp spacing to the spinner and its caption.
     */
    internal val loadingIndicator: @Composable ColumnScope.() -> Unit = {
        Column(
            modifier = Modifier.padding(horizontal = 28.dp, vertical = 20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            CircularProgressIndicator(
                color = MaterialTheme.colorScheme.primary
            )
            Text(
                text = stringResource(R.string.loading_dashboard_2),
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }
    /**
     * The RowScope receiver fits row-scoped slots such as button content.
     */
    internal val retryText: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.retry)
        )
    }
}
