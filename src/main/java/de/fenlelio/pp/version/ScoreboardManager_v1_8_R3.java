/*
 * Adapter for v1_8_R3 servers that builds group teams with prefixes and suffixes but no colours.
 */
package de.fenlelio.pp.version;

import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Scoreboard;

public class ScoreboardManager_v1_8_R3 implements IScoreboardManager {

    @Override
    public void loadTeams(Scoreboard sb, Player p) {
	registerTeamsWith_v1_8_R3(p, sb);
    }

}
