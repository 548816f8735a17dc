/*
 * Registers a settings extension named pluginResolver and, once the settings script has been
 * evaluated, turns its repository and plugin entries into plugin management configuration. Each
 * repository source becomes a plugin repository, each plugin entry becomes an id and version
 * declaration, and a resolution strategy looks requested plugin ids up in the same map to
 * substitute Maven coordinates. The extension is read only inside the settingsEvaluated callback,
 * so the settings script must fill it in before evaluation finishes.
 */
package com.selverex.android.settingspatcher

import com.selverex.android.settingspatcher.extensions.SettingsPatcherExtension
import com.selverex.android.settingspatcher.utils.DefinedRepositories
import com.selverex.android.settingspatcher.utils.i
import org.gradle.api.Action
import org.gradle.api.Plugin
import org.gradle.api.initialization.Settings
import org.gradle.api.logging.Logging
import java.net.URI

class SettingsPatcherPlugin: Plugin<Settings> {
    override fun apply(settings: Settings) {
        // Created during apply so the settings script can configure it; the callback below reads
        // this same instance.
        val settingsPatcherExtension: SettingsPatcherExtension = settings.extensions.create("pluginResolver", SettingsPatcherExtension::class.java)

        settings.gradle.settingsEvaluated(Action { settings: Settings ->
            settingsPatcherExtension.repositories.repositories.forEach { repository ->
                Logging.getLogger(SettingsPatcherPlugin::class.java).i(repository.source)
            }

            settingsPatcherExtension.plugins.plugins.forEach { (_, plugin) ->
                Logging.getLogger(SettingsPatcherPlugin::class.java).i(plugin.toString())
            }

            settings.pluginManagement {
                spec -> spec.repositories { handler ->
                    settingsPatcherExtension.repositories.repositories.forEach { repository ->
                        when (repository.source) {
                            // A source equal to one of these constants uses the built-in
                            // repository; any other string is parsed as a URI for a custom Maven
                            // repository, and a malformed one throws URISyntaxException.
                            DefinedRepositories.JCENTER -> handler.jcenter()
                            DefinedRepositories.MAVEN_LOCAL -> handler.mavenLocal()
                            DefinedRepositories.GOOGLE -> handler.google()
                            DefinedRepositories.MAVEN_CENTRAL -> handler.mavenCentral()
                            DefinedRepositories.GRADLE_PLUGIN_PORTAL -> handler.gradlePluginPortal()
                            else -> handler.maven(Action { mavenRepository -> mavenRepository.url = URI(repository.source) })
                        }
                    }
                }
                // Each entry is declared with its version field, and legacyVersion is not used
                // here.
                spec.plugins { dependenciesSpec ->
                    settingsPatcherExtension.plugins.plugins.forEach { (_, plugin) ->
                        dependenciesSpec.id(plugin.pluginId).version(plugin.version)
                    }
                }
                Logging.getLogger(SettingsPatcherPlugin::class.java).i("entering strategy")
                spec.resolutionStrategy {
                    // This runs for every plugin request, and a request whose id has no entry in
                    // the map is left unchanged.
                    it.eachPlugin { details ->
                        Logging.getLogger(SettingsPatcherPlugin::class.java).i(details.requested.id.id)

                        val plugin = settingsPatcherExtension.plugins.plugins[details.requested.id.id]

                        // Substitute the plugin with its Maven module, preferring the legacy version
                        if (plugin?.groupId != null && plugin.artifactId != null) {
                            Logging.getLogger(SettingsPatcherPlugin::class.java).i(plugin.toString())
                            // For groupId g, artifactId a, legacyVersion null and version 1.2, the
                            // module notation is g:a:1.2.
                            details.useModule("${plugin.groupId}:${plugin.artifactId}:${plugin.legacyVersion ?: plugin.version}")
                        }
                    }
                }
            }
        })
    }
}
