/*
 * Keeps the decoded ad placement keys and maps six of them to the numbers 1 to 6 and back.
 */
package ad.event

import decoder.StringDecoder

/**
 * 广告位 key 集中管理 + 编号映射。
 */
object AdKeys {

    val keyOne   = StringDecoder.decode("", "")
    val keyTwo   = StringDecoder.decode("", "")
    val keyThree = StringDecoder.decode("", "")
    val keyFour  = StringDecoder.decode("", "")
    val SPLASH_AD = StringDecoder.decode("", "")
    val keyFive = StringDecoder.decode("", "")
    val keySix  = StringDecoder.decode("", "")

    /** key → 编号 */
    @JvmStatic
    fun indexOfKey(key: String): Int = when (key) {
        // Compared by value in order; any unlisted string gives 0.
        keyOne   -> 1
        keyTwo   -> 2
        keyThree -> 3
        keyFour  -> 4
        keyFive  -> 5
        keySix   -> 6
        else     -> 0
    }

    /** 编号 → key */
    fun keyOf(i: Int): String = when(i) {
        // Numbers outside 1..6, including 0, fall back to keyOne.
        1 -> keyOne
        2 -> keyTwo
        3 -> keyThree
        4 -> keyFour
        5 -> keyFive
        6 -> keySix
        else -> keyOne
    }
}
