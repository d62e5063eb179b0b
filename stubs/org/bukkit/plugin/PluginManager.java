// Stand-in for the Bukkit API and server: event handlers.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private final List<Handler> handlers = new ArrayList<>();

	private static class Handler {
		final Listener listener;
		final Method method;
		final JavaPlugin plugin;

		Handler(Listener listener, Method method, JavaPlugin plugin) {
			this.listener = listener;
			this.method = method;
			this.plugin = plugin;
		}
	}

	/** Every public method marked @EventHandler, interface default methods included. */
	public void registerEvents(Listener listener, JavaPlugin plugin) {
		// Unlike Bukkit, skips non-public handler methods and doesn't require the plugin to be
		// enabled.
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class)) {
				method.setAccessible(true);
				handlers.add(new Handler(listener, method, plugin));
			}
		}
		handlers.sort(Comparator.comparing(handler -> handler.method.getAnnotation(EventHandler.class).priority()));
	}

	public void disablePlugin(JavaPlugin plugin) {
		plugin.setEnabled(false);
		handlers.removeIf(handler -> handler.plugin == plugin);
	}

	/** Hands the event to its handlers from LOWEST to MONITOR. */
	public <T> T callEvent(T event) {
		for (Handler handler : handlers) {
			if (handler.method.getParameterTypes()[0].isInstance(event)) {
				try {
					handler.method.invoke(handler.listener, event);
				} catch (InvocationTargetException e) {
					// Rethrows a handler's exception, where Bukkit logs it and carries on.
					throw new RuntimeException(e.getCause());
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return event;
	}
}
