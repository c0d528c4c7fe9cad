package ads.util

import com.google.gson.Gson

/**
 * JSON to and from objects, with Gson.
 */
object JsonMapper {
    private val gson = Gson()

    fun toJson(obj: Any?): String = gson.toJson(obj)

    /** Null when the text is null or does not parse into [clazz]. */
    fun <T> fromJson(json: String?, clazz: Class<T>): T? {
        return try {
            gson.fromJson(json, clazz)
        } catch (e: Exception) {
            null
        }
    }
}
