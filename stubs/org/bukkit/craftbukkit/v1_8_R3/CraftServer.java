// Stand-in for the server of version v1_8_R3: its package tells the plugin the version.
package org.bukkit.craftbukkit.v1_8_R3;

public class CraftServer extends org.bukkit.Server {
}
