// Stand-in for Brigadier (com.mojang.brigadier.ParseResults): how far an input was parsed and what went wrong.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import java.util.Map;

/** `reader` stands where parsing stopped: anything it can still read was not matched. */
public record ParseResults<S>(CommandContextBuilder<S> context, StringReader reader,
        Map<CommandNode<S>, CommandSyntaxException> exceptions) {
    public CommandContextBuilder<S> getContext() { return context; }
    public StringReader getReader() { return reader; }
    public Map<CommandNode<S>, CommandSyntaxException> getExceptions() { return exceptions; }
}
