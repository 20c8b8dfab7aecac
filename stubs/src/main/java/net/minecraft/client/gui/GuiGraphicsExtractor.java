// Stand-in for Minecraft 26.1 (net.minecraft.client.gui.GuiGraphicsExtractor): records each text, texture, fill and item
// drawn, at its GUI position after the pose, clipped by the scissor; fully transparent colours draw nothing; a missing
// mod texture prints once.
package net.minecraft.client.gui;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public class GuiGraphicsExtractor {
    private static final Set<Identifier> REPORTED_MISSING = new HashSet<>();
    private final int width;
    private final int height;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final Deque<int[]> scissors = new ArrayDeque<>();
    private final List<Drawn> drawn = new ArrayList<>();

    // kind: text, texture, sprite, item, fill, outline; what: the text, texture id or item; box in GUI pixels.
    public record Drawn(String kind, String what, int x, int y, int w, int h, int color) {
    }

    public GuiGraphicsExtractor(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public Matrix3x2fStack pose() { return pose; }

    public List<Drawn> drawn() { return drawn; }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        if ((color >>> 24) == 0) return;
        record("fill", "", Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1), color);
    }

    public void outline(int x, int y, int w, int h, int color) {
        if ((color >>> 24) == 0) return;
        record("outline", "", x, y, w, h, color);
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        if ((color >>> 24) == 0 || text.isEmpty()) return;
        // The shadow flag is ignored; the game draws a darker copy one pixel down and right when
        // it is set.
        record("text", text, x, y, font.width(text), font.lineHeight, color);
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        if ((color >>> 24) == 0) return;
        record("text", text.getString(), x, y, font.width(text), font.lineHeight, color);
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int w, int h,
            int uWidth, int vHeight, int textureWidth, int textureHeight) {
        checkTexture(texture);
        // Only the texture and on-screen box are recorded; u, v and the sizes that choose the part
        // of the texture the game draws are ignored.
        record("texture", texture.toString(), x, y, w, h, -1);
    }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int w, int h) {
        record("sprite", sprite.toString(), x, y, w, h, -1);
    }

    public void item(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) return;
        record("item", stack.getCount() + " " + stack.getItem(), x, y, 16, 16, -1);
    }

    public void fakeItem(ItemStack stack, int x, int y) {
        item(stack, x, y);
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
        int[] box = transformed(x1, y1, x2 - x1, y2 - y1);
        int[] outer = scissors.peek();
        if (outer != null) box = intersect(box, outer);
        scissors.push(box);
    }

    public void disableScissor() {
        // With nothing pushed this throws NoSuchElementException, where the game's scissor stack
        // throws IllegalStateException on underflow.
        scissors.pop();
    }

    private void record(String kind, String what, int x, int y, int w, int h, int color) {
        int[] box = transformed(x, y, w, h);
        int[] clip = scissors.isEmpty() ? new int[] {0, 0, width, height} : scissors.peek();
        int[] visible = intersect(box, clip);
        if (visible[2] <= 0 || visible[3] <= 0) return;
        drawn.add(new Drawn(kind, what, box[0], box[1], box[2], box[3], color));
    }

    // {x, y, w, h} of the box after the pose.
    private int[] transformed(int x, int y, int w, int h) {
        Vector2f a = pose.transformPosition(x, y, new Vector2f());
        Vector2f b = pose.transformPosition(x + w, y + h, new Vector2f());
        int x1 = Math.round(Math.min(a.x, b.x));
        int y1 = Math.round(Math.min(a.y, b.y));
        return new int[] {x1, y1, Math.round(Math.max(a.x, b.x)) - x1, Math.round(Math.max(a.y, b.y)) - y1};
    }

    private static int[] intersect(int[] a, int[] b) {
        int x1 = Math.max(a[0], b[0]);
        int y1 = Math.max(a[1], b[1]);
        int x2 = Math.min(a[0] + a[2], b[0] + b[2]);
        int y2 = Math.min(a[1] + a[3], b[1] + b[3]);
        return new int[] {x1, y1, x2 - x1, y2 - y1};
    }

    // Vanilla textures come with the game; a mod texture must be on the class path under assets/.
    private static void checkTexture(Identifier texture) {
        if (texture.getNamespace().equals(Identifier.DEFAULT_NAMESPACE)) return;
        if (Minecraft.getInstance().getResourceManager().getResource(texture).isPresent()) return;
        if (REPORTED_MISSING.add(texture)) standin.Transcript.println("[missing texture] " + texture);
    }
}
