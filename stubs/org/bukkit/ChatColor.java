// Stand-in for the Bukkit API: colour and format codes.
package org.bukkit;

public enum ChatColor {
	BLACK('0'), DARK_BLUE('1'), DARK_GREEN('2'), DARK_AQUA('3'), DARK_RED('4'), DARK_PURPLE('5'), GOLD('6'),
	GRAY('7'), DARK_GRAY('8'), BLUE('9'), GREEN('a'), AQUA('b'), RED('c'), LIGHT_PURPLE('d'), YELLOW('e'),
	WHITE('f'), MAGIC('k'), BOLD('l'), STRIKETHROUGH('m'), UNDERLINE('n'), ITALIC('o'), RESET('r');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	public static ChatColor getByChar(char code) {
		for (ChatColor color : values())
			if (color.code == code)
				return color;
		return null;
	}

	/** The alt char followed by a valid code becomes '§' and the code. */
	public static String translateAlternateColorCodes(char altColorChar, String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i + 1 < chars.length; i++) {
			char code = Character.toLowerCase(chars[i + 1]);
			if (chars[i] == altColorChar && getByChar(code) != null) {
				chars[i] = '§';
				chars[i + 1] = code;
			}
		}
		return new String(chars);
	}
}
