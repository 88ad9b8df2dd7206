/*
 * Renders text as a 500 by 500 pixel QR bitmap with ZXing, turning each matrix module into a black
 * or white ARGB pixel; any encoding failure is logged and gives null instead of an exception.
 */
package util

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter

object QrCodeUtils {
    private const val SIZE = 500

    /**
     * A black-on-white QR code of text, or null when it cannot be encoded.
     */
    @JvmStatic
    fun createQrCode(text: String): Bitmap? {
        return try {
            val hints = mapOf(EncodeHintType.CHARACTER_SET to "utf-8")
            val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE, hints)
            // Pixels are filled row by row: index it maps to column it % SIZE and row it / SIZE,
            // so index 501 reads matrix cell (1, 1).
            val pixels = IntArray(SIZE * SIZE) { if (matrix[it % SIZE, it / SIZE]) Color.BLACK else Color.WHITE }
            Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
