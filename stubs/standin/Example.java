// Example: does the server's part and starts the plugin on the stand-in server of the version given
// as the first argument (v1_13_R2 or v1_8_R3), then prints what the server and the players see.
package standin;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Team;

public class Example {
	public static void main(String[] args) throws Exception {
		Player alice = new Player("Alice");
		Player bob = new Player("Bob");
		LuckPermsPlugin.register().prefix("admin", 100, "&cAdmin &7").suffix("admin", 100, " &4[A]")
				.prefix("default", 10, "&7Player ").user(alice.getUniqueId(), "default", "admin")
				.user(bob.getUniqueId(), "default");
		Server server = Server.start(args[0]);
		server.join(alice);
		server.loadPlugin();
		server.join(bob);
		server.chat(alice, "Welcome, Bob!");
		server.chat(bob, "Thanks, 100% happy to be here");
		System.out.println("/prefixplugin4luckperms returned " + server.dispatch(bob, "/prefixplugin4luckperms"));
		System.out.println("tab completion: " + server.tabComplete(bob, "/prefixplugin4luckperms "));
		for (Player player : Bukkit.getOnlinePlayers()) {
			System.out.println(player.getName() + "'s board:");
			for (Team team : player.getScoreboard().getTeams())
				System.out.println("  team " + team.getName() + ": prefix '" + team.getPrefix() + "', suffix '"
						+ team.getSuffix() + "', colour " + team.getColor() + ", entries " + team.getEntries());
		}
		server.quit(bob);
		System.out.println("Alice received " + alice.received);
		System.out.println("Bob received " + bob.received);
	}
}
