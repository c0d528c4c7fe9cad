/*
 * Formats the current local date and time with a single formatter built once, when the object is
 * first used.
 */
package ads.util

import decoder.StringDecoder
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

object TimestampUtil {

    val formatter = DateTimeFormatter.ofPattern(StringDecoder.decode("", ""))

    fun getTimestamp(): String {
        return LocalDateTime.now().format(formatter)
    }

}
