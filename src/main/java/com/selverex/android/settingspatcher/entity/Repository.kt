/*
 * Wraps one repository source, which is either matched against predefined constants or parsed as a
 * Maven URL.
 */
package com.selverex.android.settingspatcher.entity

data class Repository(val source: String)
