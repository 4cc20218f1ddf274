// Stand-in for Forge (the host, not served here): the base of every event. Dispatch is the
// neoforged bus's, so an event is one of its events; a cancellable one also implements its
// ICancellableEvent, which gives setCanceled and isCanceled.
package net.minecraftforge.eventbus.api;

public abstract class Event extends net.neoforged.bus.api.Event {
}
