/*
 * Load lifecycle of one ad: idle, loading, loaded or failed.
 */
package ad.core

enum class AdState { IDLE, LOADING, LOADED, FAILED }
