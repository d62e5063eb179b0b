/*
 * Adapter for v1_13_R2 servers that builds group teams with prefixes, suffixes and team colours.
 */
package de.fenlelio.pp.version;

import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Scoreboard;

public class ScoreboardManager_v1_13_R2 implements IScoreboardManager {

    @Override
    public void loadTeams(Scoreboard sb, Player p) {
	registerTeamsWith_v1_13_Color(p, sb);
    }

}
