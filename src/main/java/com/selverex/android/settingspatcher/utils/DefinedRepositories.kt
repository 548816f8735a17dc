/*
 * Holds the names of Gradle's built-in repository shortcuts as compile-time string constants.
 */
package com.selverex.android.settingspatcher.utils

object DefinedRepositories {
    const val GRADLE_PLUGIN_PORTAL = "gradlePluginPortal"
    const val GOOGLE = "google"
    const val JCENTER = "jcenter"
    const val MAVEN_CENTRAL = "mavenCentral"
    const val MAVEN_LOCAL = "mavenLocal"
}
