package de.fenlelio.pp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.fenlelio.pp.version.IScoreboardManager;
import de.fenlelio.pp.version.ScoreboardManager_v1_13_R2;
import de.fenlelio.pp.version.ScoreboardManager_v1_8_R3;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;
import org.junit.Before;
import org.junit.Test;

import standin.LuckPermsPlugin;

public class MainTest {
	/**
	 * ADMIN_TEAM is "2147483547_0" and DEFAULT_TEAM is "2147483637_1"; as strings they first
	 * differ at "5" against "6", so the admin team sorts first.
	 */
	static final String ADMIN_TEAM = (Integer.MAX_VALUE - 100) + "_0";
	static final String DEFAULT_TEAM = (Integer.MAX_VALUE - 10) + "_1";
	Player alice = new Player("Alice");
	Player bob = new Player("Bob");
	Player carol = new Player("Carol");
	Player dave = new Player("Dave");
	Server server;
	Main plugin;

	@Before
	public void luckPerms() throws Exception {
		// Admin has prefixes of priority 50 and 100, so the tests show that the higher one wins;
		// Alice is in default and admin, Bob in default, Carol in default and guest, and Dave in
		// none.
		LuckPermsPlugin.register().prefix("admin", 50, "&eMod ").prefix("admin", 100, "&cAdmin &7")
				.suffix("admin", 100, " &4[A]").prefix("default", 10, "Player ").suffix("guest", 1, " [G]")
				.user(alice.getUniqueId(), "default", "admin").user(bob.getUniqueId(), "default")
				.user(carol.getUniqueId(), "default", "guest").user(dave.getUniqueId());
		// Without this, boards from an earlier test would stay in the static map.
		IScoreboardManager.sbmap.clear();
	}

	/** Alice is online before the plugin is enabled, as on a server that reloads it. */
	void start(String version) throws Exception {
		// This also becomes the server that Bukkit hands out, so a second start within one test
		// replaces the first.
		server = Server.start(version);
		server.join(alice);
		plugin = (Main) server.loadPlugin();
	}

	@Test
	public void enablePicksTheManagerOfTheServerVersion() throws Exception {
		start("v1_13_R2");
		assertTrue(Main.manager instanceof ScoreboardManager_v1_13_R2);
		assertEquals(Collections.singleton("Alice"), alice.getScoreboard().getTeam(ADMIN_TEAM).getEntries());
		assertTrue(plugin.isEnabled());

		start("v1_8_R3");
		assertTrue(Main.manager instanceof ScoreboardManager_v1_8_R3);
		for (Team team : alice.getScoreboard().getTeams())
			assertNull(team.getColor());
	}

	@Test
	public void enableOnAnUnknownVersionDisablesThePlugin() throws Exception {
		// No manager exists for v1_12_R1, so enabling must log both lines and leave the plugin
		// disabled.
		start("v1_12_R1");
		String lines = server.consoleLines.toString();
		assertTrue(lines, lines.contains("§c[PrefixPlugin] Need Class for Version 'v1_12_R1'"));
		assertTrue(lines, lines.contains("Plugin could not find Server version. Disabling (402)"));
		assertFalse(plugin.isEnabled());
	}

	@Test
	public void joinAndQuitMessagesFillInPrefixPlayerAndSuffix() throws Exception {
		start("v1_13_R2");
		// Alice joined before the plugin loaded, so her message is asked for directly.
		assertEquals("§cAdmin §7Alice §4[A] §ejoined the game", plugin.getJoinMessage(alice));
		assertEquals("Player Bob §ejoined the game", server.join(bob));
		assertEquals("Player Bob §eleft the game", server.quit(bob));
		// Bob is gone before the broadcast, yet Alice, who is still online, gets it.
		assertEquals("Player Bob §eleft the game", alice.received.get(alice.received.size() - 1));
	}

	@Test
	public void chatFormatHoldsTheMessageAsTyped() throws Exception {
		start("v1_13_R2");
		// getChatMessage doubles each % of the message, so "100% %s" becomes "100%% %%s", and the
		// server's String.format prints the typed text back unchanged.
		assertEquals("§cAdmin §7Alice §4[A]§7: §f100% %player% &c", server.chat(alice, "100% %player% &c"));
		assertEquals("§cAdmin §7Alice §4[A]§7: §f100%% %%s", Main.getChatMessage(alice, "100% %s"));
	}

	@Test
	public void tabListHasATeamPerGroupWithItsPlayersOnEveryBoard() throws Exception {
		start("v1_13_R2");
		server.join(bob);
		server.join(dave);
		for (Player player : Arrays.asList(alice, bob, dave)) {
			Scoreboard board = player.getScoreboard();
			assertEquals(Arrays.asList("0_2", ADMIN_TEAM, DEFAULT_TEAM), Arrays.asList(
					board.getTeams().stream().map(Team::getName).toArray()));
			Team admin = board.getTeam(ADMIN_TEAM);
			Team member = board.getTeam(DEFAULT_TEAM);
			assertEquals(Arrays.asList("§cAdmin §7", " §4[A]", ChatColor.GRAY, Collections.singleton("Alice")),
					Arrays.asList(admin.getPrefix(), admin.getSuffix(), admin.getColor(), admin.getEntries()));
			// Dave is in no group, so only Bob is in this team.
			assertEquals(Arrays.asList("Player ", "", ChatColor.WHITE, Collections.singleton("Bob")),
					Arrays.asList(member.getPrefix(), member.getSuffix(), member.getColor(), member.getEntries()));
		}
	}

	@Test
	public void quitDropsTheBoardSoLaterJoinsLeaveItAlone() throws Exception {
		start("v1_13_R2");
		server.join(bob);
		server.quit(bob);
		// Once Bob's board has left sbmap, Carol's join updates Alice's board but not Bob's.
		assertFalse(IScoreboardManager.sbmap.containsKey(bob.getUniqueId()));
		server.join(carol);
		assertEquals(Collections.singleton("Bob"), bob.getScoreboard().getTeam(DEFAULT_TEAM).getEntries());
		assertEquals(Arrays.asList("Bob", "Carol"), Arrays.asList(
				alice.getScoreboard().getTeam(DEFAULT_TEAM).getEntries().toArray()));
	}

	@Test
	public void commandAnswersWithOneEmptyMessage() throws Exception {
		start("v1_13_R2");
		int before = alice.received.size();
		assertTrue(server.dispatch(alice, "/prefixplugin4luckperms"));
		assertEquals(Collections.singletonList(""), alice.received.subList(before, alice.received.size()));
		assertEquals(Collections.emptyList(), server.tabComplete(alice, "/prefixplugin4luckperms "));
	}

	@Test
	public void prefixSuffixAndNameComeFromLuckPerms() throws Exception {
		start("v1_13_R2");
		assertEquals("&cAdmin &7", Main.getPrefix(alice));
		assertEquals(" &4[A]", Main.getSuffix(alice));
		assertEquals("&cAdmin &7Alice &4[A]", Main.getName(alice));
	}

	@Test
	public void configFileIsReadAndSavedInTheDataFolder() throws Exception {
		// The file is written first so that loadPlugin reads it from the data folder; deleting it
		// shows that saveConfig writes it anew.
		File file = new File("plugins/PrefixPlugin/config.yml");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), "greeting: hello\n".getBytes(StandardCharsets.UTF_8));
		start("v1_13_R2");
		assertEquals("hello", plugin.getConfigFile().getString("greeting"));
		assertTrue(file.delete());
		plugin.saveConfig();
		assertEquals("hello", YamlConfiguration.loadConfiguration(file).getString("greeting"));
	}
}
