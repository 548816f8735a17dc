package com.selverex.android.settingspatcher.extensions

import com.selverex.android.settingspatcher.entity.Repository

open class RepositoryExtension internal constructor() {

    var repositories: MutableList<Repository>

    /**
     * Other names are appended in call order and are not checked for duplicates, so repeating a
     * name adds it again.
     */
    fun repository(source: String) {
        // Preloaded repositories are not added twice
        if (source != "gradlePluginPortal" && source != "google" && source != "jcenter") {
            repositories.add(Repository(source))
        }
    }

    private fun preloadRepositories() {
        repositories.add(Repository("gradlePluginPortal"))
        repositories.add(Repository("google"))
        repositories.add(Repository("jcenter"))
    }

    init {
        // Must exist before preloadRepositories adds to it.
        repositories = mutableListOf()

        preloadRepositories()
    }
}
