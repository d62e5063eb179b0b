// Stand-in for the Bukkit API: hands out the server that the host side set.
package org.bukkit;

import java.util.Collection;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scoreboard.ScoreboardManager;

public final class Bukkit {
	private static Server server;

	/**
	 * Replaces any earlier server, where Bukkit throws on a second call.
	 */
	public static void setServer(Server server) {
		Bukkit.server = server;
	}

	public static Server getServer() {
		return server;
	}

	public static PluginManager getPluginManager() {
		return server.pluginManager;
	}

	public static CommandSender getConsoleSender() {
		return server.console;
	}

	public static Collection<Player> getOnlinePlayers() {
		return server.players.values();
	}

	public static ScoreboardManager getScoreboardManager() {
		return server.scoreboardManager;
	}
}
