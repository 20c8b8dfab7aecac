/*
 * Delays actions by a number of server ticks using an internal counter that advances only on
 * unpaused ticks. Due tasks are removed from the list before any of them runs. Tasks scheduled
 * while tasks are running go into a separate buffer and join the main list once the run is over.
 */
package melbevel.battletotheend;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.MinecraftServer;

public class Scheduler {
    private record Task(int targetTick, Runnable action) {}

    private static final List<Task> tasks = new ArrayList<>();

    private static final List<Task> pendingTasks = new ArrayList<>();
    /**
     * Counts only unpaused ticks seen by tick(), so delays measure active game time.
     */
    private static int currentTick = 0;
    private static boolean ticking = false;

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(Scheduler::tick);
    }

    /**
     * Called at currentTick 100 with 5, the target is 105 and the action runs on the fifth
     * unpaused tick from now. A delay of 0 or less runs on the next tick.
     */
    public static void runAfter(int ticks, Runnable action) {
        Task task = new Task(currentTick + ticks, action);
        // A task scheduled from inside a running action waits in pendingTasks and is merged after
        // the loop, so at the earliest it runs on the following tick.
        if (ticking) {
            pendingTasks.add(task);
        } else {
            tasks.add(task);
        }
    }

    private static void tick(MinecraftServer server) {
        if (GamePauseManager.isPaused()) {
            return;
        }

        currentTick++;
        ticking = true;

        List<Task> dueTasks = new ArrayList<>();
        // Due tasks are gathered first and run afterwards, so no action runs while removeIf is
        // walking the list.
        tasks.removeIf(task -> {
            if (currentTick < task.targetTick) {
                return false;
            }

            dueTasks.add(task);
            return true;
        });

        for (Task task : dueTasks) {
            task.action.run();
        }

        ticking = false;

        if (!pendingTasks.isEmpty()) {
            tasks.addAll(pendingTasks);
            pendingTasks.clear();
        }
    }
}
