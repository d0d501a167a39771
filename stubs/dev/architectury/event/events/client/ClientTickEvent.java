// Stand-in for Architectury's ClientTickEvent: CLIENT_POST is fired by the stand-in client after each tick.
package dev.architectury.event.events.client;

import dev.architectury.event.Event;

import net.minecraft.client.Minecraft;

public interface ClientTickEvent<T> {
    Event<Client> CLIENT_POST = new Event<>();

    interface Client { void tick(Minecraft instance); }
}
