package com.cydatia.app.utils

import org.greenrobot.eventbus.EventBus

/**
 * The shared event value: reset() posts the default value, so the subscribers reload.
 */
class EventDefaults {
    companion object {
        val defaultValue = 0

        fun reset() {
            EventBus.getDefault().post(ValueEvent(defaultValue))
        }
    }
}
