package com.belvetec.ang.ui

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Log
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer

/**
 * Stands in for the camera QR scanner (the camera is a device and is not rebuilt here): it decodes
 * the QR code of the image whose Uri is the intent's data, or else takes the text of the intent's
 * "SCAN_RESULT" extra, and returns it as RESULT_OK with the String extra "SCAN_RESULT"
 * (RESULT_CANCELED when there is nothing to return).
 */
class ScannerActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val text = intent.data?.let { decode(it) } ?: intent.getStringExtra("SCAN_RESULT")
        if (text == null) setResult(RESULT_CANCELED) else setResult(RESULT_OK, Intent().putExtra("SCAN_RESULT", text))
        finish()
    }

    private fun decode(uri: android.net.Uri): String? = try {
        val bitmap = contentResolver.openInputStream(uri).use { BitmapFactory.decodeStream(it) }
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text
    } catch (e: Exception) {
        Log.e("ScannerActivity", "no QR code: $e")
        null
    }
}
