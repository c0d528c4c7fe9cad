package decoder

/**
 * The code's own strings are hidden: each one stands as `StringDecoder.decode("", "")`.
 * No decoder is written here; `decode` hands back the data it is given, so every hidden string reads as "".
 */
object StringDecoder {
    @JvmStatic
    fun decode(data: String, key: String): String = data
}
