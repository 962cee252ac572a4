// Stand-in for Mojang's RenderPipeline: how something is drawn (drawing is a no-op here).
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String location) {
}
