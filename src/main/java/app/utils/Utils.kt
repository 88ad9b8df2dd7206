package app.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

object Utils {

    /**
     * One routing rule per line: commas become line breaks, entries are trimmed and blank ones
     * dropped.
     */
    @JvmStatic
    fun formatRoutingText(text: String): String =
        text.split('\n', ',').map { it.trim() }.filter { it.isNotEmpty() }.joinToString("\n")

    @JvmStatic
    fun normalizeFilter(filter: String?): String = filter?.trim() ?: ""

    /**
     * The text of an asset file, or "" when it cannot be read.
     */
    @JvmStatic
    fun readAssetFile(context: Context, name: String): String =
        try {
            context.assets.open(name).bufferedReader().use { it.readText() }
        } catch (e: Exception) {
            ""
        }

    /** Puts the text on the clipboard as plain text. */
    @JvmStatic
    fun setClipboard(context: Context, content: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(null, content))
    }
}
