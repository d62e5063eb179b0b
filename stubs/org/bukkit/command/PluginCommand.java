// Stand-in for the Bukkit API: a command of plugin.yml.
package org.bukkit.command;

public class PluginCommand extends Command {
	private TabExecutor executor;

	public PluginCommand(String name) {
		super(name);
	}

	public TabExecutor getExecutor() {
		return executor;
	}

	public void setExecutor(TabExecutor executor) {
		this.executor = executor;
	}
}
