/*
 * Shows a web page in a WebView embedded in Compose, under a row with back and reload buttons, and
 * covers it with an error panel or a loading panel. The WebViewClient callbacks write into the
 * Compose state `loading` and `error`, and that state picks the overlay. An error wins over
 * loading. The AndroidView factory creates the WebView and stores it in state so the buttons can
 * reach it. Retry loads the original `url` again, while reload repeats the current page.
 */
package com.example.bsol.ui

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.example.bsol.R

/**
 * The server's admin pages in a WebView that keeps navigation inside the app, with back and
 * reload, a loading panel while a page loads, and an error with Retry when the page fails.
 */
@Composable
fun ServerBrowser(url: String) {
    // Read once here because the WebViewClient callbacks are not composable and cannot call
    // stringResource, so they format their messages through this context.
    val context = LocalContext.current
    // Stays null until the AndroidView factory runs. The buttons use `?.`, so a tap before then
    // does nothing.
    var webView by remember { mutableStateOf<WebView?>(null) }
    // Starts true so the loading panel shows before the first onPageStarted arrives.
    var loading by remember { mutableStateOf(true) }
    var error by remember { mutableStateOf<String?>(null) }
    Column(Modifier.fillMaxSize()) {
        Row {
            // Goes back only when the WebView has history; on the first page the tap does nothing.
            IconButton(
                onClick = { webView?.takeIf { it.canGoBack() }?.goBack() },
                content = ComposableSingletonsServerBrowserKt.previousPageIcon
            )
            // The error is cleared before the reload so the error panel disappears at once; the
            // loading panel then shows if `loading` is still or again true.
            IconButton(onClick = {
                error = null
                webView?.reload()
            }, content = ComposableSingletonsServerBrowserKt.refreshPageIcon)
        }
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            // AndroidView calls the factory once, when the view is first created, so loadUrl uses
            // the `url` of that first composition.
            AndroidView(
                factory = { viewContext ->
                    WebView(viewContext).apply {
                        settings.javaScriptEnabled = true
                        // A WebViewClient that does not override shouldOverrideUrlLoading makes
                        // the WebView load link navigations itself instead of handing them to
                        // another app.
                        webViewClient = object : WebViewClient() {
                            override fun onPageStarted(view: WebView, url: String?, favicon: android.graphics.Bitmap?) {
                                loading = true
                            }

                            override fun onPageFinished(view: WebView, url: String?) {
                                // onPageFinished also follows a failed load, so `loading` drops,
                                // but the error panel still wins because `error` is checked first.
                                loading = false
                            }

                            // The newer overload hands main-frame failures to this one.
                            @Deprecated("Still called for the main frame on every API level")
                            override fun onReceivedError(view: WebView, code: Int, description: String?, failingUrl: String?) {
                                // The code and description are dropped, so every failure of this
                                // kind shows the same message.
                                error = context.getString(R.string.server_unavailable)
                            }

                            override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, response: WebResourceResponse) {
                                // onReceivedHttpError also fires for images and scripts; only the
                                // page itself counts. A 404 on the page, for example, shows
                                // page_unavailable formatted with 404.
                                if (request.isForMainFrame) error = context.getString(R.string.page_unavailable, response.statusCode)
                            }
                        }
                        loadUrl(url)
                        webView = this
                    }
                },
                modifier = Modifier.fillMaxSize()
            )
            // Copied into a local because a delegated `var` cannot be smart-cast, and Text needs a
            // non-null String.
            val message = error
            // The error Surface fills the Box and hides the failed page completely.
            if (message != null) Surface(Modifier.fillMaxSize()) {
                Column(
                    Modifier.padding(24.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(stringResource(R.string.browser_load_error), style = MaterialTheme.typography.titleMedium)
                    Text(message)
                    // Retry reloads the starting `url` rather than the current page, so a failure
                    // on a later page leads back to the first one.
                    Button(onClick = {
                        error = null
                        webView?.loadUrl(url)
                    }, content = ComposableSingletonsServerBrowserKt.retryText)
                }
            } else if (loading) Surface {
                // The loading Surface is sized to its content and centred by the Box, so the page
                // around it stays visible while it loads.
                Column(horizontalAlignment = Alignment.CenterHorizontally, content = ComposableSingletonsServerBrowserKt.loadingIndicator)
            }
        }
    }
}
