/*
 * Keeps one composable lambda, created once and reused, that shows the localized allow-camera
 * label.
 */
package com.example.bsol.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.example.bsol.R

internal object ComposableSingletonsBarcodeScannerKt {
    /**
     * The RowScope receiver lets it fill row-scoped slots such as button content.
     */
    internal val allowCameraText: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.allow_camera)
        )
    }
}
