package com.selverex.android.settingspatcher.patch

/**
 * Plugin ids, beside GradlePluginVersions and GradleLegacyStylePlugins. PluginExtension opens it
 * around preloadPlugins; no member is read yet.
 */
object GradlePluginIds
