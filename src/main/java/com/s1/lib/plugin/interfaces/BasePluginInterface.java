package com.s1.lib.plugin.interfaces;

/**
 * Marker of every plugin; PluginManager.findPlugins returns plugins under this type.
 */
public interface BasePluginInterface {
}
