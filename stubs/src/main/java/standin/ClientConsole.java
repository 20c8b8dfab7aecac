// Stand-in host: the client's console lines (HOST.md): key presses, held movement keys, mouse clicks, scrolling, typing and
// mouse movement go through the client's input path; `screen`, `hud`, `input` and `fog` print what the client shows.
package standin;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor.Drawn;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.renderer.fog.FogData;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Input;

public final class ClientConsole {
    private static final Minecraft MINECRAFT = Minecraft.getInstance();

    private ClientConsole() {}

    // True when the line is a client line (handled here).
    public static boolean handle(String line) {
        String[] a = line.split("\\s+");
        if (!List.of("key", "hold", "click", "scroll", "type", "keypress", "look", "screen", "hud", "input", "fog").contains(a[0])) {
            return false;
        }
        if (MINECRAFT.player == null) {
            Transcript.println("[client] not in a world");
            return true;
        }
        try {
            Client.frame();
            switch (a[0]) {
                case "key" -> key(a[1]);
                case "hold" -> hold(a[1], a[2].equals("on"));
                case "click" -> click(Double.parseDouble(a[1]), Double.parseDouble(a[2]), a.length > 3 && a[3].equals("right") ? 1 : 0);
                case "scroll" -> scroll(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
                case "type" -> type(line.substring(line.indexOf(' ') + 1));
                case "keypress" -> press(InputConstants.Type.KEYSYM.getOrCreate(Integer.parseInt(a[1])));
                case "look" -> look(Double.parseDouble(a[1]), Double.parseDouble(a[2]));
                case "screen" -> printScreen();
                case "hud" -> printHud();
                case "input" -> printInput();
                case "fog" -> printFog();
                default -> { }
            }
        } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
            Transcript.println("[client] bad line: " + line);
        }
        return true;
    }

    private static void key(String name) {
        for (KeyMapping mapping : MINECRAFT.options.keyMappings) {
            if (mapping.getName().equals(name)) {
                press(InputConstants.getKey(mapping.saveString()));
                return;
            }
        }
        Transcript.println("[client] no key mapping " + name);
    }

    // One press and release of a key: to the open screen, else to the key mappings bound to it.
    private static void press(InputConstants.Key key) {
        if (key.getType() == InputConstants.Type.MOUSE) {
            button(key.getValue());
        } else if (MINECRAFT.screen != null) {
            // Only keyPressed reaches the open screen here, unlike the game's keyboard handler,
            // which also sends keyReleased when the key comes up, so a screen that acts on release
            // sees nothing.
            MINECRAFT.screen.keyPressed(new KeyEvent(key.getValue(), 0, 0));
        } else {
            KeyMapping.set(key, true);
            KeyMapping.click(key);
            KeyMapping.set(key, false);
        }
    }

    private static void hold(String which, boolean down) {
        KeyMapping mapping = switch (which) {
            case "up" -> MINECRAFT.options.keyUp;
            case "down" -> MINECRAFT.options.keyDown;
            case "left" -> MINECRAFT.options.keyLeft;
            case "right" -> MINECRAFT.options.keyRight;
            case "jump" -> MINECRAFT.options.keyJump;
            case "shift" -> MINECRAFT.options.keyShift;
            case "sprint" -> MINECRAFT.options.keySprint;
            case "drop" -> MINECRAFT.options.keyDrop;
            default -> null;
        };
        if (mapping == null) {
            Transcript.println("[client] no movement key " + which);
            return;
        }
        mapping.setDown(down);
    }

    // GUI coordinates (as `screen` prints them) to the window's pixels, where the mouse handler keeps the cursor.
    private static void moveCursor(double x, double y) {
        if (MINECRAFT.screen == null) return;
        Window window = MINECRAFT.getWindow();
        MINECRAFT.mouseHandler.onMove(window.handle(), x * window.getWidth() / window.getGuiScaledWidth(),
            y * window.getHeight() / window.getGuiScaledHeight());
    }

    private static void click(double x, double y, int button) {
        moveCursor(x, y);
        button(button);
    }

    private static void button(int button) {
        long window = MINECRAFT.getWindow().handle();
        MINECRAFT.mouseHandler.onButton(window, new MouseButtonInfo(button, 0), 1);
        MINECRAFT.mouseHandler.onButton(window, new MouseButtonInfo(button, 0), 0);
    }

    private static void scroll(double x, double y, double amount) {
        moveCursor(x, y);
        MINECRAFT.mouseHandler.onScroll(MINECRAFT.getWindow().handle(), 0.0D, amount);
    }

    private static void type(String text) {
        if (MINECRAFT.screen == null) return;
        text.codePoints().forEach(c -> MINECRAFT.screen.charTyped(new CharacterEvent(c, 0)));
    }

    private static void look(double dx, double dy) {
        MINECRAFT.mouseHandler.onMove(MINECRAFT.getWindow().handle(), MINECRAFT.mouseHandler.xpos() + dx, MINECRAFT.mouseHandler.ypos() + dy);
        MINECRAFT.mouseHandler.handleAccumulatedMovement();
        Transcript.println(String.format(Locale.ROOT, "[look] yaw %.2f pitch %.2f", MINECRAFT.player.getYRot(), MINECRAFT.player.getXRot()));
    }

    private static void printScreen() {
        Transcript.println("[screen] " + (MINECRAFT.screen == null ? "none" : MINECRAFT.screen.getClass().getSimpleName()));
        printDrawn(MINECRAFT.gameRenderer.lastScreen());
    }

    private static void printHud() {
        for (Map.Entry<Identifier, List<Drawn>> element : MINECRAFT.gameRenderer.lastHud().entrySet()) {
            if (element.getValue().stream().anyMatch(d -> !d.kind().equals("fill"))) {
                Transcript.println("[hud] " + element.getKey());
                printDrawn(element.getValue());
            }
        }
    }

    // Texts, textures, sprites, items and outlines (fills left out); a text drawn a character at a time is joined up.
    private static void printDrawn(List<Drawn> drawn) {
        Drawn text = null;
        for (Drawn d : drawn) {
            if (text != null && d.kind().equals("text") && d.y() == text.y() && Math.abs(d.x() - (text.x() + text.w())) <= 1) {
                text = new Drawn("text", text.what() + d.what(), text.x(), text.y(), d.x() + d.w() - text.x(), text.h(), text.color());
                continue;
            }
            if (text != null) print(text);
            text = null;
            if (d.kind().equals("text")) {
                text = d;
            } else if (!d.kind().equals("fill")) {
                print(d);
            }
        }
        if (text != null) print(text);
    }

    private static void print(Drawn d) {
        String where = d.x() + "," + d.y() + " " + d.w() + "x" + d.h();
        switch (d.kind()) {
            case "text" -> Transcript.println(String.format("  text %s #%08X \"%s\"", where, d.color(), d.what()));
            case "outline" -> Transcript.println(String.format("  outline %s #%08X", where, d.color()));
            default -> Transcript.println("  " + d.kind() + " " + where + " " + d.what());
        }
    }

    private static void printInput() {
        Input in = MINECRAFT.player.input.keyPresses;
        Transcript.println(String.format(Locale.ROOT,
            "[input] forward=%b backward=%b left=%b right=%b jump=%b shift=%b sprint=%b move=%s camera=%s",
            in.forward(), in.backward(), in.left(), in.right(), in.jump(), in.shift(), in.sprint(),
            MINECRAFT.player.input.getMoveVector(), MINECRAFT.options.getCameraType().name().toLowerCase(Locale.ROOT)));
    }

    private static void printFog() {
        FogData fog = MINECRAFT.gameRenderer.lastFog();
        Transcript.println(String.format(Locale.ROOT,
            "[fog] environmental %.1f-%.1f render-distance %.1f-%.1f sky %.1f cloud %.1f color %.2f,%.2f,%.2f,%.2f",
            fog.environmentalStart, fog.environmentalEnd, fog.renderDistanceStart, fog.renderDistanceEnd, fog.skyEnd,
            fog.cloudEnd, fog.color.x, fog.color.y, fog.color.z, fog.color.w));
    }
}
