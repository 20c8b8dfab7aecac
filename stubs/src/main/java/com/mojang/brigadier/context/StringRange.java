// Stand-in for Brigadier (com.mojang.brigadier.context.StringRange): a start/end span of the input.
package com.mojang.brigadier.context;

public record StringRange(int start, int end) {
    public int getStart() { return start; }
    public int getEnd() { return end; }
    public String get(String string) { return string.substring(start, end); }
    public boolean isEmpty() { return start == end; }
}
