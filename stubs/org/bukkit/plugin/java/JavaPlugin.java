// Stand-in for the Bukkit API: what the server hands a plugin.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin {
	private static final Map<Class<?>, JavaPlugin> loaded = new HashMap<>();
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private PluginDescriptionFile description;
	private FileConfiguration config;
	private boolean enabled;

	/** Called by the server that loads the plugin. */
	public final void init(PluginDescriptionFile description, FileConfiguration config) {
		this.description = description;
		this.config = config;
		description.getCommands().keySet().forEach(name -> commands.put(name, new PluginCommand(name)));
		loaded.put(getClass(), this);
	}

	public void onEnable() {
	}

	public final boolean isEnabled() {
		return enabled;
	}

	/** Enabling calls onEnable. */
	public final void setEnabled(boolean enabled) {
		// Bukkit acts only on a change and calls onDisable on false; this runs onEnable on each
		// true.
		this.enabled = enabled;
		if (enabled)
			onEnable();
	}

	public FileConfiguration getConfig() {
		return config;
	}

	public File getDataFolder() {
		return new File("plugins", getName());
	}

	public final String getName() {
		return description.getName();
	}

	public final PluginDescriptionFile getDescription() {
		return description;
	}

	public PluginCommand getCommand(String name) {
		return commands.get(name);
	}

	public Logger getLogger() {
		return Logger.getLogger(getName());
	}

	public static <T extends JavaPlugin> T getPlugin(Class<T> clazz) {
		// Gives null for a class that isn't loaded, where Bukkit throws.
		return clazz.cast(loaded.get(clazz));
	}
}
