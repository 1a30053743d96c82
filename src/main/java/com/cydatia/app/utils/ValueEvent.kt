package com.cydatia.app.utils

/**
 * EventBus event carrying one value; RecommendFragment reloads when it is the default value.
 */
class ValueEvent(val value: Int)
