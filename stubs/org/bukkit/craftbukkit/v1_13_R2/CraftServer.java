// Stand-in for the server of version v1_13_R2: its package tells the plugin the version.
package org.bukkit.craftbukkit.v1_13_R2;

public class CraftServer extends org.bukkit.Server {
}
