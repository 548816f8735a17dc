/*
 * Gradle logging helpers whose level wrappers all prefix messages through tag.
 */
package com.selverex.android.settingspatcher.utils

import org.gradle.api.logging.LogLevel
import org.gradle.api.logging.Logger
import org.gradle.api.logging.Logging

/**
 * Logger is chosen from the static type T, not the receiver's runtime class.
 */
inline fun <reified T> T.logger(): Logger {
    return Logging.getLogger(T::class.java)
}

fun Logger.i(message: String) = log(LogLevel.INFO, tag(message))

fun Logger.e(message: String) = log(LogLevel.ERROR, tag(message))

fun Logger.l(message: String) = log(LogLevel.LIFECYCLE, tag(message))

private fun tag(message: String) = "[AndroidSettingsPatcherPlugin] $message"
