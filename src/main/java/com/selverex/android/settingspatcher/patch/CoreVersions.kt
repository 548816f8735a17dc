/*
 * Version strings that GradlePluginVersions reuses for more than one constant.
 */
package com.selverex.android.settingspatcher.patch

object CoreVersions {
    const val KOTLIN: String = "1.3.72"
    const val NAVIGATION: String = "2.3.0"
}
