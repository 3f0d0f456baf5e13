// Stand-in for Forge 47 (host): posted before the first-person hand is drawn; cancel to hide it.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

@Cancelable
public class RenderHandEvent extends Event {
}
