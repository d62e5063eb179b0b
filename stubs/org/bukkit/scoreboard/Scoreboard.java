// Stand-in for the Bukkit API: its teams, sorted by name as
// the tab list shows them.
package org.bukkit.scoreboard;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

public class Scoreboard {
	private final Map<String, Team> teams = new TreeMap<>();

	public Team getTeam(String name) {
		return teams.get(name);
	}

	public Team registerNewTeam(String name) {
		Team team = new Team(name);
		teams.put(name, team);
		return team;
	}

	public Collection<Team> getTeams() {
		return teams.values();
	}
}
