/*
 * Runs the join routine for each player who enters the server. It stores the server in BTTE,
 * restores the player's saved team and, once only, applies gamerules if the game timer is not
 * running. Next it tries to open the explanation screen through a custom packet and always sends a
 * clickable chat link as a fallback. It ends by syncing config state twice, once now and once five
 * scheduler ticks later.
 */
package melbevel.battletotheend;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import melbevel.battletotheend.commands.ConfigCommand;
import melbevel.battletotheend.network.OpenExplanationPayload;

public class PlayerJoinEvent {
    /**
     * Static and never reset, so the gamerule setup runs at most once for as long as this class
     * stays loaded.
     */
    private static boolean configCreated = false;

    public static void register() {
        ServerPlayerEvents.JOIN.register(player -> {
            MinecraftServer server = player.level().getServer();
            if (server == null) {
                return;
            }
            BTTE.mainServer = server;
            WorldStateManager.applySavedTeam(player);
            // If the first joins happen while the timer runs, setup is put off until a join occurs
            // with the timer stopped.
            if (!configCreated && !GameTimer.isRunning()) {
                configCreated = true;
                setupConfig(server);
            }
            openExplanation(player);
            sendExplanationFallbackMessage(player);
            // The tag stays on the entity, so the check keeps it from being added again on later
            // joins.
            if (!player.entityTags().contains("welcome")) {
                player.addTag("welcome");
            }

            ConfigCommand.syncConfigState(server);

            // Sync once more after 5 ticks.
            Scheduler.runAfter(5, () -> ConfigCommand.syncConfigState(server));
        });
    }

    /**
     * Commands run with the server's own command source. The rules turn off command feedback, turn
     * on keepInventory and hide advancement announcements.
     */
    private static void setupConfig(MinecraftServer server) {
        server.overworld();
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), "gamerule send_command_feedback false");
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), "gamerule keep_inventory true");
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), "gamerule minecraft:show_advancement_messages false");
    }

    private static void openExplanation(ServerPlayer player) {
        // canSend is false for a client that has not registered this payload channel. Such a
        // player only sees the chat fallback.
        if (!ServerPlayNetworking.canSend(player, OpenExplanationPayload.TYPE)) {
            return;
        }
        ServerPlayNetworking.send(player, new OpenExplanationPayload(0));
    }

    private static void sendExplanationFallbackMessage(ServerPlayer player) {
        boolean german = PlayerLanguageManager.isGerman(player);
        // The text follows the language the client reported through PlayerLanguageManager; English
        // is the default.
        String prefix = german ? "Explanation aus Versehen geschlossen? " : "Closed the explanation by accident? ";
        String hover = german ? "Öffne die Dragon Hunt Rivals Explanation" : "Open the Dragon Hunt Rivals explanation";
        // The bracketed part runs /explanation when clicked, so the screen can be reopened after
        // it is closed.
        player.sendSystemMessage(Component.literal(prefix)
            .withStyle(ChatFormatting.GRAY)
            .append(Component.literal("[Explanation]")
                .withStyle(style -> style
                    .withColor(ChatFormatting.LIGHT_PURPLE)
                    .withBold(true)
                    .withClickEvent(new ClickEvent.RunCommand("/explanation"))
                    .withHoverEvent(new HoverEvent.ShowText(Component.literal(hover)))
                )));
    }

    private static void sendWelcomeMessage(final ServerPlayer player) {
        player.sendSystemMessage(Component.literal("\n".repeat(24)));
        player.sendSystemMessage(Component.literal("[Mod by ModAuthor] UI-Design by UiDesigner")
            .withStyle(ChatFormatting.DARK_AQUA, ChatFormatting.BOLD));
        player.sendSystemMessage(Component.literal("/btte for shop and more")
            .withStyle(ChatFormatting.DARK_AQUA, ChatFormatting.BOLD));
        player.sendSystemMessage(Component.literal(""));
    }

}
