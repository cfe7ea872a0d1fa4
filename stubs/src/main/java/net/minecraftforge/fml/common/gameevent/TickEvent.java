package net.minecraftforge.fml.common.gameevent;

/** Stand-in for the 1.12-era Forge tick event: its phase, and the client tick. */
public class TickEvent {

    public enum Phase { START, END }

    public final Phase phase;

    public TickEvent(Phase phase) {
        this.phase = phase;
    }

    /** Posted at the start and at the end of each client tick. */
    public static class ClientTickEvent extends TickEvent {
        public ClientTickEvent(Phase phase) {
            super(phase);
        }
    }
}
