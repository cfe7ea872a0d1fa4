package com.peldeto.controlflex.binding;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * Which actions the controller holds on right now, shared by the game and GUI paths: active game
 * actions (their keys are held down), active GUI actions, one-shots to release on the next tick
 * (game and GUI), and game actions held on past their one-shot ("sustain held", e.g. a jump kept
 * down while swimming up).
 */
public final class ActionStateTracker {

    private final Set<String> activeGame = new LinkedHashSet<>();
    private final Set<String> activeGui = new LinkedHashSet<>();
    private final Set<String> pendingGame = new LinkedHashSet<>();
    private final Set<String> pendingGui = new LinkedHashSet<>();
    private final Set<String> sustainHeld = new LinkedHashSet<>();

    public boolean isGameActionActive(String actionId) { return activeGame.contains(actionId); }
    public void addActiveGameAction(String actionId) { activeGame.add(actionId); }
    public void removeActiveGameAction(String actionId) { activeGame.remove(actionId); }
    public boolean hasActiveGameActions() { return !activeGame.isEmpty(); }

    /** The live set: removing through its iterator deactivates the action. */
    public Set<String> getActiveGameActions() { return activeGame; }

    public boolean isGuiActionActive(String actionId) { return activeGui.contains(actionId); }
    public void addActiveGuiAction(String actionId) { activeGui.add(actionId); }
    public void removeActiveGuiAction(String actionId) { activeGui.remove(actionId); }
    public Set<String> getActiveGuiActions() { return activeGui; }

    public void addPendingRelease(String actionId) { pendingGame.add(actionId); }
    public void addPendingGuiRelease(String actionId) { pendingGui.add(actionId); }

    public void addSustainHeld(String actionId) { sustainHeld.add(actionId); }
    public void removeSustainHeld(String actionId) { sustainHeld.remove(actionId); }
    public boolean isSustainHeld(String actionId) { return sustainHeld.contains(actionId); }

    /** Hands every queued game one-shot to {@code release} once and empties the queue. */
    public void processPendingReleases(Consumer<String> release) {
        drain(pendingGame, release);
    }

    /** Hands every queued GUI one-shot to {@code release} once and empties the queue. */
    public void processPendingGuiReleases(Consumer<String> release) {
        drain(pendingGui, release);
    }

    private static void drain(Set<String> queue, Consumer<String> release) {
        // Copied first: a release may queue the same action again for the next tick.
        List<String> ids = new ArrayList<>(queue);
        queue.clear();
        ids.forEach(release);
    }

    /**
     * Forgets every game action; returns those that were still active, whose keys the caller
     * must release since no combo will do it any more.
     */
    public Set<String> clearAllGame() {
        return clearAllGameExcept(id -> false);
    }

    /**
     * Forgets every game action {@code keep} rejects (active, queued and sustain held); returns
     * the active ones so dropped, for the caller to release.
     */
    public Set<String> clearAllGameExcept(Predicate<String> keep) {
        Set<String> dropped = new LinkedHashSet<>();
        for (String id : activeGame) {
            if (!keep.test(id)) dropped.add(id);
        }
        activeGame.removeAll(dropped);
        pendingGame.removeIf(keep.negate());
        sustainHeld.removeIf(keep.negate());
        return dropped;
    }

    public void clearAllGui() {
        activeGui.clear();
        pendingGui.clear();
    }

    @Override
    public String toString() {
        return "ActionStateTracker{game=" + activeGame + ", gui=" + activeGui + ", pending=" + pendingGame
                + ", pendingGui=" + pendingGui + ", sustain=" + sustainHeld + "}";
    }
}
