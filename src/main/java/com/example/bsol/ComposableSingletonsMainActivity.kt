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
     * liefert die Composable-Instanz für `-1897329001`.
     */
    internal val `lambda$-1897329001`: @Composable () -> Unit = @Composable {
        BSolApp()
    }


    /**
     * Wrapper für `ComposableSingletonsMainActivity`:
     * liefert die Composable-Instanz für `-1772584046`.
     */
    internal val `lambda$-1772584046`: @Composable () -> Unit = @Composable {
        Surface(
            modifier = Modifier.fillMaxSize(),
            content = `lambda$-1897329001`
        )
    }


    /**
     * Wrapper für `ComposableSingletonsMainActivity`:
     * liefert die Composable-Instanz für `448402691`.
     */
    internal val `lambda$448402691`: @Composable () -> Unit = @Composable {
        // The nesting order is theme, then full-size Surface, then BSolApp. The Surface must sit
        // inside BSolTheme to take its colours from the theme.
        BSolTheme(content = `lambda$-1772584046`)
    }


    /**
     * lambda$1629344324:
     * Text-Wrapper für die jeweilige UI-Instanz.
     */
    internal val `lambda$1629344324`: @Composable RowScope.() -> Unit = @Composable {
        // The RowScope receiver lets this be used as content of a Row-based slot such as a button.
        Text(text = stringResource(id = R.string.close))
    }

    /**
     * Logo-Block mit Drawable-Ressource und skalierter Bildgröße.
     */
    internal val `lambda$-1841061611`: @Composable () -> Unit = @Composable {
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
    internal val `lambda$-236931630`: @Composable RowScope.() -> Unit = @Composable {
        Text(text = stringResource(id = R.string.cancel))
    }


    /**
     * 6dp Status-Bar-Abstand mit statusBarsPadding.
     */
    internal val `lambda$-234980930`: @Composable () -> Unit = @Composable {
        // The padding comes before the height, so 6dp is added below the status bar inset. With a
        // 24dp inset, the Spacer is 30dp tall.
        Spacer(Modifier.statusBarsPadding().height(6.dp))
    }


    /**
     * lambda$886220169:
     * Button-Inhalt mit Scanner-Icon und Text.
     */
    internal val `lambda$886220169`: @Composable RowScope.() -> Unit = @Composable {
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
    internal val `lambda$2076512584`: @Composable () -> Unit = @Composable {
        // The reference to `lambda$-1701190195` is read only when this lambda is composed, after
        // the object has initialised every property, so its later declaration does no harm. If it
        // were read outside the lambda body, it would still be null at initialisation.
        Surface(
            color = MaterialTheme.colorScheme.primary,
            content = `lambda$-1701190195`
        )
    }


    /**
     * Kopfleiste mit Logo links (padding 8dp, 70x26dp) und zentriertem Titel.
     */
    internal val `lambda$-1701190195`: @Composable () -> Unit = @Composable {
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
     * lambda$-909712560:
     * Text-Wrapper für die jeweilige UI-Instanz.
     */
    internal val `lambda$-909712560`: @Composable RowScope.() -> Unit = @Composable {
        // The error colour marks disconnecting as a destructive action.
        Text(
            text = stringResource(id = R.string.disconnect_device),
            color = MaterialTheme.colorScheme.error
        )
    }


    /**
     * lambda$1259185859:
     * Text-Wrapper für die jeweilige UI-Instanz.
     */
    internal val `lambda$1259185859`: @Composable RowScope.() -> Unit = @Composable {
        // The confirm action uses the same error colour as the disconnect entry.
        Text(
            text = stringResource(id = R.string.disconnect_confirm),
            color = MaterialTheme.colorScheme.error
        )
    }


    /**
     * Text-Wrapper für die jeweilige UI-Instanz.
     */
    internal val `lambda$824680261`: @Composable RowScope.() -> Unit = @Composable {
        Text(text = stringResource(id = R.string.cancel))
    }


    /**
     * Dialog-Titel für das Trennen des Geräts.
     */
    internal val `lambda$409540874`: @Composable () -> Unit = @Composable {
        Text(text = stringResource(id = R.string.disconnect_confirmation_title))
    }


    /**
     * Dialog-Hinweis für das Trennen des Geräts.
     */
    internal val `lambda$-1955195573`: @Composable () -> Unit = @Composable {
        Text(text = stringResource(id = R.string.disconnect_confirmation_message))
    }


    /**
     * Text-Wrapper für die jeweilige UI-Instanz.
     */
    internal val `lambda$-1551942771`: @Composable RowScope.() -> Unit = @Composable {
        Text(text = stringResource(id = R.string.apply_period))
    }


    /**
     * lambda$1850355708:
     * Button-Inhalt mit Scanner-Icon und Text.
     */
    internal val `lambda$1850355708`: @Composable RowScope.() -> Unit = @Composable {
        Icon(imageVector = Icons.Default.QrCodeScanner, contentDescription = null)
        Text(text = stringResource(id = R.string.scan_product))
    }


    /**
     * lambda$-989452290:
     * Text-Wrapper für die jeweilige UI-Instanz.
     */
    internal val `lambda$-989452290`: @Composable RowScope.() -> Unit = @Composable {
        Text(text = stringResource(id = R.string.replace_connection))
    }


    /**
     * Text-Wrapper für die jeweilige UI-Instanz.
     */
    internal val `lambda$-1122570763`: @Composable RowScope.() -> Unit = @Composable {
        Text(text = stringResource(id = R.string.retry))
    }


    /**
     * Text für die physische Menge.
     */
    internal val `lambda$1702001469`: @Composable () -> Unit = @Composable {
        Text(text = stringResource(id = R.string.physical_quantity))
    }


    /**
     * Text-Wrapper für die jeweilige UI-Instanz.
     */
    internal val `lambda$-394826349`: @Composable RowScope.() -> Unit = @Composable {
        Text(text = stringResource(id = R.string.scan_next))
    }


    /**
     * Text-Wrapper für die jeweilige UI-Instanz.
     */
    internal val `lambda$-1471453380`: @Composable RowScope.() -> Unit = @Composable {
        Text(text = stringResource(id = R.string.close))
    }
}
