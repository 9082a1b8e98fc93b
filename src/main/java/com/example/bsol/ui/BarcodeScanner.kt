package com.example.bsol.ui

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.example.bsol.R
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer

/**
 * The scanner screen: asks for the camera, then shows its preview and hands each code read to
 * onBarcode. The close action leaves without a code.
 */
@Composable
fun BarcodeScanner(mode: ScannerMode, onBarcode: (String) -> Unit, onClose: () -> Unit) {
    val context = LocalContext.current
    var granted by remember {
        mutableStateOf(
            ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
        )
    }
    val permission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted = it }
    Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                stringResource(if (mode == ScannerMode.PROVISIONING) R.string.scan_connection else R.string.scan_product),
                Modifier.weight(1f),
                style = MaterialTheme.typography.titleMedium
            )
            IconButton(onClick = onClose) {
                Icon(Icons.Default.Close, contentDescription = stringResource(R.string.close))
            }
        }
        if (granted) CameraPreview(onBarcode)
        else Button(
            onClick = { permission.launch(Manifest.permission.CAMERA) },
            content = ComposableSingletonsBarcodeScannerKt.allowCameraText
        )
    }
}

@Composable
private fun CameraPreview(onBarcode: (String) -> Unit) {
    val lifecycleOwner = LocalLifecycleOwner.current
    val currentOnBarcode by rememberUpdatedState(onBarcode)
    AndroidView(
        factory = { context ->
            PreviewView(context).also { view ->
                val executor = ContextCompat.getMainExecutor(context)
                // A device without a camera (Robolectric has none) fails here: the screen stays,
                // with its close action, and nothing crashes.
                runCatching {
                    val future = ProcessCameraProvider.getInstance(context)
                    future.addListener({
                        runCatching {
                            val preview = Preview.Builder().build().also { it.surfaceProvider = view.surfaceProvider }
                            val analysis = ImageAnalysis.Builder()
                                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                                .build()
                                .also { it.setAnalyzer(executor, BarcodeAnalyzer { text -> currentOnBarcode(text) }) }
                            future.get().apply {
                                unbindAll()
                                bindToLifecycle(lifecycleOwner, CameraSelector.DEFAULT_BACK_CAMERA, preview, analysis)
                            }
                        }
                    }, executor)
                }
            }
        },
        onRelease = { view ->
            // The camera is bound to the activity's lifecycle, so it is let go when the scanner closes.
            runCatching {
                val future = ProcessCameraProvider.getInstance(view.context)
                future.addListener({ runCatching { future.get().unbindAll() } }, ContextCompat.getMainExecutor(view.context))
            }
        },
        modifier = Modifier.fillMaxSize()
    )
}

/**
 * Reads QR codes and product barcodes from a camera frame's luminance (its Y plane)
 * with zxing, and hands the text of each code read to onText.
 */
class BarcodeAnalyzer(private val onText: (String) -> Unit) : ImageAnalysis.Analyzer {
    // Without format hints zxing tries every format it knows, QR and the 1-D product codes among them.
    private val reader = MultiFormatReader()

    override fun analyze(image: ImageProxy) = image.use {
        val plane = it.planes[0]
        val bytes = ByteArray(plane.buffer.remaining()).also { bytes -> plane.buffer.get(bytes) }
        analyze(bytes, plane.rowStride, it.width, it.height)
    }

    /** One frame's luminance, rowStride bytes a row, of which the first width belong to the image. */
    fun analyze(luminance: ByteArray, rowStride: Int, width: Int, height: Int) {
        val source = PlanarYUVLuminanceSource(luminance, rowStride, height, 0, 0, width, height, false)
        val text = try {
            reader.decodeWithState(BinaryBitmap(HybridBinarizer(source))).text
        } catch (_: ReaderException) {
            null
        } finally {
            reader.reset()
        }
        text?.let(onText)
    }
}
