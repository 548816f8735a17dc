package com.selverex.android.settingspatcher

import com.selverex.android.settingspatcher.entity.Plugin
import com.selverex.android.settingspatcher.extensions.SettingsPatcherExtension
import com.selverex.android.settingspatcher.patch.GradlePluginVersions
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Test
import stubs.StubSettings
import java.net.URISyntaxException

class SettingsPatcherPluginTest {

    /**
     * JUnit Jupiter makes a new test-class instance per test method by default, so every test
     * starts from unconfigured settings. applyPlugin throws IllegalArgumentException when no
     * properties descriptor exists for the id.
     */
    private val settings = StubSettings().also { it.applyPlugin("com.selverex.android.settingspatcher") }
    /**
     * This is the object the stub passes to every pluginManagement action, so reading it after
     * evaluate shows all that was written.
     */
    private val spec = settings.pluginManagementSpec

    /** The pluginResolver block of a settings script. */
    private fun pluginResolver(block: SettingsPatcherExtension.() -> Unit) =
        (settings.extensions.getByName("pluginResolver") as SettingsPatcherExtension).block()

    @Test
    fun `applied by id with no configuration it writes the preloaded repositories and plugins`() {
        settings.evaluate()

        assertEquals(listOf("gradlePluginPortal", "google", "jcenter"), spec.repositoryHandler.sources)
        assertEquals(
            mapOf(
                "org.jlleitschuh.gradle.ktlint" to GradlePluginVersions.KTLINT_GRADLE,
                "io.gitlab.arturbosch.detekt" to GradlePluginVersions.DETEKT,
                "com.github.ben-manes.versions" to GradlePluginVersions.GRADLE_VERSIONS_PLUGIN,
                "com.android.application" to GradlePluginVersions.ANDROID_GRADLE,
                "com.android.dynamic-feature" to GradlePluginVersions.ANDROID_GRADLE,
                "com.android.library" to GradlePluginVersions.ANDROID_GRADLE,
                "org.jetbrains.kotlin.jvm" to GradlePluginVersions.KOTLIN,
                "org.jetbrains.kotlin.android" to GradlePluginVersions.KOTLIN,
                "org.jetbrains.kotlin.android.extensions" to GradlePluginVersions.KOTLIN,
                "androidx.navigation.safeargs.kotlin" to GradlePluginVersions.SAFE_ARGS,
                "com.google.firebase.crashlytics" to GradlePluginVersions.CRASHLYTICS,
                "androidx.benchmark" to GradlePluginVersions.BENCHMARK,
                "com.google.firebase.firebase-perf" to GradlePluginVersions.PERFORMANCE
            ),
            spec.pluginDependencies.versions
        )
    }

    @Test
    fun `declared repositories follow the preloaded ones in declared order`() {
        pluginResolver {
            repositories {
                it.repository("https://maven.example.com/releases")
                it.repository("mavenLocal")
                it.repository("mavenCentral")
            }
        }
        settings.evaluate()

        // The expected list has the preloaded sources first, then the declared ones in declared
        // order. A URL is recorded through maven() as its toString, and a name through the
        // matching built-in method.
        assertEquals(
            listOf("gradlePluginPortal", "google", "jcenter", "https://maven.example.com/releases", "mavenLocal", "mavenCentral"),
            spec.repositoryHandler.sources
        )
    }

    @Test
    fun `declared plugin versions reach pluginManagement`() {
        pluginResolver {
            plugins {
                it.plugin("org.jetbrains.kotlin.jvm", "1.4.10")
                it.plugin("com.example.new", "0.1")
            }
        }
        settings.evaluate()

        // An id that was already preloaded takes the declared version, and a new id is added to
        // the map.
        assertEquals("1.4.10", spec.pluginDependencies.versions["org.jetbrains.kotlin.jvm"])
        assertEquals("0.1", spec.pluginDependencies.versions["com.example.new"])
    }

    @Test
    fun `a plugin with legacy coordinates resolves to its module and others to their marker`() {
        settings.evaluate()

        // resolve runs the recorded eachPlugin actions on a fresh details object. This id gets its
        // legacy module, whereas detekt has no module chosen and falls back to its marker as
        // id:id.gradle.plugin:version.
        assertEquals("com.android.tools.build:gradle:4.0.1", spec.pluginResolution.resolve("com.android.library"))
        assertEquals(
            "io.gitlab.arturbosch.detekt:io.gitlab.arturbosch.detekt.gradle.plugin:1.10.0",
            spec.pluginResolution.resolve("io.gitlab.arturbosch.detekt")
        )
    }

    @Test
    fun `a preloaded repository is not added twice while other repeats are`() {
        pluginResolver {
            repositories { handler -> listOf("google", "mavenCentral", "jcenter", "mavenCentral").forEach(handler::repository) }
        }
        settings.evaluate()

        // google and jcenter are skipped because they were already preloaded, but mavenCentral
        // appears twice, so a repeated name that was not preloaded is kept.
        assertEquals(
            listOf("gradlePluginPortal", "google", "jcenter", "mavenCentral", "mavenCentral"),
            spec.repositoryHandler.sources
        )
    }

    @Test
    fun `a malformed repository URL fails at evaluation`() {
        pluginResolver { repositories { it.repository("https://maven example.com") } }

        // The malformed URL passes the configuration block and only fails inside evaluate, so
        // assertThrows wraps just that call.
        assertThrows(URISyntaxException::class.java) { settings.evaluate() }
    }

    @Test
    fun `an override keeps a preloaded plugin's coordinates while a new id keeps its own`() {
        pluginResolver {
            plugins {
                it.plugin("com.android.application", "4.1.0", "com.example", "ignored")
                it.plugin("com.example.legacy", "2.0", "com.example", "legacy-plugin")
            }
        }
        settings.evaluate()

        // The override keeps the preloaded group and artifact and changes only the version to
        // 4.1.0; com.example:ignored has no effect.
        assertEquals("com.android.tools.build:gradle:4.1.0", spec.pluginResolution.resolve("com.android.application"))
        // Overriding one Android id leaves com.android.library at its preloaded 4.0.1.
        assertEquals("com.android.tools.build:gradle:4.0.1", spec.pluginResolution.resolve("com.android.library"))
        assertEquals("com.example:legacy-plugin:2.0", spec.pluginResolution.resolve("com.example.legacy"))
    }

    @Test
    fun `only ids with both coordinates are substituted, at the legacy version when set`() {
        pluginResolver {
            plugins {
                it.plugin("com.example.group-only", "1.0", groupId = "com.example")
                // Writing the plugins map directly bypasses plugin() and sets the fifth
                // constructor argument, 1.5.
                it.plugins["com.example.legacy"] = Plugin("com.example.legacy", "2.0", "com.example", "plugin", "1.5")
            }
        }
        settings.evaluate()

        val resolution = spec.pluginResolution
        // With a group but no artifact there is no substitution, so the marker at 1.0 is used.
        assertEquals("com.example.group-only:com.example.group-only.gradle.plugin:1.0", resolution.resolve("com.example.group-only"))
        // The module is built at the 1.5 from the fifth argument rather than the declared 2.0.
        assertEquals("com.example:plugin:1.5", resolution.resolve("com.example.legacy"))
        // No action matches this id and the versions map has no entry for it, so the string
        // template renders the missing version as null.
        assertEquals("com.example.undeclared:com.example.undeclared.gradle.plugin:null", resolution.resolve("com.example.undeclared"))
    }
}
