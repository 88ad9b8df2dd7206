/*
 * The only way to create one is Builder.build. draw fills the bounds with the oval and then
 * centres the text over it, and both use the alpha last given to setAlpha.
 */
package lettericon

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

/**
 * A round placeholder icon: an oval in one colour with white text drawn in its centre.
 */
class LetterIcon private constructor(private val color: Int, private val text: String) : Drawable() {

    class Builder {
        fun build(color: Int, text: String): Drawable = LetterIcon(color, text)
    }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private var iconAlpha = 255

    override fun draw(canvas: Canvas) {
        val area = RectF(bounds)
        paint.color = color
        // Alpha is set after each colour because assigning the colour also resets the paint's
        // alpha.
        paint.alpha = iconAlpha
        canvas.drawOval(area, paint)
        paint.color = Color.WHITE
        paint.alpha = iconAlpha
        // The text size follows the bounds: an icon 100 px high gets 40 px text.
        paint.textSize = area.height() / 2.5f
        // ascent is negative, so subtracting half the sum of descent and ascent puts the glyphs'
        // visual middle on the vertical centre.
        val y = area.centerY() - (paint.descent() + paint.ascent()) / 2
        canvas.drawText(text, area.centerX(), y, paint)
    }

    override fun setAlpha(alpha: Int) {
        iconAlpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
