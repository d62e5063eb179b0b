// Stand-in for the LuckPerms plugin: implements the LuckPerms API (me.lucko.luckperms:luckperms-api)
// for the members this project calls, over groups with prefixes and suffixes by priority and users
// with their groups. Contexts are ignored.
package standin;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

import me.lucko.luckperms.LuckPerms;
import me.lucko.luckperms.api.Group;
import me.lucko.luckperms.api.LuckPermsApi;
import me.lucko.luckperms.api.Node;
import me.lucko.luckperms.api.User;
import me.lucko.luckperms.api.caching.CachedData;
import me.lucko.luckperms.api.caching.GroupData;
import me.lucko.luckperms.api.caching.MetaData;
import me.lucko.luckperms.api.caching.UserData;

public final class LuckPermsPlugin {
	private final Map<String, Group> groups = new LinkedHashMap<>();
	private final Map<String, SortedMap<Integer, String>> prefixes = new HashMap<>();
	private final Map<String, SortedMap<Integer, String>> suffixes = new HashMap<>();
	private final Map<UUID, User> users = new HashMap<>();

	/** Starts an empty plugin and makes LuckPerms.getApi() return its API. */
	public static LuckPermsPlugin register() throws ReflectiveOperationException {
		LuckPermsPlugin plugin = new LuckPermsPlugin();
		Method registerProvider = LuckPerms.class.getDeclaredMethod("registerProvider", LuckPermsApi.class);
		registerProvider.setAccessible(true);
		registerProvider.invoke(null, proxy(LuckPermsApi.class, (method, args) -> {
			switch (method) {
			case "getGroups":
				return new LinkedHashSet<>(plugin.groups.values());
			case "getGroup":
				return plugin.groups.get(args[0]);
			case "getUser":
				return plugin.users.get(args[0]);
			default:
				// Any other API method throws here, where LuckPerms answers it.
				throw new UnsupportedOperationException(method);
			}
		}));
		return plugin;
	}

	public LuckPermsPlugin prefix(String group, int priority, String prefix) {
		group(group);
		prefixes.get(group).put(priority, prefix);
		return this;
	}

	public LuckPermsPlugin suffix(String group, int priority, String suffix) {
		group(group);
		suffixes.get(group).put(priority, suffix);
		return this;
	}

	/** The user's prefix and suffix are the highest-priority ones over all of the user's groups. */
	public LuckPermsPlugin user(UUID uuid, String... groupNames) {
		users.put(uuid, proxy(User.class, (method, args) -> {
			if (method.equals("getOwnNodes"))
				return Arrays.stream(groupNames).map(LuckPermsPlugin::groupNode).collect(Collectors.toList());
			SortedMap<Integer, String> userPrefixes = new TreeMap<>();
			SortedMap<Integer, String> userSuffixes = new TreeMap<>();
			for (String group : groupNames) {
				userPrefixes.putAll(prefixes.get(group));
				// Only the user's directly named groups count; LuckPerms also follows each group's
				// parent groups.
				userSuffixes.putAll(suffixes.get(group));
			}
			return cachedData(UserData.class, method, userPrefixes, userSuffixes);
		}));
		return this;
	}

	private void group(String name) {
		groups.computeIfAbsent(name, n -> {
			prefixes.put(n, new TreeMap<>());
			suffixes.put(n, new TreeMap<>());
			return proxy(Group.class, (method, args) -> cachedData(GroupData.class, method, prefixes.get(n), suffixes.get(n)));
		});
	}

	private static Node groupNode(String group) {
		return proxy(Node.class, (method, args) -> {
			switch (method) {
			case "isGroupNode":
				return true;
			case "getGroupName":
				return group;
			default:
				throw new UnsupportedOperationException(method);
			}
		});
	}

	/** Answers getCachedData() with data whose meta has the given prefixes and suffixes. */
	private static Object cachedData(Class<? extends CachedData> type, String method, SortedMap<Integer, String> prefixes,
			SortedMap<Integer, String> suffixes) {
		if (!method.equals("getCachedData"))
			throw new UnsupportedOperationException(method);
		MetaData meta = proxy(MetaData.class, (metaMethod, args) -> {
			switch (metaMethod) {
			case "getPrefixes":
				// The lowest priority comes first here, where LuckPerms orders prefixes from the
				// highest down.
				return prefixes;
			case "getPrefix":
				return prefixes.isEmpty() ? null : prefixes.get(prefixes.lastKey());
			case "getSuffix":
				return suffixes.isEmpty() ? null : suffixes.get(suffixes.lastKey());
			default:
				throw new UnsupportedOperationException(metaMethod);
			}
		});
		return proxy(type, (dataMethod, args) -> {
			if (!dataMethod.equals("getMetaData"))
				throw new UnsupportedOperationException(dataMethod);
			return meta;
		});
	}

	/** An object of the type that answers each call by its method's name; equal only to itself. */
	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, BiFunction<String, Object[], Object> answer) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (self, method, args) -> {
			switch (method.getName()) {
			case "hashCode":
				return System.identityHashCode(self);
			case "equals":
				return self == args[0];
			case "toString":
				return type.getSimpleName();
			default:
				return answer.apply(method.getName(), args);
			}
		});
	}
}
