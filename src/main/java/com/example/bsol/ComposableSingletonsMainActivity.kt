package com.example.bsol

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.bsol.ui.theme.BSolTheme

/**
 * ComposableSingletons:
 * interne Singletons, die von Compose verwendet werden.
 */

internal object ComposableSingletonsMainActivity {


    /**
     * Wrapper für `ComposableSingletonsMainActivity`:
     * liefert die Composable-Instanz mit `BSolApp`.
     */
    internal val app: @Composable () -> Unit = @Composable {
        BSolApp()
    }


    /**
     * Wrapper für `ComposableSingletonsMainActivity`:
     * liefert die Composable-Instanz mit der Surface um `BSolApp`.
     */
    internal val appSurface: @Composable () -> Unit = @Composable {
        Surface(
            modifier = Modifier.fillMaxSize(),
            content = app
        )
    }


    /**
     * Wrapper für `ComposableSingletonsMainActivity`:
     * liefert die Composable-Instanz mit dem Theme um die Surface.
     */
    internal val themedApp: @Composable () -> Unit = @Composable {
        // The nesting order is theme, then full-size Surface, then BSolApp. The Surface must sit
        // inside BSolTheme to take its colours from the theme.
        BSolTheme(content = appSurface)
    }


    /**
     * Text-Wrapper für die jeweilige UI-Instanz.
     */
    internal val closeText: @Composable RowScope.() -> Unit = @Composable {
        // The RowScope receiver lets this be used as content of a Row-based slot such as a button.
        Text(text = stringResource(id = R.string.close))
    }

    /**
     * Logo-Block mit Drawable-Ressource und skalierter Bildgröße.
     */
    internal val launchLogo: @Composable () -> Unit = @Composable {
        Box(contentAlignment = Alignment.Center) {
            // Fit keeps the aspect ratio of the image inside the 280x105dp bounds, so one side may
            // stay smaller.
            Image(
                painter = painterResource(id = R.drawable.bsol_logo_launch),
                contentDescription = "BSol",
                modifier = Modifier
                    .width(280.dp)
                    .height(105.dp),
                contentScale = ContentScale.Fit
            )
        }
    }


    /**
     * Text-Wrapper für die jeweilige UI-Instanz.
     */
    internal val cancelText: @Composable RowScope.() -> Unit = @Composable {
        Text(text = stringResource(id = R.string.cancel))
    }


    /**
     * 6dp Status-Bar-Abstand mit statusBarsPadding.
     */
    internal val statusBarSpacer: @Composable () -> Unit = @Composable {
        // The padding comes before the height, so 6dp is added below the status bar inset. With a
        // 24dp inset, the Spacer is 30dp tall.
        Spacer(Modifier.statusBarsPadding().height(6.dp))
    }


    /**
     * Button-Inhalt mit Scanner-Icon und Text.
     */
    internal val connectButtonContent: @Composable RowScope.() -> Unit = @Composable {
        // The content description is null because the text next to the icon already names the
        // button.
        Icon(
            imageVector = Icons.Default.QrCodeScanner,
            contentDescription = null
        )
        Spacer(Modifier.width(10.dp))
        Text(text = stringResource(id = R.string.connect_to_bsol))
    }


    /**
     * Surface in Primärfarbe, die die Kopfleiste enthält.
     */
    internal val topBar: @Composable () -> Unit = @Composable {
        // The reference to topBarContent is read only when this lambda is composed, after
        // the object has initialised every property, so its later declaration does no harm. If it
        // were read outside the lambda body, it would still be null at initialisation.
        Surface(
            color = MaterialTheme.colorScheme.primary,
            content = topBarContent
        )
    }


    /**
     * Kopfleiste mit Logo links (padding 8dp, 70x26dp) und zentriertem Titel.
     */
    internal val topBarContent: @Composable () -> Unit = @Composable {
        // statusBarsPadding comes before the height, so the bar grows by the inset while its
        // content area stays 38dp.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .height(38.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // The 26dp logo is centred vertically in the 38dp area, leaving 6dp above and below.
            // The start padding is applied before the width, so the logo takes 78dp from the left
            // edge.
            Image(
                painter = painterResource(id = R.drawable.bsol_logo_white),
                contentDescription = "Logo BSol",
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .padding(start = 8.dp)
                    .width(70.dp)
                    .height(26.dp),
                contentScale = ContentScale.Fit
            )

            // The title is centred on the full bar width, whatever the width of the logo.
            Text(
                text = stringResource(id = R.string.business_solution),
                modifier = Modifier.align(Alignment.Center),
                color = MaterialTheme.colorScheme.onPrimary,
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }


    /**
     * Text-Wrapper für die jeweilige UI-Instanz.
     */
    internal val disconnectDeviceText: @Composable RowScope.() -> Unit = @Composable {
        // The error colour marks disconnecting as a destructive action.
        Text(
            text = stringResource(id = R.string.disconnect_device),
            color = MaterialTheme.colorScheme.error
        )
    }


    /**
     * Text-Wrapper für die jeweilige UI-Instanz.
     */
    internal val disconnectConfirmText: @Composable RowScope.() -> Unit = @Composable {
        // The confirm action uses the same error colour as the disconnect entry.
        Text(
            text = stringResource(id = R.string.disconnect_confirm),
            color = MaterialTheme.colorScheme.error
        )
    }


    /**
     * Text-Wrapper für die jeweilige UI-Instanz.
     */
    internal val disconnectCancelText: @Composable RowScope.() -> Unit = @Composable {
        Text(text = stringResource(id = R.string.cancel))
    }


    /**
     * Dialog-Titel für das Trennen des Geräts.
     */
    internal val disconnectTitle: @Composable () -> Unit = @Composable {
        Text(text = stringResource(id = R.string.disconnect_confirmation_title))
    }


    /**
     * Dialog-Hinweis für das Trennen des Geräts.
     */
    internal val disconnectMessage: @Composable () -> Unit = @Composable {
        Text(text = stringResource(id = R.string.disconnect_confirmation_message))
    }


    /**
     * Text-Wrapper für die jeweilige UI-Instanz.
     */
    internal val applyPeriodText: @Composable RowScope.() -> Unit = @Composable {
        Text(text = stringResource(id = R.string.apply_period))
    }


    /**
     * Button-Inhalt mit Scanner-Icon und Text.
     */
    internal val scanProductButtonContent: @Composable RowScope.() -> Unit = @Composable {
        Icon(imageVector = Icons.Default.QrCodeScanner, contentDescription = null)
        Text(text = stringResource(id = R.string.scan_product))
    }


    /**
     * Text-Wrapper für die jeweilige UI-Instanz.
     */
    internal val replaceConnectionText: @Composable RowScope.() -> Unit = @Composable {
        Text(text = stringResource(id = R.string.replace_connection))
    }


    /**
     * Text-Wrapper für die jeweilige UI-Instanz.
     */
    internal val retryText: @Composable RowScope.() -> Unit = @Composable {
        Text(text = stringResource(id = R.string.retry))
    }


    /**
     * Text für die physische Menge.
     */
    internal val physicalQuantityLabel: @Composable () -> Unit = @Composable {
        Text(text = stringResource(id = R.string.physical_quantity))
    }


    /**
     * Text-Wrapper für die jeweilige UI-Instanz.
     */
    internal val scanNextText: @Composable RowScope.() -> Unit = @Composable {
        Text(text = stringResource(id = R.string.scan_next))
    }


    /**
     * Text-Wrapper für die jeweilige UI-Instanz.
     */
    internal val closeLookupText: @Composable RowScope.() -> Unit = @Composable {
        Text(text = stringResource(id = R.string.close))
    }
}
