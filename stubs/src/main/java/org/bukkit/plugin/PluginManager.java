// Stand-in for Bukkit's PluginManager: registers listeners either way and hands them each event.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerListener;

public class PluginManager
{
  private record Handler(EventPriority priority, Listener listener, Method method)
  {
  }

  private final List<Handler> handlers = new ArrayList<>();

  /**
   * The type, priority and plugin are ignored: every listener registered this way gets its
   * onPlayerJoin at MONITOR, where the old Bukkit API used the given type and priority.
   */
  public void registerEvent(Event.Type type, Listener listener, Event.Priority priority, Plugin plugin)
  {
    try
    {
      Method method = PlayerListener.class.getMethod("onPlayerJoin", PlayerJoinEvent.class);
      addHandler(new Handler(EventPriority.MONITOR, listener, method));
    }
    catch (NoSuchMethodException e)
    {
      throw new IllegalStateException(e);
    }
  }

  public void registerEvents(Listener listener, Plugin plugin)
  {
    for (Method method : listener.getClass().getMethods())
    {
      EventHandler annotation = method.getAnnotation(EventHandler.class);
      if (annotation != null && method.getParameterCount() == 1)
      {
        addHandler(new Handler(annotation.priority(), listener, method));
      }
    }
  }

  public void callEvent(Event event)
  {
    for (Handler handler : new ArrayList<>(handlers))
    {
      if (handler.method().getParameterTypes()[0].isInstance(event))
      {
        try
        {
          handler.method().invoke(handler.listener(), event);
        }
        catch (ReflectiveOperationException e)
        {
          Logger.getLogger("Minecraft").log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName()
              + " to " + handler.listener().getClass().getName(), e.getCause());
        }
      }
    }
  }

  private void addHandler(Handler handler)
  {
    handlers.add(handler);
    handlers.sort(Comparator.comparing(Handler::priority));
  }
}
