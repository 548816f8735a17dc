/*
 * Default versions that PluginExtension preloads; a plugin() call in a build script overrides them
 * for each id.
 */
package com.selverex.android.settingspatcher.patch

object GradlePluginVersions {
    const val KTLINT_GRADLE: String = "9.3.0"
    const val DETEKT: String = "1.10.0"
    const val GRADLE_VERSIONS_PLUGIN: String = "0.29.0"

    /**
     * Aliases CoreVersions, so it changes whenever that value changes.
     */
    const val KOTLIN: String = CoreVersions.KOTLIN

    const val ANDROID_GRADLE: String = "4.0.1"

    const val SAFE_ARGS: String = CoreVersions.NAVIGATION
    const val BENCHMARK: String = "1.0.0"

    const val CRASHLYTICS: String = "2.2.0"
    const val PERFORMANCE: String = "1.3.1"
}
