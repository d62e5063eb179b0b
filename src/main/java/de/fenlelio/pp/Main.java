/*
 * Bukkit plugin that fills join, quit and chat templates with each player's LuckPerms prefix and
 * suffix, and gives every player a scoreboard whose group teams carry those prefixes. onEnable
 * sets the static main and version first, because getChatMessage and ScoreboardManager read them.
 * ScoreboardManager then loads the IScoreboardManager class named after the server version into
 * the static manager. onEnable reads the failure flags back and disables the plugin if loading
 * failed.
 */
package de.fenlelio.pp;

import de.fenlelio.pp.version.IScoreboardManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.logging.Level;
import java.util.stream.Stream;

import me.lucko.luckperms.LuckPerms;
import me.lucko.luckperms.api.Contexts;
import me.lucko.luckperms.api.Group;
import me.lucko.luckperms.api.LuckPermsApi;
import me.lucko.luckperms.api.User;
import me.lucko.luckperms.api.caching.MetaData;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.Scoreboard;

public class Main extends JavaPlugin implements Listener {
	@SuppressWarnings("all")
	public static Stream<String> scoreboardStream = null;
	/**
	 * Assigned in onEnable, so static methods that use it, such as getChatMessage, need onEnable
	 * to have run first.
	 */
	static Main main = null;
	static IScoreboardManager manager;
	static String version;
	private CommandHandler commandhandler = new CommandHandler();
	/* Configuration */
	String commandPrefix;
	File configFile;
	private Path configPath;
	private YamlConfiguration currentConfig;

	public FileConfiguration getConfigFile() {
		return currentConfig;
	}

	public void saveConfig() {
		try {
			currentConfig.save(configFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void onEnable() {
		main = this;
		// CraftBukkit's server class sits in a package like org.bukkit.craftbukkit.v1_13_R2, and
		// element 3 of the dot split is "v1_13_R2". enableVersion appends this to find
		// ScoreboardManager_v1_13_R2, so it must be set before the constructor below runs.
		version = Bukkit.getServer().getClass().getPackage().getName().split("\\.")[3];
		getConfig().options().copyDefaults(true);
		configPath = getDataFolder().toPath();
		configFile = new File(configPath.toFile(), "config.yml");
		// currentConfig is a separate object from getConfig(). The message methods read
		// getConfig(), while getConfigFile and saveConfig use currentConfig.
		currentConfig = YamlConfiguration.loadConfiguration(configFile);
		ScoreboardManager simpleSBManager = new ScoreboardManager();
		Bukkit.getPluginManager().registerEvents(this, this);
		Bukkit.getPluginManager().registerEvents(simpleSBManager, this);
		/* Check if fail */
		try {
			// The private failure fields are read by reflection. Any reflection error falls into
			// the empty catch and leaves the plugin enabled.
			Field fieldFAILED = simpleSBManager.getClass().getDeclaredField("failed");
			Field fieldCAUSE = simpleSBManager.getClass().getDeclaredField("cause");
			fieldFAILED.setAccessible(true);
			fieldCAUSE.setAccessible(true);
			boolean failed = fieldFAILED.getBoolean(simpleSBManager);
			FailureCause cause = (FailureCause) fieldCAUSE.get(simpleSBManager);
			if (failed) {
				switch (cause) {
				case CLASS_NOT_FOUND_EXCEPTION:
					Bukkit.getConsoleSender().sendMessage("§c[" + this.getName()
							+ "] Need Class for Version '" + version + "'. Please contact Plugin Developer");
					Bukkit.getConsoleSender().sendMessage(
							"§c[" + this.getName() + "] Plugin could not find Server version. Disabling (402)");
					Bukkit.getPluginManager().disablePlugin(JavaPlugin.getPlugin(Main.class));
					break;
				case MANAGER_COULD_NOT_LOAD:
					Bukkit.getConsoleSender().sendMessage(
							"§c[" + this.getName() + "]Plugin could not register Manager. Disabling (401)");
					Bukkit.getPluginManager().disablePlugin(JavaPlugin.getPlugin(Main.class));
					break;
				default:
					break;
				}
			}

			fieldFAILED.setAccessible(false);
			fieldCAUSE.setAccessible(false);
		} catch (Exception e) {
		}

		PluginDescriptionFile yml = this.getDescription();
		for (String cmd : yml.getCommands().keySet()) {
			this.getCommand(cmd).setExecutor(commandhandler);
			this.getLogger().log(Level.INFO, "Found command \"" + cmd + "\" and enabled it");
		}
	}

	public static User getUser(UUID uuid) {
		LuckPermsApi api = LuckPerms.getApi();
		return api.getUser(uuid);
	}

	public static MetaData getMeta(Player p) {
		return getUser(p.getUniqueId()).getCachedData().getMetaData(Contexts.global());
	}

	public static String getPrefix(Player p) {
		return getMeta(p).getPrefix();
	}

	public static String getSuffix(Player p) {
		return getMeta(p).getSuffix();
	}

	public static String getName(Player p) {
		MetaData m = getMeta(p);
		return m.getPrefix() + p.getName() + m.getSuffix();
	}

	public String getJoinMessage(Player p) {
		String msg = getConfig().getString("joinmessage");
		msg = replacePlaceHolders(msg, p);
		return msg;
	}

	/**
	 * Placeholders and & codes are applied to the template before the message goes in, so text a
	 * player types, such as "&c", stays literal. The result is used as a format string, so every %
	 * is then doubled. For example, "%player%: %message%" with "50%" becomes "Steve: 50%%", which
	 * is shown as "50%".
	 */
	public static String getChatMessage(Player p, String message) {
		String msg = main.getConfig().getString("chatformat");
		msg = replacePlaceHolders(msg, p);
		msg = msg.replace("%message%", message);
		// escape for use as a format string
		msg = msg.replace("%", "%%");
		return msg;
	}

	public String getLeaveMessage(Player p) {
		String msg = getConfig().getString("leavemessage");
		msg = replacePlaceHolders(msg, p);
		return msg;
	}

	/**
	 * A missing LuckPerms prefix or suffix becomes "". The & codes are translated after
	 * substitution, so codes in the template, prefix and suffix all become § codes.
	 */
	public static String replacePlaceHolders(String text, Player p) {
		MetaData m = getMeta(p);
		text = text.replace("%player%", p.getName()).replace("%prefix%", m.getPrefix() == null ? "" : m.getPrefix())
				.replace("%suffix%", m.getSuffix() == null ? "" : m.getSuffix());
		text = ChatColor.translateAlternateColorCodes('&', text);
		return text;
	}

	/**
	 * LOWEST priority runs first, so handlers at later priorities can still replace the message.
	 */
	@EventHandler(priority = EventPriority.LOWEST)
	public void join(PlayerJoinEvent e) {
		e.setJoinMessage(getJoinMessage(e.getPlayer()));
	}

	@EventHandler(priority = EventPriority.LOWEST)
	public void leave(PlayerQuitEvent e) {
		e.setQuitMessage(getLeaveMessage(e.getPlayer()));
	}

	/**
	 * Both methods ignore their input. Tab completion always returns an empty list, and every
	 * command sends an empty message and returns true, so Bukkit never prints usage text.
	 */
	class CommandHandler implements TabExecutor {

		@Override
		public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args) {
			if (cmd.getName().equalsIgnoreCase("prefixplugin4luckperms")) {

			}
			return new ArrayList<String>();
		}

		@Override
		public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
			if (cmd.getName().equalsIgnoreCase("prefixplugin4luckperms")) {

			}
			sender.sendMessage("");
			return true;
		}
	}

	/**
	 * onEnable constructs this once and reads its failed and cause fields. The same instance is
	 * also registered as the join listener.
	 */
	static class ScoreboardManager implements Listener {

		private boolean failed = false;
		private FailureCause cause;

		ScoreboardManager() {
			failed = !enableVersion();
			if (manager != null)
				Bukkit.getPluginManager().registerEvents(manager, getPlugin(Main.class));
			if (!failed) {
				// These maps are static on the interface, so entries left by an earlier
				// construction are cleared before groups are numbered.
				IScoreboardManager.simpleTagFromGroup.clear();
				IScoreboardManager.teamFromUUID.clear();
				int i = 0;
				for (Group group : LuckPerms.getApi().getGroups()) {
					// Groups are numbered in iteration order, so admin and default get "_0" and
					// "_1". A team name is (Integer.MAX_VALUE − highest prefix priority) plus this
					// suffix. Priority 100 gives "2147483547_0", so higher priorities sort first.
					IScoreboardManager.simpleTagFromGroup.put(group, "_" + i);
					i++;
				}
				// Players already online, as after a reload, get no join event, so their boards
				// are built here.
				for (Player all : Bukkit.getOnlinePlayers())
					login(all);
			} else {
				return;
			}
		}

		@SuppressWarnings("all")
		public synchronized boolean enableVersion() { // Scoreboard Manager Enable
			// Returns true only if the class exists and can be instantiated. Otherwise it records
			// the cause and returns false, which the constructor stores as failed.
			Class<? extends IScoreboardManager> clazz = null;
			try {
				clazz = (Class<? extends IScoreboardManager>) Class
						.forName(IScoreboardManager.class.getPackage().getName() + ".ScoreboardManager_" + version);
			} catch (ClassNotFoundException e1) {
				setCause(FailureCause.CLASS_NOT_FOUND_EXCEPTION);
			}
			if (clazz != null) {
				try {
					manager = clazz.newInstance();
				} catch (InstantiationException | IllegalAccessException e) {
				}
				if (manager != null) {
					return true;
				} else {
					setCause(FailureCause.MANAGER_COULD_NOT_LOAD);
					return false;
				}
			}
			return false;
		}

		@EventHandler(priority = EventPriority.HIGHEST)
		public void onLogin(PlayerJoinEvent e) {
			login(e.getPlayer());
		}

		/**
		 * initGroups fills teamFromUUID, which loadTeams reads to create the teams, and
		 * loadForOtherPlayers then adds entries to those teams. The board is stored in sbmap last,
		 * so the loop over stored boards only reaches other players' boards.
		 */
		public void login(Player p) {
			Scoreboard sb = Bukkit.getScoreboardManager().getNewScoreboard();
			manager.initGroups(p);
			manager.loadTeams(sb, p);
			manager.loadForOtherPlayers(p, sb);
			p.setScoreboard(sb);
			IScoreboardManager.sbmap.put(p.getUniqueId(), sb);
		}

		FailureCause getCause() {
			return cause;
		}

		private void setCause(FailureCause cause) {
			this.cause = cause;
		}
	}
}
