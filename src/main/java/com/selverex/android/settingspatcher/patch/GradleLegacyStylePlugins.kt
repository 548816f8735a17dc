/*
 * Group and artifact ids that PluginExtension passes to Plugin along with a plugin id for the
 * entries that carry such coordinates.
 */
package com.selverex.android.settingspatcher.patch

object GradleLegacyStylePlugins {

    object GroupIds {
        const val ANDROID_GRADLE: String = "com.android.tools.build"
        const val SAFE_ARGS: String = "androidx.navigation"
        const val BENCHMARK: String = "androidx.benchmark"
        /**
         * Shared by two artifacts, CRASHLYTICS and PERFORMANCE, so changing it moves both entries.
         */
        const val FIREBASE: String = "com.google.firebase"
    }

    object ArtifactIds {
        const val ANDROID_GRADLE: String = "gradle"
        const val SAFE_ARGS: String = "navigation-safe-args-gradle-plugin"
        const val BENCHMARK: String = "benchmark-gradle-plugin"

        const val CRASHLYTICS: String = "firebase-crashlytics-gradle"
        const val PERFORMANCE: String = "perf-plugin"
    }
}
