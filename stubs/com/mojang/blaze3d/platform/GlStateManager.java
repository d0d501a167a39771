// Stand-in for Minecraft's GlStateManager: only the blend factor enums.
package com.mojang.blaze3d.platform;

public class GlStateManager {
    public enum SourceFactor { SRC_ALPHA, ONE, ZERO, ONE_MINUS_SRC_ALPHA }
    public enum DestFactor { ONE, ZERO, ONE_MINUS_SRC_ALPHA }
}
