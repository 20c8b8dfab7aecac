// Stand-in for Brigadier (com.mojang.brigadier.LiteralMessage): a plain string message.
package com.mojang.brigadier;

public class LiteralMessage implements Message {
    private final String string;

    public LiteralMessage(String string) { this.string = string; }

    @Override
    public String getString() { return string; }
}
