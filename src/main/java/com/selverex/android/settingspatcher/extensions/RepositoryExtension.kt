/*
 * Keeps an ordered list of repositories that starts with three defined sources added at
 * construction; repository appends any other source after them.
 */
package com.selverex.android.settingspatcher.extensions

import com.selverex.android.settingspatcher.entity.Repository
import com.selverex.android.settingspatcher.utils.DefinedRepositories

open class RepositoryExtension internal constructor() {

    var repositories: MutableList<Repository>

    /**
     * Only the three preset sources are filtered, so calling this twice with the same other source
     * adds it twice.
     */
    fun repository(source: String) {
        // Preloaded repositories are not added twice
        if (source != DefinedRepositories.GRADLE_PLUGIN_PORTAL && source != DefinedRepositories.GOOGLE && source != DefinedRepositories.JCENTER) {
            repositories.add(Repository(source))
        }
    }

    /**
     * The order of these adds sets the order of the first three list entries.
     */
    private fun preloadRepositories() {
        repositories.add(Repository(DefinedRepositories.GRADLE_PLUGIN_PORTAL))
        repositories.add(Repository(DefinedRepositories.GOOGLE))
        repositories.add(Repository(DefinedRepositories.JCENTER))
    }

    init {
        repositories = mutableListOf()

        preloadRepositories()
    }
}
