/*
 * Switches the client's UI text between English and German. Callers always pass a key and the
 * English text; while German is on, the key is looked up in one of three fixed tables, and the
 * English text is used whenever the key is absent. Toggling flips one static flag and sends the
 * new choice to the server as a LanguagePayload. The flag starts as English each time the class
 * loads.
 */
package melbevel.battletotheend.client;

import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;

import melbevel.battletotheend.network.LanguagePayload;

public class ClientLanguage {
    /**
     * Only toggle changes this flag; every lookup method checks it first.
     */
    private static boolean german = false;

    public static boolean isGerman() {
        return german;
    }

    /**
     * The new choice is sent right away; syncToServer can also be called on its own to send the
     * current value again.
     */
    public static void toggle() {
        german = !german;
        syncToServer();
    }

    public static void syncToServer() {
        Minecraft client = Minecraft.getInstance();
        // When there is no connection, nothing is sent, but the flag has already changed, so the
        // choice applies locally and reaches the server only on a later syncToServer call.
        if (client == null || client.getConnection() == null) return;
        // The server receives 1 for German and 0 for English.
        ClientPlayNetworking.send(new LanguagePayload(german ? 1 : 0));
    }

    /**
     * Example: tr("shop.purchase", "Buy") returns "Kaufen" in German mode and "Buy" otherwise; an
     * unknown key also falls back to the English text, never to null or the key itself.
     */
    public static String tr(String key, String english) {
        if (!german) return english;
        return TEXTS.getOrDefault(key, english);
    }

    /**
     * Looked up by shop item id rather than by UI key, so the id must match the one the shop uses
     * exactly.
     */
    public static String shopDescription(String id, String english) {
        if (!german) return english;
        return SHOP_DESCRIPTIONS.getOrDefault(id, english);
    }

    /**
     * Same fallback rule as tr, keyed by milestone id.
     */
    public static String milestoneDescription(String id, String english) {
        if (!german) return english;
        return MILESTONE_DESCRIPTIONS.getOrDefault(id, english);
    }

    /**
     * German UI strings grouped by key prefix: language toggle, link tooltips, config screen, shop
     * screen and the info page. Map.ofEntries rejects duplicate keys during class initialization
     * and builds an immutable map, so each key may appear only once and entries cannot be added at
     * runtime. Several values keep English game terms such as "Buffs" or "Cooldown" on purpose as
     * the shown text. Leading or trailing spaces matter: "shop.completed_by" ends with one and
     * "shop.tooltip.two_debuffs" and "shop.tooltip.worldevent_chance" start with one, because
     * callers join them to a name or a number. The tooltip keys do not always repeat their label
     * key's suffix (buff_anyone versus buff_everyone), so each must match its caller exactly.
     */
    private static final Map<String, String> TEXTS = Map.ofEntries(
            Map.entry("language.tooltip", "Sprache wechseln"),
            Map.entry("language.label", "DEU"),
            Map.entry("tooltip.discord", "Meinem Discord-Server beitreten"),
            Map.entry("tooltip.kofi", "Wenn du spenden möchtest"),
            Map.entry("config.title", "CONFIG"),
            Map.entry("config.sabotage_anyone", "Sabotiere jeden"),
            Map.entry("config.pvp", "PvP"),
            Map.entry("config.double_achievement_points", "Doppelte Advancement-Punkte"),
            Map.entry("config.world_events", "World Events"),
            Map.entry("config.buff_anyone", "Buff jeden"),
            Map.entry("config.death_points", "Punkte beim Tod"),
            Map.entry("config.seconds_between_challenges", "Sekunden zwischen Challenges"),
            Map.entry("config.game_started", "Spiel läuft bereits."),
            Map.entry("config.not_ready", "Noch nicht alle Spieler haben ein Team gewählt."),
            Map.entry("config.join_team", "Trete Team bei"),
            Map.entry("config.tooltip.sabotage_anyone", "Erlaubt Debuffs auf eigene Teammates."),
            Map.entry("config.tooltip.pvp", "Erlaubt andere Spieler anzugreifen."),
            Map.entry("config.tooltip.double_achievement_points", "Minecraft-Advancement-Punkte werden verdoppelt."),
            Map.entry("config.tooltip.world_events", "!!!Erst nach ein paar Runden empfohlen!!! Aktiviert World Events"),
            Map.entry("config.tooltip.buff_everyone", "Erlaubt Buffs auf Spieler aus allen Teams."),
            Map.entry("config.tooltip.death_points", "Punkte, die alle anderen Teams beim Tod eines Spielers bekommen."),
            Map.entry("config.tooltip.seconds_between_challenges", "Sekunden bis zur nächsten Challenge nach dem Ende einer Challenge."),
            Map.entry("shop.buffs", "Buffs"),
            Map.entry("shop.debuffs", "Debuffs"),
            Map.entry("shop.world_events", "World Events"),
            Map.entry("shop.milestones", "Milestones"),
            Map.entry("shop.info", "Info"),
            Map.entry("shop.purchase", "Kaufen"),
            Map.entry("shop.recent", "Recent"),
            Map.entry("shop.no_purchases", "Noch keine Käufe"),
            Map.entry("shop.duration", "Dauer"),
            Map.entry("shop.cooldown", "Cooldown"),
            Map.entry("shop.completed_by", "Abgeschlossen von "),
            Map.entry("shop.open", "Offen"),
            Map.entry("shop.done", "erledigt"),
            Map.entry("shop.points_each", "+10 je Block"),
            Map.entry("shop.tooltip.no_debuffs", "Keine aktiven Debuffs"),
            Map.entry("shop.tooltip.sabotage_anyone", "Aktiviere Sabotiere jeden, um eigene Teammates zu sabotieren."),
            Map.entry("shop.tooltip.buff_everyone", "Aktiviere Buff jeden, um Spieler aus anderen Teams zu buffen."),
            Map.entry("shop.tooltip.no_target", "Dieses Item braucht kein Ziel."),
            Map.entry("shop.tooltip.purchase_blocked", "Kauf blockiert"),
            Map.entry("shop.tooltip.disabled", "Deaktiviert"),
            Map.entry("shop.tooltip.worldevent_chance", " pro Minute für World Event"),
            Map.entry("shop.tooltip.select_target", "Wähle einen Zielspieler aus."),
            Map.entry("shop.tooltip.two_debuffs", " hat bereits zwei aktive Debuffs."),
            Map.entry("info.goal.title", "Ziel:"),
            Map.entry("info.goal.body", "Besiege als erstes Team den Enderdrachen. Mit Twist."),
            Map.entry("info.points.title", "Punkte:"),
            Map.entry("info.points.body", "Sammelt Punkte durch Advancements, Challenges und Milestones."),
            Map.entry("info.challenges.title", "Challenges:"),
            Map.entry("info.challenges.body", "Zeit-Challenges starten im Spiel. Teams können Punkte verdienen."),
            Map.entry("info.challenges.example", "Beispiel: Sammle in 5 Minuten die meisten XP."),
            Map.entry("info.buffs.title", "Buffs:"),
            Map.entry("info.buffs.body", "Nutze Punkte, um deinem Team zu helfen."),
            Map.entry("info.debuffs.title", "Debuffs:"),
            Map.entry("info.debuffs.body", "Nutze Punkte, um andere Teams zu sabotieren. Maximal 2 Debuffs pro Spieler.")
    );

    /**
     * German descriptions for shop items, keyed by item id; sabotage effects, item and potion
     * rewards, utility items and world events share this one table. The ids are used as they
     * stand, some in German such as "tollwut" or "villagerrabatt", and a missing id simply shows
     * the caller's English text. Numbers inside the text (counts, effect levels, tick rate) are
     * only display text here and must be kept in step with whatever the shop actually does.
     */
    private static final Map<String, String> SHOP_DESCRIPTIONS = Map.ofEntries(
            Map.entry("undead", "Spieler brennt in direktem Sonnenlicht"),
            Map.entry("tollwut", "Spieler wird von nahen Mobs angegriffen"),
            Map.entry("zombie", "5 Zombies spawnen beim Spieler"),
            Map.entry("tp", "Teleportiert den Spieler zufällig"),
            Map.entry("small", "Schrumpft den Spieler für kurze Zeit"),
            Map.entry("big", "Vergrößert den Spieler für kurze Zeit"),
            Map.entry("hole", "Entfernt Blöcke unter dem Spieler"),
            Map.entry("water", "Ersetzt Blöcke um den Spieler mit Wasser"),
            Map.entry("webbed", "Erzeugt einen hohlen Spinnweben-Käfig"),
            Map.entry("nojump", "Verhindert, dass der Spieler springt"),
            Map.entry("bat", "Zwingt den Spieler auf einer Fledermaus zu reiten"),
            Map.entry("crystal", "Spawnt 10 End Crystals im End"),
            Map.entry("pacifist", "Spieler kann kurz nicht angreifen"),
            Map.entry("pollenallergie", "Pflanzen und Blätter verursachen Schaden"),
            Map.entry("illusioner", "Spawnt einen Illusioner beim Spieler"),
            Map.entry("steal_items", "Allays stehlen bis zu 5 Inventar-Slots"),
            Map.entry("shulker", "Spawnt einen Shulker beim Spieler"),
            Map.entry("breeze", "5 Breezes spawnen beim Spieler"),
            Map.entry("downgrade", "Tools und Rüstung verlieren Haltbarkeit"),
            Map.entry("corona", "Nahe Entities verursachen Schaden"),
            Map.entry("input_lag", "Verzögert einige Eingaben des Spielers"),
            Map.entry("inverted_controls", "Kehrt Steuerung und Maus um"),
            Map.entry("auto_walk", "Zwingt den Spieler nach vorne zu laufen"),
            Map.entry("glowing", "Lässt den Spieler leuchten"),
            Map.entry("void_trail", "Löscht Blocksäulen, auf denen der Spieler steht"),
            Map.entry("camera_control", "Verhindert Kamerabewegung"),
            Map.entry("oak_logs", "+32 Oak Logs"),
            Map.entry("steak", "+16 Steaks"),
            Map.entry("wind_charges", "+16 Wind Charges"),
            Map.entry("arrows", "+16 Pfeile"),
            Map.entry("elytra", "Elytra mit 40 Haltbarkeit"),
            Map.entry("speed", "Speed V"),
            Map.entry("slowfalling", "Slow Falling"),
            Map.entry("strength", "Strength II"),
            Map.entry("villagerrabatt", "Hero of the Village III"),
            Map.entry("extra_hearts", "+5 maximale Herzen"),
            Map.entry("jumpboost", "Jump Boost V"),
            Map.entry("haste", "Haste X"),
            Map.entry("iron_golem", "Spawnt einen Iron Golem"),
            Map.entry("looting", "Verzaubert Main-Hand-Item mit Looting I"),
            Map.entry("sharpness", "Verzaubert Main-Hand-Item mit Sharpness II"),
            Map.entry("efficiency", "Verzaubert Main-Hand-Item mit Efficiency III"),
            Map.entry("lunge", "Verzaubert Main-Hand-Item mit Lunge IV"),
            Map.entry("scout", "Beobachte einen Spieler und spawne einen Klon"),
            Map.entry("spyinv", "Öffnet das Inventar eines Zielspielers"),
            Map.entry("up", "Teleportiert dich an die Oberfläche"),
            Map.entry("invisibility", "Macht den Spieler unsichtbar"),
            Map.entry("teleport_to_player", "Teleportiert dich zum ausgewählten Spieler"),
            Map.entry("team_backpack", "Öffnet den Backpack, andere Teams bekommen +1 Punkt"),
            Map.entry("infinite_range", "Erhöht die Reichweite"),
            Map.entry("ice_platform", "Spawnt eine 5x5 Eisplattform unter dem Spieler"),
            Map.entry("happy_ghast", "Spawnt einen Happy Ghast mit Team-Harness"),
            Map.entry("random_structures_event", "4 Spawns mit 15 Sekunden Abstand"),
            Map.entry("meteors", "Meteore"),
            Map.entry("storm", "Wind schiebt Entities und friert die Welt langsam ein"),
            Map.entry("shadow_doubles", "Alle bekommen einen verzögerten gefährlichen Doppelgänger"),
            Map.entry("nether_corruption", "Korrumpiert die Dimension um Spieler herum"),
            Map.entry("tiny_mobs", "Alle Mobs werden kurz klein"),
            Map.entry("fast_tick_rate", "Setzt die Server-Tickrate auf 80"),
            Map.entry("no_natural_regen", "Deaktiviert natürliche Regeneration"),
            Map.entry("strong_mobs", "Alle Mobs bekommen Strength II"),
            Map.entry("day_time", "Setzt die Weltzeit auf Tag"),
            Map.entry("night_time", "Setzt die Weltzeit auf Nacht"),
            Map.entry("shared_controls", "Alle Spieler teilen die summierten Bewegungseingaben"),
            Map.entry("laser_eyes", "Zerstört angeschaute Blöcke und schiebt Entities weg"),
            Map.entry("moon_gravity", "Niedrige Schwerkraft für alle Entities, ohne Fallschaden")
    );

    /**
     * German milestone descriptions keyed by milestone id; all but "mineral_blocks" describe being
     * the first team to reach something, while "mineral_blocks" pays per block and goes with the
     * "shop.points_each" label.
     */
    private static final Map<String, String> MILESTONE_DESCRIPTIONS = Map.ofEntries(
            Map.entry("first_diamond", "Erstes Team, das Diamanten erhält"),
            Map.entry("first_amethyst", "Erstes Team, das Amethyst erhält"),
            Map.entry("first_nether", "Erstes Team im Nether"),
            Map.entry("first_fortress", "Erstes Team in einer Nether Fortress"),
            Map.entry("first_end", "Erstes Team im End"),
            Map.entry("first_ender_eye", "Erstes Team mit einem Eye of Ender"),
            Map.entry("first_blaze_rod", "Erstes Team mit einer Blaze Rod"),
            Map.entry("first_potion", "Erstes Team mit einer Potion"),
            Map.entry("first_bastion", "Erstes Team in einer Bastion"),
            Map.entry("first_minecart_travel", "Erstes Team, das mit einem Minecart fährt"),
            Map.entry("first_enchanting_table", "Erstes Team, das einen Enchanting Table craftet"),
            Map.entry("first_netherite", "Erstes Team, das Netherite erhält"),
            Map.entry("mineral_blocks", "Jeder Mineralblock gibt separat Punkte")
    );
}
