// Stand-in for a Minecraft server: loads the plugin from plugin.yml, lets players join, chat, run
// commands and quit, and fires the events of each. Its version is told by the package of the
// subclass org.bukkit.craftbukkit.<version>.CraftServer that is started.
package org.bukkit;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.ScoreboardManager;

public class Server {
	final PluginManager pluginManager = new PluginManager();
	final ScoreboardManager scoreboardManager = new ScoreboardManager();
	final Map<UUID, Player> players = new LinkedHashMap<>();
	public final List<String> consoleLines = new ArrayList<>();
	final CommandSender console = message -> {
		consoleLines.add(message);
		System.out.println("[console] " + message);
	};
	private JavaPlugin plugin;

	/** Starts the server of a version such as "v1_13_R2" and hands it to Bukkit. */
	public static Server start(String version) throws ReflectiveOperationException {
		Server server = (Server) Class.forName("org.bukkit.craftbukkit." + version + ".CraftServer").newInstance();
		Bukkit.setServer(server);
		return server;
	}

	/**
	 * Loads the plugin that plugin.yml names, with plugins/<name>/config.yml as its configuration
	 * and its own config.yml as defaults, and enables it.
	 */
	public JavaPlugin loadPlugin() throws Exception {
		ClassLoader loader = Server.class.getClassLoader();
		PluginDescriptionFile description = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
		plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).newInstance();
		File dataFolder = new File("plugins", description.getName());
		YamlConfiguration config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
		try (Reader defaults = new InputStreamReader(loader.getResourceAsStream("config.yml"), StandardCharsets.UTF_8)) {
			config.setDefaults(YamlConfiguration.loadConfiguration(defaults));
		}
		plugin.init(description, config);
		plugin.setEnabled(true);
		return plugin;
	}

	/** The player is online before PlayerJoinEvent fires; returns the join message broadcast. */
	public String join(Player player) {
		players.put(player.getUniqueId(), player);
		return broadcast(pluginManager.callEvent(new PlayerJoinEvent(player, player.getName() + " joined the game"))
				.getJoinMessage());
	}

	/** PlayerQuitEvent fires while the player is still online; returns the quit message broadcast. */
	public String quit(Player player) {
		String message = pluginManager.callEvent(new PlayerQuitEvent(player, player.getName() + " left the game"))
				.getQuitMessage();
		players.remove(player.getUniqueId());
		return broadcast(message);
	}

	/** Returns the chat line broadcast. */
	public String chat(Player player, String message) {
		AsyncPlayerChatEvent event = pluginManager.callEvent(new AsyncPlayerChatEvent(player, message));
		return broadcast(String.format(event.getFormat(), player.getName(), event.getMessage()));
	}

	/** Runs a command line such as "/name args" through its plugin command's executor. */
	public boolean dispatch(CommandSender sender, String line) {
		String[] words = line.substring(1).split(" ");
		PluginCommand command = plugin.getCommand(words[0]);
		return command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	/** Asks the command of a line such as "/name " for the completions of its last word. */
	public List<String> tabComplete(CommandSender sender, String line) {
		String[] words = line.substring(1).split(" ", -1);
		PluginCommand command = plugin.getCommand(words[0]);
		return command.getExecutor().onTabComplete(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	private String broadcast(String message) {
		if (message != null) {
			console.sendMessage(message);
			players.values().forEach(player -> player.sendMessage(message));
		}
		return message;
	}
}
