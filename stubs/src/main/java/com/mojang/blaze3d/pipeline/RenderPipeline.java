// Stand-in for Minecraft 26.1 (com.mojang.blaze3d.pipeline.RenderPipeline): a named draw pipeline.
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String name) {
}
