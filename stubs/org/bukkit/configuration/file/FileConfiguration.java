// Stand-in for the Bukkit API: flat YAML keys,
// read and written through snakeyaml.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	final Map<String, Object> values = new LinkedHashMap<>();
	private FileConfiguration defaults;

	/** The options are kept on the configuration itself here. */
	public FileConfiguration options() {
		return this;
	}

	/** Defaults are read through getString either way, and nothing saves them here. */
	public FileConfiguration copyDefaults(boolean value) {
		return this;
	}

	public void setDefaults(FileConfiguration defaults) {
		this.defaults = defaults;
	}

	public String getString(String path) {
		Object value = values.get(path);
		if (value == null && defaults != null)
			return defaults.getString(path);
		return value == null ? null : value.toString();
	}

	public void save(File file) throws IOException {
		Files.write(file.toPath(), new Yaml().dump(values).getBytes(StandardCharsets.UTF_8));
	}
}
