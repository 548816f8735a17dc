/*
 * A stand-in for Gradle's settings phase, compiled with the tests and the example and never shipped
 * in the jar. It implements only the Gradle API members that SettingsPatcherPlugin calls; any other
 * member throws UnsupportedOperationException.
 */
package stubs

import org.gradle.api.Action
import org.gradle.api.Plugin
import org.gradle.api.artifacts.dsl.RepositoryHandler
import org.gradle.api.artifacts.repositories.ArtifactRepository
import org.gradle.api.artifacts.repositories.MavenArtifactRepository
import org.gradle.api.initialization.Settings
import org.gradle.api.invocation.Gradle
import org.gradle.api.logging.LogLevel
import org.gradle.api.plugins.ExtensionContainer
import org.gradle.internal.logging.events.LogEvent
import org.gradle.internal.logging.events.OutputEventListener
import org.gradle.internal.logging.slf4j.OutputEventListenerBackedLoggerContext
import org.gradle.plugin.management.PluginManagementSpec
import org.gradle.plugin.management.PluginRequest
import org.gradle.plugin.management.PluginResolutionStrategy
import org.gradle.plugin.management.PluginResolveDetails
import org.gradle.plugin.use.PluginDependenciesSpec
import org.gradle.plugin.use.PluginDependencySpec
import org.gradle.plugin.use.PluginId
import org.slf4j.LoggerFactory
import java.lang.reflect.Proxy
import java.net.URI
import java.util.Properties

/** Answers every member that a stand-in does not override with UnsupportedOperationException. */
private inline fun <reified T> unsupported(): T = Proxy.newProxyInstance(
    T::class.java.classLoader, arrayOf(T::class.java)
) { _, method, _ -> throw UnsupportedOperationException(method.name) } as T

/** Prints Gradle's log from [level] up, as the console does for `--info` and the like. */
fun showLog(level: LogLevel) = (LoggerFactory.getILoggerFactory() as OutputEventListenerBackedLoggerContext).run {
    this.level = level
    outputEventListener = OutputEventListener { event -> (event as? LogEvent)?.let { println(it.message) } }
}

class StubSettings : Settings by unsupported() {
    private val extensionContainer = StubExtensionContainer()
    private val gradleStub = StubGradle()

    /** What the settings wrote into pluginManagement. */
    val pluginManagementSpec = StubPluginManagementSpec()

    override fun getExtensions(): ExtensionContainer = extensionContainer

    override fun getGradle(): Gradle = gradleStub

    override fun pluginManagement(action: Action<in PluginManagementSpec>) = action.execute(pluginManagementSpec)

    /** Applies a plugin by id, as a settings script's `plugins { id(..) }` does. */
    fun applyPlugin(id: String) {
        val descriptor = Properties()
        val stream = javaClass.classLoader.getResourceAsStream("META-INF/gradle-plugins/$id.properties")
            ?: throw IllegalArgumentException("Plugin with id '$id' not found.")
        stream.use { descriptor.load(it) }
        @Suppress("UNCHECKED_CAST")
        val plugin = Class.forName(descriptor.getProperty("implementation-class"))
            .getDeclaredConstructor().newInstance() as Plugin<Settings>
        plugin.apply(this)
    }

    /** Runs the settingsEvaluated actions, as Gradle does once the settings script is evaluated. */
    fun evaluate() = gradleStub.settingsEvaluatedActions.forEach { it.execute(this) }
}

class StubExtensionContainer : ExtensionContainer by unsupported() {
    private val extensions = mutableMapOf<String, Any>()

    override fun <T : Any> create(name: String, type: Class<T>, vararg constructionArguments: Any): T =
        type.getDeclaredConstructor().newInstance().also { extensions[name] = it }

    override fun getByName(name: String): Any =
        extensions[name] ?: throw IllegalArgumentException("Extension with name '$name' does not exist.")
}

class StubGradle : Gradle by unsupported() {
    val settingsEvaluatedActions = mutableListOf<Action<in Settings>>()

    override fun settingsEvaluated(action: Action<in Settings>) {
        settingsEvaluatedActions += action
    }
}

class StubPluginManagementSpec : PluginManagementSpec by unsupported() {
    val repositoryHandler = StubRepositoryHandler()
    val pluginDependencies = StubPluginDependenciesSpec()
    val pluginResolution = StubPluginResolutionStrategy(pluginDependencies)

    override fun repositories(action: Action<in RepositoryHandler>) = action.execute(repositoryHandler)

    override fun plugins(action: Action<in PluginDependenciesSpec>) = action.execute(pluginDependencies)

    override fun resolutionStrategy(action: Action<in PluginResolutionStrategy>) = action.execute(pluginResolution)
}

/** Records each repository in order: a built-in one by its name, a Maven one by its URL. */
class StubRepositoryHandler : RepositoryHandler by unsupported() {
    val sources = mutableListOf<String>()

    private fun builtIn(name: String) = StubMavenArtifactRepository().also { sources += name }

    override fun jcenter(): MavenArtifactRepository = builtIn("jcenter")

    override fun mavenLocal(): MavenArtifactRepository = builtIn("mavenLocal")

    override fun google(): MavenArtifactRepository = builtIn("google")

    override fun mavenCentral(): MavenArtifactRepository = builtIn("mavenCentral")

    override fun gradlePluginPortal(): ArtifactRepository = builtIn("gradlePluginPortal")

    override fun maven(action: Action<in MavenArtifactRepository>): MavenArtifactRepository =
        StubMavenArtifactRepository().also { action.execute(it); sources += it.url.toString() }
}

class StubMavenArtifactRepository : MavenArtifactRepository by unsupported() {
    private var repositoryUrl: URI? = null

    override fun getUrl(): URI = repositoryUrl ?: throw IllegalStateException("No URL set.")

    override fun setUrl(url: URI) {
        repositoryUrl = url
    }
}

/** Records each plugin id with its version, in declared order. */
class StubPluginDependenciesSpec : PluginDependenciesSpec by unsupported() {
    val versions = linkedMapOf<String, String?>()

    override fun id(id: String): PluginDependencySpec {
        versions[id] = null
        return object : PluginDependencySpec by unsupported() {
            override fun version(version: String?): PluginDependencySpec = also { versions[id] = version }
        }
    }
}

class StubPluginResolutionStrategy(private val plugins: StubPluginDependenciesSpec) :
    PluginResolutionStrategy by unsupported() {
    private val eachPluginActions = mutableListOf<Action<in PluginResolveDetails>>()

    override fun eachPlugin(action: Action<in PluginResolveDetails>) {
        eachPluginActions += action
    }

    /**
     * Resolves a `plugins {}` request for [id] as Gradle does: the module that an eachPlugin action
     * chose, else the plugin marker at the version recorded in pluginManagement.
     */
    fun resolve(id: String): String {
        val details = StubPluginResolveDetails(id)
        eachPluginActions.forEach { it.execute(details) }
        return details.module ?: "$id:$id.gradle.plugin:${plugins.versions[id]}"
    }
}

class StubPluginResolveDetails(id: String) : PluginResolveDetails by unsupported() {
    var module: String? = null
        private set

    private val request = object : PluginRequest by unsupported() {
        private val pluginId = object : PluginId by unsupported() {
            override fun getId(): String = id
        }

        override fun getId(): PluginId = pluginId
    }

    override fun getRequested(): PluginRequest = request

    override fun useModule(notation: Any) {
        module = notation.toString()
    }
}
