// Stand-in for Minecraft 26.1 (net.minecraft.client.input.CharacterEvent): a typed character.
package net.minecraft.client.input;

public record CharacterEvent(int codepoint, int modifiers) {
    public String codepointAsString() {
        return Character.toString(codepoint);
    }
}
