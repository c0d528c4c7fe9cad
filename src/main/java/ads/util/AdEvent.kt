package ads.util

/**
 * The kinds of ad event AnalyticsHelper tracks in ThinkingData, each under an event name of its own.
 */
enum class AdEvent { FETCH, READY, CLICK, FINISH, ERROR, DISPLAY, OPEN, SHOW, LOADED, LOAD }
