package colorpalette

object ColorPalette {
    object Material {
        /** Material 500 shades: red, pink, purple, deep purple, indigo, blue, light blue, cyan,
         *  teal, green, orange, deep orange. */
        val colors = intArrayOf(
            0xFFF44336.toInt(), 0xFFE91E63.toInt(), 0xFF9C27B0.toInt(), 0xFF673AB7.toInt(),
            0xFF3F51B5.toInt(), 0xFF2196F3.toInt(), 0xFF03A9F4.toInt(), 0xFF00BCD4.toInt(),
            0xFF009688.toInt(), 0xFF4CAF50.toInt(), 0xFFFF9800.toInt(), 0xFFFF5722.toInt()
        )
    }
}
