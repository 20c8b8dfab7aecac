// Stand-in for Brigadier (com.mojang.brigadier.Message): a text usable in command errors.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
