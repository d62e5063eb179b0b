package de.fenlelio.pp.version;

import de.fenlelio.pp.Main;

import java.util.HashMap;
import java.util.Objects;
import java.util.OptionalInt;
import java.util.SortedMap;
import java.util.UUID;
import java.util.function.ToIntFunction;

import me.lucko.luckperms.LuckPerms;
import me.lucko.luckperms.api.Contexts;
import me.lucko.luckperms.api.Group;
import me.lucko.luckperms.api.LuckPermsApi;
import me.lucko.luckperms.api.Node;
import me.lucko.luckperms.api.User;
import me.lucko.luckperms.api.caching.GroupData;
import me.lucko.luckperms.api.caching.MetaData;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

/**
 * Implementations are found by the class name ScoreboardManager_<server version> and created by
 * reflection.
 */
public interface IScoreboardManager extends Listener {

    /**
     * Method will setup Scoreboard for Version and call correct method<br>
     * For 1.13 Versions:<br>
     * {@link #registerTeamsWith_v1_13_Color(Player, Scoreboard)}<br>
     * For 1.8 Versions: {@link #registerTeamsWith_v1_8_R3(Player, Scoreboard)}
     */
    void loadTeams(Scoreboard sb, Player p);

    @EventHandler
    default void onLeave(PlayerQuitEvent e) {
	// Without this, later joins would keep adding entries to a departed player's board.
	IScoreboardManager.sbmap.remove(e.getPlayer().getUniqueId());
    }

    @EventHandler
    default void onChat(AsyncPlayerChatEvent e) {
	String msg = Main.getChatMessage(e.getPlayer(), e.getMessage());
	e.setFormat(msg);
    }

    /**
     * Interface fields are static and shared by every implementation and player.
     */
    HashMap<UUID, Scoreboard> sbmap = new HashMap<>();
    HashMap<UUID, HashMap<String, Group>> teamFromUUID = new HashMap<>();
    HashMap<Group, String> simpleTagFromGroup = new HashMap<>();

    /**
     * Unboxes prefix priority keys so the maximum can be taken.
     */
    ToIntFunction<Integer> toIntFunction = new ToIntFunction<Integer>() {

	@Override
	public int applyAsInt(Integer value) {
	    return value;
	}

    };

    /**
     * Instead of this method you could register the teams and prefixes with {@link #registerTeams(Player, Scoreboard)}
     */
    default void registerTeamsWith_v1_8_R3(Player p, Scoreboard sb) {
	registerTeams(p, sb);
    }

    /**
     * Instead of this method you could register the teams and prefixes with
     * {@link #registerTeams(Player, Scoreboard)} and {@link #register_v1_13_Color(Player, Scoreboard)}
     * 
     * Registers Teams like {@link #registerTeams(Player, Scoreboard)} and call {@link #register_v1_13_Color(Player, Scoreboard)}<br>
     * <code>registerTeams(p, sb);<br/>register_v1_13_Color(p, sb);</code>
     */
    default void registerTeamsWith_v1_13_Color(Player p, Scoreboard sb) {
	registerTeams(p, sb);
	register_v1_13_Color(p, sb);
    }

    /**
     * Rebuilds this player's mapping from team name to group, covering every LuckPerms group.
     */
    default void initGroups(Player p) {
	LuckPermsApi api = LuckPerms.getApi();
	teamFromUUID.remove(p.getUniqueId());
	HashMap<String, Group> groupFromTag = new HashMap<String, Group>();
	api.getGroups().stream().forEach(group -> groupFromTag.put(modifyToScoreboardGroup(group), group));
	teamFromUUID.put(p.getUniqueId(), groupFromTag);
    }

    /**
     * Assumes loadTeams already registered every group team on each board. It adds all online
     * players to the new board, then adds the new player to every stored board. A player whose tag
     * is "" stays out of the teams.
     */
    default void loadForOtherPlayers(Player p, Scoreboard sb) {
	for (Player p2 : Bukkit.getOnlinePlayers()) {
	    String teamTag = getTeamTabTag(p2);
	    if (!teamTag.isEmpty())
		sb.getTeam(teamTag).addEntry(p2.getName());
	}
	String teamTag = getTeamTabTag(p);
	for (Scoreboard sb2 : IScoreboardManager.sbmap.values())
	    if (!teamTag.isEmpty())
		sb2.getTeam(teamTag).addEntry(p.getName());
    }

    /**
     * Only sets colours. The teams must already exist, which is why registerTeamsWith_v1_13_Color
     * calls registerTeams first. Example: prefix "&cAdmin &7" → "§cAdmin §7" → colour '7'. With no
     * colour code the colour is 'f'.
     */
    default void register_v1_13_Color(Player p, Scoreboard sb) {
	Main.scoreboardStream = teamFromUUID.get(p.getUniqueId()).keySet().stream();
	Main.scoreboardStream.forEach(t -> {
	    MetaData meta = getMeta(p, t);
	    Team team = sb.getTeam(t);
	    String prefix = meta.getPrefix() == null ? "" : ChatColor.translateAlternateColorCodes('&', meta.getPrefix());
	    // team color is the last color code in the prefix
	    char code = 'f';
	    for (int i = 0; i < prefix.length(); i++) {
		if (prefix.charAt(i) == '§' && i + 1 < prefix.length() && "0123456789abcdef".indexOf(prefix.charAt(i + 1)) >= 0) {
		    code = prefix.charAt(i + 1);
		}
	    }
	    team.setColor(ChatColor.getByChar(code));
	});
    }

    default MetaData getMeta(Player p, String t) {
	Group group = teamFromUUID.get(p.getUniqueId()).get(t);
	return group.getCachedData().getMetaData(Contexts.global());
    }

    /**
     * Reuses an existing team of the same name, so it can be called again on the same board.
     */
    default void registerTeams(Player p, Scoreboard sb) {
	Main.scoreboardStream = teamFromUUID.get(p.getUniqueId()).keySet().stream();
	Main.scoreboardStream.forEach(t -> {
	    MetaData meta = getMeta(p, t);
	    Team team = sb.getTeam(t);
	    if (team == null)
		team = sb.registerNewTeam(t);
	    team.setPrefix(
	    meta.getPrefix() == null ? "" : ChatColor.translateAlternateColorCodes('&', meta.getPrefix()));
	    team.setSuffix(
	    meta.getSuffix() == null ? "" : ChatColor.translateAlternateColorCodes('&', meta.getSuffix()));
	});
    }

    /**
     * "ScoreboardManager_v1_13_R2" → "_v1_13_R2" → "v1_13_R2".
     */
    default String getVersion() {
	String simple = this.getClass().getSimpleName();
	simple = simple.replace("ScoreboardManager", "");
	simple = simple.substring(1);
	return simple;
    }

    /**
     * The team name is (Integer.MAX_VALUE − highest prefix priority) plus the group tag. Priority
     * 100 with tag "_3" gives "2147483547_3". A group without prefixes gets "0" plus its tag. The
     * tag keeps names distinct when priorities tie.
     */
    default String modifyToScoreboardGroup(Group g) {
	GroupData cachedData = g.getCachedData();
	MetaData metaData = cachedData.getMetaData(Contexts.global());
	SortedMap<Integer, String> prefixes = metaData.getPrefixes();
	OptionalInt oMaxPrio = prefixes.keySet().stream().mapToInt(toIntFunction).max();
	int maxPrio = oMaxPrio.orElse(Integer.MAX_VALUE);
	return String.valueOf(Integer.MAX_VALUE - maxPrio) + simpleTagFromGroup.get(g);
    }

    /**
     * Uses the same formula as modifyToScoreboardGroup, for the player's own group whose prefix
     * equals the player's resolved prefix. If several match, the last one wins. If none match, the
     * result is "".
     */
    default String getTeamTabTag(Player player) {
	LuckPermsApi api = LuckPerms.getApi();
	User user = api.getUser(player.getUniqueId());
	String result = "";
	String prefixUser = user.getCachedData().getMetaData(Contexts.global()).getPrefix();
	for (Node node : user.getOwnNodes()) {
	    if (node.isGroupNode()) {
		String groupName = node.getGroupName();
		Group group = api.getGroup(groupName);
		GroupData cachedData = group.getCachedData();
		MetaData metaData = cachedData.getMetaData(Contexts.global());
		if (Objects.equals(metaData.getPrefix(), prefixUser)) {
		    SortedMap<Integer, String> prefixes = metaData.getPrefixes();
		    OptionalInt oMaxPrio = prefixes.keySet().stream().mapToInt(toIntFunction).max();
		    int maxPrio = oMaxPrio.orElse(Integer.MAX_VALUE);
		    result = String.valueOf(Integer.MAX_VALUE - maxPrio) + simpleTagFromGroup.get(group);
		}
	    }
	}
	return result;
    }

}
