// Test-only stand-in for a server whose version has no scoreboard manager.
package org.bukkit.craftbukkit.v1_12_R1;

public class CraftServer extends org.bukkit.Server {
}
