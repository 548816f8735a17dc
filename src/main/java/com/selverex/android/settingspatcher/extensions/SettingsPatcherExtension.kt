/*
 * Groups a repository extension and a plugin extension, each created with its presets; the two
 * action methods run a configuration block on those same instances, so changes from repeated
 * blocks add up.
 */
package com.selverex.android.settingspatcher.extensions

import org.gradle.api.Action

open class SettingsPatcherExtension {

    var repositories: RepositoryExtension = RepositoryExtension()
    var plugins: PluginExtension = PluginExtension()

    fun repositories(action: Action<RepositoryExtension>) {
        action.execute(repositories)
    }

    fun plugins(action: Action<PluginExtension>) {
        action.execute(plugins)
    }

    companion object {
        /**
         * One shared instance, so changes made through it are seen by every reader of DEFAULT.
         */
        val DEFAULT: SettingsPatcherExtension = SettingsPatcherExtension()
    }
}
