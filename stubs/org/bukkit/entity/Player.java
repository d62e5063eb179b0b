// Stand-in for the Bukkit API: keeps what the player received.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.scoreboard.Scoreboard;

public class Player implements CommandSender {
	public final List<String> received = new ArrayList<>();
	private final String name;
	private Scoreboard scoreboard;

	public Player(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** From the name, as on an offline-mode server. */
	public UUID getUniqueId() {
		return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
	}

	public Scoreboard getScoreboard() {
		return scoreboard;
	}

	public void setScoreboard(Scoreboard scoreboard) {
		this.scoreboard = scoreboard;
	}

	@Override
	public void sendMessage(String message) {
		received.add(message);
	}
}
