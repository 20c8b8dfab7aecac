/*
 * Registers /shopbuy, which applies a shop item chosen by a string id for the calling player's
 * team, optionally aimed at another online player. buy resolves the buyer's scoreboard team to its
 * TeamData, records any chosen target as the team's purchase selection, enforces the own-team rule
 * for buff ids, then dispatches the id to a Shop or WorldEventManager call. After any accepted id
 * it pushes the team's current points to each online team member whose client can receive the shop
 * update payload.
 */
package melbevel.battletotheend.commands;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.Team;

import melbevel.battletotheend.DebugSettings;
import melbevel.battletotheend.Shop;
import melbevel.battletotheend.WorldEventManager;
import melbevel.battletotheend.network.UpdateShopPayload;
import melbevel.battletotheend.team.TeamData;

public class ShopBuyCommand {

    public static void register() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {

            // Both executes hang off the same node chain: the one-argument form passes null as
            // target, which buy treats as the buyer itself, while EntityArgument.player resolves
            // the second argument to a single online player or fails before buy runs.
            dispatcher.register(
                    Commands.literal("shopbuy")
                            // /shopbuy <id>  -> applies to self
                            .then(Commands.argument("id", StringArgumentType.word())
                                    .executes(ctx -> buy(ctx, null))
                                    // /shopbuy <id> <target> -> applies to target (if allowed)
                                    .then(Commands.argument("target", EntityArgument.player())
                                            .executes(ctx -> buy(ctx, EntityArgument.getPlayer(ctx, "target")))
                                    )
                            )
            );
        });
    }

    /**
     * Returns 1 after a recognised id and 0 on each rejection; getPlayerOrException throws for
     * non-player sources, which Brigadier reports as a command error.
     */
    private static int buy(CommandContext<CommandSourceStack> ctx, ServerPlayer target) throws CommandSyntaxException {
        ServerPlayer buyer = ctx.getSource().getPlayerOrException();

        Team mcTeam = buyer.getTeam();
        if (mcTeam == null) {
            buyer.sendSystemMessage(Component.literal("You are not in a team."));
            return 0;
        }

        // The scoreboard team name is the lookup key; a player on a team with no matching TeamData
        // is refused here before any selection is stored.
        TeamData team = TeamData.getTeam(mcTeam.getName());
        if (team == null) {
            buyer.sendSystemMessage(Component.literal("TeamData not found."));
            return 0;
        }

        String id = StringArgumentType.getString(ctx, "id");
        // Apply to selected target if provided, else to buyer
                ServerPlayer affectedPlayer = (target != null) ? target : buyer;
        String affectedPlayerName = affectedPlayer.getName().getString();
        String buyerName = buyer.getName().getString();

                // An explicit target is stored for every id, even non-buffs and unknown ids, while
                // a buff without a target resets the selection to the buyer; a non-buff without a
                // target leaves any earlier /shopselect choice in place. This runs before the team
                // check, so the stored selection is already updated when that check refuses the
                // purchase.
                if (target != null) {
                        team.setSelectedPlayerForPurchase(buyer, target);
                } else if (isBuffItem(id)) {
                        team.setSelectedPlayerForPurchase(buyer, buyer);
                }

        // Buffs may only target the buyer's own team unless debug settings allow everyone
        if (isBuffItem(id) && !DebugSettings.canBuffEveryone() && !sameTeam(buyer, affectedPlayer)) {
            // sameTeam is false when either player lacks a team, so with the debug switch off a
            // buff aimed at a teamless player lands here; a buff with no target always passes,
            // since the buyer is compared with itself and its team was checked non-null above.
            buyer.sendSystemMessage(Component.literal("Buffs can only target your own team."));
            return 0;
        }

        switch (id) {
            case "DEBUG_COINS"         -> { // give 50 coins to the team (operators only)
                // Without gamemaster permission the reply is the same unknown-item message the
                // default branch sends, so the id behaves as if it did not exist; with it, 50
                // points are added directly to the team without going through Shop.
                if (!Commands.hasPermission(Commands.LEVEL_GAMEMASTERS).test(ctx.getSource())) {
                    ctx.getSource().sendFailure(Component.literal("Unknown item: " + id));
                    return 0;
                }
                team.points += 50;
            }
            case "inverted_controls"   -> Shop.buyInvertedControls(team, buyerName);
            case "tollwut"             -> Shop.buyTollwut(team, buyerName);
            case "zombie"              -> Shop.buyZombie(team, buyerName);
            case "breeze"              -> Shop.buyBreezes(team, buyerName);
            case "hole"                -> Shop.buyHole(team, buyerName);
            case "water"               -> Shop.replaceWithWater(team, buyerName);
            case "webbed"              -> Shop.buyWebbed(team, buyerName);
            case "tp"                  -> Shop.randomTp(team, buyerName);
            case "small"               -> Shop.buySmall(team, buyerName);
            case "randomstruct"        -> Shop.spawnRandStruct(team, buyerName);
            case "nojump"              -> Shop.buyNoJump(team, buyerName);
            case "bat"                 -> Shop.buyBat(team, buyerName);
            case "crystal"             -> Shop.buyEndCrystals(team, buyerName);
            case "downgrade"           -> Shop.buyDowngradeWeapons(team, buyerName);
            case "big"                 -> Shop.buyBig(team, buyerName);
            case "pacifist"            -> Shop.buyPacifist(team, buyerName);
            case "pollenallergie"      -> Shop.buyPollenAllergie(team, buyerName);
            case "corona"              -> Shop.buyCorona(team, buyerName);
            case "steal_items"         -> Shop.buyStealItems(team, buyerName);
            case "undead"              -> Shop.buyMonster(team, buyerName);
            case "illusioner"          -> Shop.buyIllusioner(team, buyerName);
            case "input_lag"           -> Shop.buyInputLag(team, buyerName);
            case "auto_walk"           -> Shop.buyAutoWalk(team, buyerName);
            case "glowing"             -> Shop.buyGlowing(team, buyerName);
            case "void_trail"          -> Shop.buyVoidTrail(team, buyerName);
            case "camera_control"      -> Shop.buyCameraControl(team, buyerName);
            case "shulker"             -> Shop.buyShulker(team, buyerName);
            case "spyplayer"           -> Shop.buySpyPlayer(team, buyerName);
            // spyinv is the one branch that takes the buyer as a player plus the affected player's
            // name, which is the buyer's own name when no target was given.
            case "spyinv"              -> Shop.buyViewInventory(team, buyer, affectedPlayerName);
            case "scout"               -> Shop.buyScoutMode(team, buyerName);
            case "oak_logs"            -> Shop.buyOakLogs(team, buyerName);
            case "steak"               -> Shop.buySteak(team, buyerName);
            case "extra_hearts"        -> Shop.buyExtraHearts(team, buyerName);
            case "up"                  -> Shop.buyUp(team, buyerName);
            case "speed"               -> Shop.buySpeed(team, buyerName);
            case "strength"            -> Shop.buyStrength(team, buyerName);
            case "elytra"              -> Shop.buyElytra(team, buyerName);
            case "slowfalling"         -> Shop.buySlowFalling(team, buyerName);
            case "villagerrabatt"      -> Shop.buyRabatt(team, buyerName);
            case "looting"             -> Shop.buyLooting(team, buyerName);
            case "efficiency"          -> Shop.buyEfficiency(team, buyerName);
            case "sharpness"           -> Shop.buySharpness(team, buyerName);
            case "lunge"               -> Shop.buyLunge(team, buyerName);
            case "wind_charges"        -> Shop.buyWindCharges(team, buyerName);
            case "teleport_to_player"  -> Shop.buyTeleportToPlayer(team, buyerName);
            case "invisibility"        -> Shop.buyInvisibility(team, buyerName);
            case "arrows"              -> Shop.buyArrows(team, buyerName);
            // These ids are forwarded with the id itself as the world event key, so each case
            // label equals the key string it passes.
            case "day_time"            -> WorldEventManager.buyWorldEventChance(team, buyerName, "day_time");
            case "night_time"          -> WorldEventManager.buyWorldEventChance(team, buyerName, "night_time");
            case "tiny_mobs"           -> WorldEventManager.buyWorldEventChance(team, buyerName, "tiny_mobs");
            case "fast_tick_rate"      -> WorldEventManager.buyWorldEventChance(team, buyerName, "fast_tick_rate");
            case "no_natural_regen"    -> WorldEventManager.buyWorldEventChance(team, buyerName, "no_natural_regen");
            case "strong_mobs"         -> WorldEventManager.buyWorldEventChance(team, buyerName, "strong_mobs");
            case "storm"               -> WorldEventManager.buyWorldEventChance(team, buyerName, "storm");
            case "shared_controls"     -> WorldEventManager.buyWorldEventChance(team, buyerName, "shared_controls");
            case "shadow_doubles"      -> WorldEventManager.buyWorldEventChance(team, buyerName, "shadow_doubles");
            case "meteors"             -> WorldEventManager.buyWorldEventChance(team, buyerName, "meteors");
            case "random_structures_event" -> WorldEventManager.buyWorldEventChance(team, buyerName, "random_structures_event");
            case "nether_corruption"   -> WorldEventManager.buyWorldEventChance(team, buyerName, "nether_corruption");
            case "laser_eyes"          -> WorldEventManager.buyWorldEventChance(team, buyerName, "laser_eyes");
            case "moon_gravity"        -> WorldEventManager.buyWorldEventChance(team, buyerName, "moon_gravity");
            case "team_backpack"       -> Shop.buyTeamBackpack(team, buyerName);
            case "infinite_range"      -> Shop.buyInfiniteRange(team, buyerName);
            case "jumpboost"           -> Shop.buyJumpBoost(team, buyerName);
            case "iron_golem"          -> Shop.buyIronGolem(team, buyerName);
            case "happy_ghast"         -> Shop.buyHappyGhast(team, buyerName);
            case "haste"               -> Shop.buyHaste(team, buyerName);
            case "ice_platform"        -> Shop.buyIcePlatform(team, buyerName);
            // Unlisted ids return 0 here and skip the points sync below; ids match
            // case-sensitively, so a differently cased id is unknown.
            default -> {
                ctx.getSource().sendFailure(Component.literal("Unknown item: " + id));
                return 0;
            }
        }

        // Runs for every accepted id, whether or not the Shop call changed the points, so each
        // online member's shop display shows the team total as it stands after the purchase.
        syncShopPointsToTeam(ctx.getSource().getServer(), team);
        return 1;
    }

    /**
     * Team members are stored by name, so offline members come back null from the player list and
     * are skipped; players whose client has not registered UpdateShopPayload are skipped too.
     */
    private static void syncShopPointsToTeam(MinecraftServer server, TeamData teamData) {
        if (teamData == null || teamData.team == null) {
            return;
        }

        for (String playerName : teamData.team.getPlayers()) {
            ServerPlayer teamPlayer = server.getPlayerList().getPlayerByName(playerName);
            if (teamPlayer == null) {
                continue;
            }

            if (ServerPlayNetworking.canSend(teamPlayer, UpdateShopPayload.TYPE)) {
                ServerPlayNetworking.send(teamPlayer, new UpdateShopPayload(teamData.points));
            }
        }
    }

    // Buffs = items restricted to targets on the buyer's own team
    private static boolean isBuffItem(String id) {
        // Every id here also has a branch in buy; adding a buff means adding it in both places, or
        // it is either refused as unknown after the checks or sold without the own-team rule.
        return switch (id) {
            case "oak_logs", "steak", "wind_charges", "arrows", "elytra", "speed", "strength",
                 "slowfalling", "villagerrabatt", "looting", "efficiency", "sharpness",
                 "lunge", "extra_hearts", "up", "teleport_to_player", "invisibility",
                 "jumpboost", "iron_golem", "happy_ghast", "haste", "ice_platform", "infinite_range" -> true;
            default -> false;
        };
    }

    private static boolean sameTeam(ServerPlayer a, ServerPlayer b) {
        if (a == null || b == null) return false;
        Team ta = a.getTeam();
        Team tb = b.getTeam();
        if (ta == null || tb == null) return false;
        // Team names are compared ignoring case, so two teams whose names differ only in case
        // count as the same team here.
        return ta.getName().equalsIgnoreCase(tb.getName());
    }

    
}
