// Stand-in for the Bukkit API.
package org.bukkit.scoreboard;

import java.util.LinkedHashSet;
import java.util.Set;

import org.bukkit.ChatColor;

public class Team {
	private final String name;
	private final Set<String> entries = new LinkedHashSet<>();
	private String prefix = "";
	private String suffix = "";
	private ChatColor color;

	Team(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Set<String> getEntries() {
		return entries;
	}

	/**
	 * Bukkit first removes the entry from its other team on the same board; this does not.
	 */
	public void addEntry(String entry) {
		entries.add(entry);
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public ChatColor getColor() {
		return color;
	}

	public void setColor(ChatColor color) {
		this.color = color;
	}
}
