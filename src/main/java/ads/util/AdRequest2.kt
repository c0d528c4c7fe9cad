package ads.util

/**
 * The ad events AnalyticsHelper tracks; every other event name is mended at its call site to one of these.
 */
enum class AdRequest2 { FETCH, READY, CLICK, FINISH, ERROR, DISPLAY, OPEN, SHOW, LOADED, LOAD }
