package com.example.bsol

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import com.example.bsol.ui.BSolViewModel
import com.example.bsol.ui.ScannerMode
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The jobs as a user runs them from MainActivity. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    private fun viewModel() = ViewModelProvider(rule.activity)[BSolViewModel::class.java]

    @Test
    fun startShowsConnectScreenAndOpensProvisioningScanner() {
        rule.onNodeWithText("Business Solution").assertExists()
        rule.onNodeWithText(rule.activity.getString(R.string.connection_intro)).assertExists()
        rule.onNodeWithText("Connect to BSol").performClick()
        assertEquals(ScannerMode.PROVISIONING, viewModel().state.value.scanner)
        rule.onNodeWithText("Allow camera").assertExists()
    }
}
