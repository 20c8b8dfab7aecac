// Stand-in for Brigadier (com.mojang.brigadier.context.ParsedArgument): a parsed argument value.
package com.mojang.brigadier.context;

public record ParsedArgument<S, T>(T result) {
}
