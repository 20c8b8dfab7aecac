// Stand-in for Brigadier (com.mojang.brigadier.context.StringRange): a start/end span of the input.
package com.mojang.brigadier.context;

public record StringRange(int start, int end) {
}
