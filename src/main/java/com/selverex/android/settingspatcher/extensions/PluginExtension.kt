/*
 * Keeps a map from plugin id to Plugin that starts filled with preset entries and can then be
 * changed from a build script. The init block creates the map and then calls preloadPlugins, which
 * puts each preset with a version from GradlePluginVersions and, for some, a group and artifact id
 * from GradleLegacyStylePlugins. Afterwards plugin either updates the version of an entry already
 * in the map or adds a new entry.
 */
package com.selverex.android.settingspatcher.extensions

import com.selverex.android.settingspatcher.entity.Plugin
import com.selverex.android.settingspatcher.patch.GradleLegacyStylePlugins
import com.selverex.android.settingspatcher.patch.GradlePluginIds
import com.selverex.android.settingspatcher.patch.GradlePluginVersions

open class PluginExtension internal constructor() {

    /**
     * Keyed by plugin id, the same string passed as the first Plugin argument; assigning a new map
     * to this public property drops every preset.
     */
    var plugins: MutableMap<String, Plugin>

    /**
     * For an id already present, groupId and artifactId are ignored: plugin("com.android.library",
     * "4.1.0", "g", "a") keeps group com.android.tools.build and artifact gradle and only sets the
     * version to 4.1.0. A second call with an id that an earlier call added likewise changes only
     * the version.
     */
    fun plugin(id: String, version: String, groupId: String? = null, artifactId: String? = null) {
        with(plugins) {
            // Known plugins only get their version overridden
            if (containsKey(id)) {
                get(id)?.apply {
                    this.version = version
                }
            } else {
                put(id, Plugin(id, version, groupId, artifactId))
            }
        }
    }

    private fun preloadPlugins(): Unit = with(GradlePluginIds) {
        with(plugins) {
            // Entries built with only an id and a version get no group or artifact id from this
            // method.
            put("org.jlleitschuh.gradle.ktlint", Plugin("org.jlleitschuh.gradle.ktlint", GradlePluginVersions.KTLINT_GRADLE))
            put("io.gitlab.arturbosch.detekt", Plugin("io.gitlab.arturbosch.detekt", GradlePluginVersions.DETEKT))
            put(
                "com.github.ben-manes.versions", Plugin(
                    "com.github.ben-manes.versions", GradlePluginVersions.GRADLE_VERSIONS_PLUGIN
                )
            )
            // The three Android ids share one version, group and artifact, but each is its own
            // entry, so calling plugin() on one leaves the other two at ANDROID_GRADLE.
            put("com.android.application", Plugin(
                "com.android.application", GradlePluginVersions.ANDROID_GRADLE,
                GradleLegacyStylePlugins.GroupIds.ANDROID_GRADLE,
                GradleLegacyStylePlugins.ArtifactIds.ANDROID_GRADLE
            ))
            put(
                "com.android.dynamic-feature", Plugin(
                    "com.android.dynamic-feature", GradlePluginVersions.ANDROID_GRADLE,
                    GradleLegacyStylePlugins.GroupIds.ANDROID_GRADLE,
                    GradleLegacyStylePlugins.ArtifactIds.ANDROID_GRADLE
                )
            )
            put(
                "com.android.library", Plugin(
                    "com.android.library", GradlePluginVersions.ANDROID_GRADLE,
                    GradleLegacyStylePlugins.GroupIds.ANDROID_GRADLE,
                    GradleLegacyStylePlugins.ArtifactIds.ANDROID_GRADLE
                )
            )
            put("org.jetbrains.kotlin.jvm", Plugin("org.jetbrains.kotlin.jvm", GradlePluginVersions.KOTLIN))
            put("org.jetbrains.kotlin.android", Plugin("org.jetbrains.kotlin.android", GradlePluginVersions.KOTLIN))
            put("org.jetbrains.kotlin.android.extensions", Plugin("org.jetbrains.kotlin.android.extensions", GradlePluginVersions.KOTLIN))
            put(
                "androidx.navigation.safeargs.kotlin", Plugin(
                    "androidx.navigation.safeargs.kotlin", GradlePluginVersions.SAFE_ARGS,
                    GradleLegacyStylePlugins.GroupIds.SAFE_ARGS,
                    GradleLegacyStylePlugins.ArtifactIds.SAFE_ARGS
                )
            )
            put(
                "com.google.firebase.crashlytics", Plugin(
                    "com.google.firebase.crashlytics", GradlePluginVersions.CRASHLYTICS,
                    GradleLegacyStylePlugins.GroupIds.FIREBASE,
                    GradleLegacyStylePlugins.ArtifactIds.CRASHLYTICS
                )
            )
            put(
                "androidx.benchmark", Plugin(
                    "androidx.benchmark", GradlePluginVersions.BENCHMARK,
                    GradleLegacyStylePlugins.GroupIds.BENCHMARK,
                    GradleLegacyStylePlugins.ArtifactIds.BENCHMARK
                )
            )
            put(
                "com.google.firebase.firebase-perf", Plugin(
                    "com.google.firebase.firebase-perf", GradlePluginVersions.PERFORMANCE,
                    GradleLegacyStylePlugins.GroupIds.FIREBASE,
                    GradleLegacyStylePlugins.ArtifactIds.PERFORMANCE
                )
            )
        }
    }

    /**
     * plugins has no initializer, so it must be assigned here, and before preloadPlugins, which
     * writes into it.
     */
    init {
        plugins = mutableMapOf()

        preloadPlugins()
    }
}
