// Stand-in for the Bukkit API: plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
	private final Map<String, Object> yml;

	/**
	 * Checks nothing, where Bukkit throws when name, version or main is missing.
	 */
	public PluginDescriptionFile(InputStream stream) {
		yml = new Yaml().load(stream);
	}

	public String getName() {
		return (String) yml.get("name");
	}

	public String getMain() {
		return (String) yml.get("main");
	}

	@SuppressWarnings("unchecked")
	public Map<String, Map<String, Object>> getCommands() {
		return (Map<String, Map<String, Object>>) yml.getOrDefault("commands", Collections.emptyMap());
	}
}
