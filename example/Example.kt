package example

import com.selverex.android.settingspatcher.extensions.SettingsPatcherExtension
import org.gradle.api.logging.LogLevel
import stubs.StubSettings
import stubs.showLog

/**
 * Applies the plugin by id to the stand-in settings, fills pluginResolver as a settings script
 * would, evaluates the settings and prints what pluginManagement got. Each argument is a plugin id
 * to resolve; `--info` shows the plugin's INFO log, as Gradle's --info does.
 */
fun main(args: Array<String>) {
    if ("--info" in args) showLog(LogLevel.INFO)
    val settings = StubSettings()
    settings.applyPlugin("com.selverex.android.settingspatcher")

    // pluginResolver { ... } in settings.gradle.kts
    (settings.extensions.getByName("pluginResolver") as SettingsPatcherExtension).apply {
        repositories {
            it.repository("mavenCentral")
            it.repository("https://maven.example.com/releases")
        }
        plugins {
            it.plugin("com.android.application", "4.1.0")
            it.plugin("com.example.legacy", "2.0.0", "com.example", "legacy-gradle-plugin")
        }
    }
    settings.evaluate()

    val spec = settings.pluginManagementSpec
    println("Plugin repositories:")
    spec.repositoryHandler.sources.forEach { println("  $it") }
    println("Plugins:")
    spec.pluginDependencies.versions.forEach { (id, version) -> println("  $id $version") }
    args.filter { it != "--info" }.forEach { println("$it -> ${spec.pluginResolution.resolve(it)}") }
}
