/*
 * Shows short-lived floating popups built from display entities through server commands, and
 * outlines broken blocks with particles. A popup is an invisible block_display that carries
 * passengers: white concrete panels forming a plus sign, optional seven-segment digits, and an
 * item_display icon. After the summon, scheduled tasks lift the root each tick and shrink every
 * piece toward it for 30 ticks. A last task then removes all entities with the popup's tags.
 * Command work is skipped while BTTE.mainServer is null.
 */
package melbevel.battletotheend.challenges;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import melbevel.battletotheend.BTTE;
import melbevel.battletotheend.Scheduler;

public final class ChallengeWorldPopupSender {
    private ChallengeWorldPopupSender() {
    }

    /**
     * Centres the popup on the block horizontally and 1.02 above its base, so pos (10, 64, -3)
     * gives (10.5, 65.02, -2.5).
     */
    public static void sendToTeam(ServerPlayer source, BlockPos pos, int amount, String iconKey) {
        sendToTeam(source, new Vec3(pos.getX() + 0.5, pos.getY() + 1.02, pos.getZ() + 0.5), amount, iconKey);
    }

    public static void sendBlockBreakOutline(ServerPlayer source, BlockPos pos) {
        if (source == null || !(source.level() instanceof ServerLevel level)) return;

        // The box is inset 0.08 from each face of the block cell.
        double minX = pos.getX() + 0.08;
        double minY = pos.getY() + 0.08;
        double minZ = pos.getZ() + 0.08;
        double maxX = pos.getX() + 0.92;
        double maxY = pos.getY() + 0.92;
        double maxZ = pos.getZ() + 0.92;

        // Seven samples per edge (t = 0 to 1 in sixths) along all twelve box edges, four per axis,
        // make 84 particles per call, with corners repeated.
        for (int i = 0; i <= 6; i++) {
            double t = i / 6.0;
            double x = minX + (maxX - minX) * t;
            double y = minY + (maxY - minY) * t;
            double z = minZ + (maxZ - minZ) * t;

            particle(level, x, minY, minZ);
            particle(level, x, minY, maxZ);
            particle(level, x, maxY, minZ);
            particle(level, x, maxY, maxZ);

            particle(level, minX, y, minZ);
            particle(level, minX, y, maxZ);
            particle(level, maxX, y, minZ);
            particle(level, maxX, y, maxZ);

            particle(level, minX, minY, z);
            particle(level, minX, maxY, z);
            particle(level, maxX, minY, z);
            particle(level, maxX, maxY, z);
        }
    }

    public static void sendToTeam(ServerPlayer source, Entity entity, int amount, String iconKey) {
        // The popup starts 0.35 above the top of the entity's bounding box.
        sendToTeam(source, entity.position().add(0, entity.getBbHeight() + 0.35, 0), amount, iconKey);
    }

    private static void sendToTeam(ServerPlayer source, Vec3 pos, int amount, String iconKey) {
        // Needs a source player on a team. The amount is raised to at least 1, so zero or negative
        // amounts still draw as 1.
        if (source == null || source.getTeam() == null || BTTE.mainServer == null) return;
        spawnDisplayParticle(source, pos, Math.max(1, amount), iconKey);
    }

    private static void spawnDisplayParticle(ServerPlayer source, Vec3 pos, int amount, String iconKey) {
        // The random UUID makes the tags unique to this popup, so teleports, scale updates and
        // cleanup never reach another live popup's entities.
        String tag = "btte_progress_" + UUID.randomUUID().toString().replace("-", "");
        String pieceTag = tag + "_piece";
        String itemTag = tag + "_item";
        PopupShape shape = displayShape(amount, iconKey, pieceTag, itemTag);
        // The root shows air, so it draws nothing itself. Its passengers ride it, so one teleport
        // of the root moves the whole popup.
        String summonCommand = "summon minecraft:block_display "
                + pos.x() + " " + pos.y() + " " + pos.z()
                + " {Tags:[\"" + tag + "\"],billboard:\"vertical\",block_state:{Name:\"minecraft:air\"},Passengers:["
                + shape.passengers() + "]}";

        BTTE.mainServer.getCommands().performPrefixedCommand(BTTE.mainServer.createCommandSourceStack(), summonCommand);

        // One lift per tick for 30 ticks at 0.022 each gives a total rise of 0.66 blocks.
        for (int tick = 1; tick <= 30; tick++) {
            Scheduler.runAfter(tick, () -> runCommand("execute as @e[type=minecraft:block_display,tag=" + tag + ",limit=1] at @s run tp @s ~ ~0.022 ~"));
        }

        // Cubic ease-out from 1 to 0.03. At tick 15, eased = 1 - 0.5^3 = 0.875 and scale = 1 -
        // 0.875 * 0.97 = 0.15125, so most of the shrink happens early.
        for (int tick = 1; tick <= 30; tick++) {
            double progress = tick / 30.0;
            double eased = 1.0 - Math.pow(1.0 - progress, 3.0);
            double scale = 1.0 - eased * 0.97;
            scheduleScale(shape, tick, scale);
        }

        // Cleanup waits four ticks past the last scale step.
        Scheduler.runAfter(34, () -> {
            if (BTTE.mainServer == null) return;
            cleanupDisplayParticle(tag, pieceTag, itemTag);
        });
    }

    private static void cleanupDisplayParticle(String rootTag, String pieceTag, String itemTag) {
        if (BTTE.mainServer == null) return;

        List<Entity> toRemove = new ArrayList<>();
        for (ServerLevel level : BTTE.mainServer.getAllLevels()) {
            for (Entity entity : level.getAllEntities()) {
                if (!entity.entityTags().contains(rootTag)
                        && !entity.entityTags().contains(pieceTag)
                        && !entity.entityTags().contains(itemTag)) continue;
                // Removal waits until the scan is over, so nothing is discarded while
                // getAllEntities is being iterated.
                toRemove.add(entity);
            }
        }

        for (Entity entity : toRemove) {
            // Passengers carry the piece or item tag, so after being ejected they are discarded on
            // their own turn in this loop.
            entity.ejectPassengers();
            entity.discard();
        }
    }

    private static PopupShape displayShape(int amount, String iconKey, String pieceTag, String itemTag) {
        List<String> passengers = new ArrayList<>();
        List<DisplayPiece> pieces = new ArrayList<>();
        addPlusDisplays(passengers, pieces, pieceTag);
        // cursorX is the left edge of the next digit, and each digit takes 0.4.
        double cursorX = -0.22;

        if (shouldShowAmount(iconKey)) {
            String amountText = String.valueOf(Math.max(1, amount));
            for (int i = 0; i < amountText.length(); i++) {
                addDigitDisplays(passengers, pieces, pieceTag, amountText.charAt(i), cursorX);
                cursorX += 0.4;
            }
        }

        // Example: amount 12 puts the digits at -0.22 and 0.18, leaves the cursor at 0.58 and
        // places the icon at 0.70. With no digits, the icon sits at 0.20.
        double itemX = shouldShowAmount(iconKey) ? cursorX + 0.12 : cursorX + 0.42;
        DisplayPiece item = DisplayPiece.item(itemTag, iconItemId(iconKey), itemX, 0.17, 1.0);
        passengers.add(item.nbt(1.0));
        pieces.add(item);
        return new PopupShape(String.join(",", passengers), pieces);
    }

    private static void addPlusDisplays(List<String> passengers, List<DisplayPiece> pieces, String pieceTag) {
        // Five 0.16 squares: the middle one at (-0.56, 0.17) and one on each side, offset by
        // exactly 0.16 so they touch.
        addBlock(passengers, pieces, pieceTag, -0.56, 0.17, 0.16, 0.16);
        addBlock(passengers, pieces, pieceTag, -0.72, 0.17, 0.16, 0.16);
        addBlock(passengers, pieces, pieceTag, -0.40, 0.17, 0.16, 0.16);
        addBlock(passengers, pieces, pieceTag, -0.56, 0.33, 0.16, 0.16);
        addBlock(passengers, pieces, pieceTag, -0.56, 0.01, 0.16, 0.16);
    }

    private static void addDigitDisplays(List<String> passengers, List<DisplayPiece> pieces, String pieceTag, char digit, double x) {
        boolean[] segments = digitSegments(digit);
        if (segments[0]) addBlock(passengers, pieces, pieceTag, x + 0.08, 0.34, 0.24, 0.07);
        if (segments[1]) addBlock(passengers, pieces, pieceTag, x + 0.30, 0.20, 0.07, 0.22);
        if (segments[2]) addBlock(passengers, pieces, pieceTag, x + 0.30, -0.04, 0.07, 0.22);
        if (segments[3]) addBlock(passengers, pieces, pieceTag, x + 0.08, -0.16, 0.24, 0.07);
        if (segments[4]) addBlock(passengers, pieces, pieceTag, x - 0.04, -0.04, 0.07, 0.22);
        if (segments[5]) addBlock(passengers, pieces, pieceTag, x - 0.04, 0.20, 0.07, 0.22);
        if (segments[6]) addBlock(passengers, pieces, pieceTag, x + 0.08, 0.09, 0.24, 0.07);
    }

    private static void addBlock(List<String> passengers, List<DisplayPiece> pieces, String tag, double x, double y, double width, double height) {
        // Besides the shared group tag, each block gets a unique tag ending in its index in
        // pieces, because each scale update targets one entity by that tag.
        DisplayPiece piece = DisplayPiece.block(tag, tag + "_" + pieces.size(), x, y, width, height);
        passengers.add(piece.nbt(1.0));
        pieces.add(piece);
    }

    // Seven-segment order: top, upper right, lower right, bottom, lower left, upper left, middle.
    private static boolean[] digitSegments(char digit) {
        return switch (digit) {
            case '0' -> new boolean[]{true, true, true, true, true, true, false};
            case '1' -> new boolean[]{false, true, true, false, false, false, false};
            case '2' -> new boolean[]{true, true, false, true, true, false, true};
            case '3' -> new boolean[]{true, true, true, true, false, false, true};
            case '4' -> new boolean[]{false, true, true, false, false, true, true};
            case '5' -> new boolean[]{true, false, true, true, false, true, true};
            case '6' -> new boolean[]{true, false, true, true, true, true, true};
            case '7' -> new boolean[]{true, true, true, false, false, false, false};
            case '8' -> new boolean[]{true, true, true, true, true, true, true};
            case '9' -> new boolean[]{true, true, true, true, false, true, true};
            default -> new boolean[]{false, false, false, false, false, false, false};
        };
    }

    private static String iconItemId(String iconKey) {
        // Only the part of the key before the first ':' picks the item, so 'xp:amount' gives an
        // experience bottle. Unknown or null keys give a filled map.
        return switch (baseIconKey(iconKey)) {
            case "diamond_ore" -> "minecraft:diamond_ore";
            case "deepslate_diamond_ore" -> "minecraft:deepslate_diamond_ore";
            case "diamond_block" -> "minecraft:diamond_block";
            case "iron_ore" -> "minecraft:iron_ore";
            case "deepslate_iron_ore" -> "minecraft:deepslate_iron_ore";
            case "iron_block" -> "minecraft:iron_block";
            case "gold_block" -> "minecraft:gold_block";
            case "emerald_block" -> "minecraft:emerald_block";
            case "sword" -> "minecraft:iron_sword";
            case "diamond_pickaxe" -> "minecraft:diamond_pickaxe";
            case "crafting_table" -> "minecraft:crafting_table";
            case "xp" -> "minecraft:experience_bottle";
            case "speed" -> "minecraft:sugar";
            case "spawner" -> "minecraft:spawner";
            case "player_off_map" -> "minecraft:filled_map";
            default -> "minecraft:filled_map";
        };
    }

    private static boolean shouldShowAmount(String iconKey) {
        // Digits appear only with an ':amount' flag or an 'xp' base key, so a plain 'diamond_ore'
        // popup shows just the plus sign and the icon.
        return hasFlag(iconKey, "amount") || "xp".equals(baseIconKey(iconKey));
    }

    private static String baseIconKey(String iconKey) {
        if (iconKey == null) return "";
        int separator = iconKey.indexOf(':');
        return separator >= 0 ? iconKey.substring(0, separator) : iconKey;
    }

    private static boolean hasFlag(String iconKey, String flag) {
        return iconKey != null && iconKey.contains(":" + flag);
    }

    private static String format(double value) {
        // Locale.ROOT keeps '.' as the decimal separator whatever the default locale, since the
        // numbers go into command NBT.
        return String.format(Locale.ROOT, "%.4f", value);
    }

    private static void scheduleScale(PopupShape shape, int delayTicks, double scale) {
        Scheduler.runAfter(delayTicks, () -> {
            for (DisplayPiece piece : shape.pieces()) {
                runCommand("data merge entity @e[type=" + piece.entityType() + ",tag=" + piece.uniqueTag()
                        + ",limit=1] " + piece.transformNbt(scale));
            }
        });
    }

    private static void runCommand(String command) {
        if (BTTE.mainServer == null) return;
        BTTE.mainServer.getCommands().performPrefixedCommand(BTTE.mainServer.createCommandSourceStack(), command);
    }

    private static void particle(ServerLevel level, double x, double y, double z) {
        level.sendParticles(ParticleTypes.HAPPY_VILLAGER, x, y, z, 1, 0, 0, 0, 0);
    }

    private record PopupShape(String passengers, List<DisplayPiece> pieces) {
    }

    /**
     * x and y offset the piece from the root. For an item, width and height both hold its scale.
     */
    private record DisplayPiece(String entityType, String groupTag, String uniqueTag, String itemId,
                                double x, double y, double width, double height, boolean item) {
        static DisplayPiece block(String groupTag, String uniqueTag, double x, double y, double width, double height) {
            return new DisplayPiece("minecraft:block_display", groupTag, uniqueTag, "", x, y, width, height, false);
        }

        static DisplayPiece item(String tag, String itemId, double x, double y, double scale) {
            return new DisplayPiece("minecraft:item_display", tag, tag, itemId, x, y, scale, scale, true);
        }

        /**
         * substring(1) drops the leading '{' of transformNbt so its fields join this compound, and
         * its closing '}' ends the compound.
         */
        String nbt(double scale) {
            if (item) {
                return "{id:\"minecraft:item_display\",Tags:[\"" + groupTag + "\",\"" + uniqueTag + "\"],"
                        + "item:{id:\"" + itemId + "\",count:1},item_display:\"none\",billboard:\"vertical\","
                        + transformNbt(scale).substring(1);
            }
            return "{id:\"minecraft:block_display\",Tags:[\"" + groupTag + "\",\"" + uniqueTag + "\"],"
                    + "block_state:{Name:\"minecraft:white_concrete\"},billboard:\"vertical\","
                    + transformNbt(scale).substring(1);
        }

        /**
         * Builds a row-major 4x4 matrix with width, height and depth on the diagonal and x, y in
         * the translation column, all times scale, so shrinking also draws each piece toward the
         * root.
         */
        String transformNbt(double scale) {
            double scaledX = x * scale;
            double scaledY = y * scale;
            double scaledW = width * scale;
            double scaledH = height * scale;
            // Blocks get a 0.020 depth so they render as flat panels. Items use their width, so
            // they scale evenly on all three axes.
            double zScale = (item ? width : 0.020) * scale;
            return "{transformation:[" + format(scaledW) + "f,0.0000f,0.0000f," + format(scaledX) + "f,"
                    + "0.0000f," + format(scaledH) + "f,0.0000f," + format(scaledY) + "f,"
                    + "0.0000f,0.0000f," + format(zScale) + "f,"
                    + "0.0000f,0.0000f,0.0000f,0.0000f,1.0000f]}";
        }
    }
}
