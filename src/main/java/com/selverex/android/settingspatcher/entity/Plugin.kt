/*
 * Holds one plugin declaration: its id and version, plus an optional Maven group, artifact and
 * alternate version used for module substitution.
 */
package com.selverex.android.settingspatcher.entity

data class Plugin(
    val pluginId: String,
    var version: String,
    val groupId: String? = null,
    val artifactId: String? = null,
    val legacyVersion: String? = null
) {
    override fun toString(): String {
        return "id: $pluginId" +
            "\tversion: $version" +
            "\tgroupId: $groupId" +
            "\tartifactId: $artifactId" +
            "\tlegacyVersion: $legacyVersion"
    }
}
