package com.ixsavan.client.screen;

import com.ixsavan.ESRef;
import com.ixsavan.catalog.PlayerCatalog;
import com.ixsavan.client.net.ClientCatalogCache;
import com.ixsavan.config.ESConfig;
import com.ixsavan.cosmic.CosmicObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Collection interface: a 320×200 panel with a scrollable grid of catalogue icons on the left and
 * a scrollable detail panel for the selected object on the right.
 */
@OnlyIn(Dist.CLIENT)
public class CatalogScreen extends Screen {

    public static final ResourceLocation BG_TEXTURE =
            ESRef.tex("gui/catalog/catalog_bg.png");

    /** The panel is 320×200. */
    private static final int ICON_SRC = 64;   // icon size in the texture (64×64)
    private static final int GUI_W = 320;
    private static final int GUI_H = 200;

    /** Fixed grid: the columns the slots are laid out on. */
    private static final int COLS = 5;
    private static final int CELL = 30;       // slot step
    private static final int ICON = 24;       // 64px icon drawn as a 24px slot

    private int left;
    private int top;
    /** The first visible grid row. */
    private int scrollRow = 0;
    /**
     * Null until a grid slot is clicked. The detail panel shows only a hint while it is null.
     */
    private ResourceLocation selected;

    public CatalogScreen() {
        super(Component.translatable("screen.exposure_space.catalog"));
    }

    @Override
    protected void init() {
        // Runs again on every resize. Example: width 480 gives left 80. A window narrower than 320
        // gives a negative left.
        this.left = (this.width - GUI_W) / 2;
        this.top = (this.height - GUI_H) / 2;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void renderBackground(GuiGraphics ctx, int mouseX, int mouseY, float partialTick) {
        // A single translucent dim without the stock blur/dirt (we draw the frame ourselves).
        ctx.fill(0, 0, this.width, this.height, 0x7A06070C);
    }

    @Override
    public void render(GuiGraphics ctx, int mouseX, int mouseY, float partialTick) {
        renderBackground(ctx, mouseX, mouseY, partialTick);
        // Panel body and frame, centred on the screen.
        ctx.fill(left, top, left + GUI_W, top + GUI_H, 0xF8243254);
        ctx.renderOutline(left, top, GUI_W, GUI_H, 0xFF7390D8);

        ctx.drawString(font, this.title, left + 10, top + 8, 0xFFF2F6FF);
        Component progress = Component.translatable(
                "screen.exposure_space.catalog.progress",
                ClientCatalogCache.studiedCount(), ClientCatalogCache.totalCount());
        ctx.drawString(font, progress,
                left + GUI_W - font.width(progress) - 10, top + 8, 0xFFD0DAF2);

        renderGrid(ctx, mouseX, mouseY);
        renderDetail(ctx);

        super.render(ctx, mouseX, mouseY, partialTick);
    }

    /** A 10px margin from the left edge of the panel. */
    private int gridX() {
        return left + 10;
    }

    private int gridY() {
        return top + 26;
    }

    private int visibleRows() {
        return 5;
    }

    private void renderGrid(GuiGraphics ctx, int mouseX, int mouseY) {
        List<Map.Entry<ResourceLocation, CosmicObject>> entries = ClientCatalogCache.sortedEntries();
        int gx = gridX(), gy = gridY();
        // Index of the first visible entry. Example: scrollRow 2 starts at entry 10.
        int start = scrollRow * COLS;
        int shown = visibleRows() * COLS;
        for (int i = 0; i < shown; i++) {
            int idx = start + i;
            if (idx >= entries.size()) break;
            int col = i % COLS;
            int row = i / COLS;
            int x = gx + col * CELL;
            int y = gy + row * CELL;
            Map.Entry<ResourceLocation, CosmicObject> e = entries.get(idx);
            boolean studied = ClientCatalogCache.isStudied(e.getKey());
            // The hit box is the 24px icon, not the 30px cell, so hovering the 6px gap between
            // slots highlights nothing.
            boolean hover = mouseX >= x && mouseX < x + ICON && mouseY >= y && mouseY < y + ICON;
            boolean isSel = e.getKey().equals(selected);

            // Slot background (hover tone) and frame (selection tone); a studied object's 64x64 icon
            // is scaled into the 24px slot.
            ctx.fill(x, y, x + ICON, y + ICON, hover ? 0xFF45598F : 0xFF31416E);
            ctx.renderOutline(x, y, ICON, ICON, isSel ? 0xFFBAD4FF : 0xFF5F77B8);

            if (studied) {
                ctx.blit(e.getValue().catalogTexture(), x, y, ICON, ICON,
                        0f, 0f, ICON_SRC, ICON_SRC, ICON_SRC, ICON_SRC);
            } else {
                Component q = Component.literal("?");
                ctx.drawString(font, q, x + ICON / 2 - font.width(q) / 2, y + ICON / 2 - 4, 0xFFB9C3E0);
            }
        }

        // Scrollbar: 2px right of the grid; its height fits the visible rows; the thumb by row fraction.
        int totalRows = (entries.size() + COLS - 1) / COLS;
        // Rows are rounded up. Example: 23 entries give (23+4)/5 = 5 rows, so no scrollbar yet; 26
        // entries give 6.
        if (totalRows > visibleRows()) {
            int trackX = gx + COLS * CELL + 2;
            int trackY = gy;
            // 5*30 - 6 = 144. The track ends at the bottom edge of the last icon, not after the
            // trailing gap.
            int trackH = visibleRows() * CELL - (CELL - ICON);
            ctx.fill(trackX, trackY, trackX + 3, trackY + trackH, 0xFF1B2440);
            int maxRow = totalRows - visibleRows();
            // Example: 12 rows give 144*5/12 = 60px. It never goes below 10px.
            int thumbH = Math.max(10, trackH * visibleRows() / totalRows);
            // The thumb reaches the bottom only when scrollRow equals maxRow. Example: 12 rows,
            // scrollRow 7 gives trackY + 84.
            int thumbY = trackY + (trackH - thumbH) * scrollRow / Math.max(1, maxRow);
            ctx.fill(trackX, thumbY, trackX + 3, thumbY + thumbH, 0xFF7390D8);
        }
    }

    private void renderDetail(GuiGraphics ctx) {
        // The detail panel sits to the right of the grid, below the title.
        int dx = left + 180;
        int dy = top + 26;
        int dw = 130;
        int dh = 164;

        // Thin border, like the grid cells.
        ctx.fill(dx, dy, dx + dw, dy + dh, 0xFF283659);
        ctx.renderOutline(dx, dy, dw, dh, 0xFF5F77B8);

        if (selected == null) {
            ctx.drawString(font, Component.translatable("screen.exposure_space.catalog.select_hint"),
                    dx + 8, dy + 8, 0xFFB9C3E0);
            return;
        }
        Optional<CosmicObject> opt = ClientCatalogCache.object(selected);
        // If the selected id is no longer in the cache, only the empty frame is drawn.
        if (opt.isEmpty()) return;
        CosmicObject obj = opt.get();
        boolean studied = ClientCatalogCache.isStudied(selected);

        // Content outside the panel is clipped with a scissor, we don't hand-truncate the strings.
        ctx.enableScissor(dx + 1, dy + 1, dx + dw - 1, dy + dh - 1);
        int imgSize = 64;
        int imgX = dx + (dw - imgSize) / 2;
        // detailScroll was clamped during the previous frame, because the content height is known
        // only after layout.
        int imgY = dy + 8 - detailScroll;      // the whole detail scrolls, image included
        ctx.fill(imgX, imgY, imgX + imgSize, imgY + imgSize, 0xFF1A2030);
        if (studied) {
            ctx.blit(obj.catalogTexture(), imgX, imgY, imgSize, imgSize, 0f, 0f, ICON_SRC, ICON_SRC, ICON_SRC, ICON_SRC);
        } else {
            ctx.drawString(font, Component.literal("???"), imgX + imgSize / 2 - 8, imgY + imgSize / 2 - 4, 0xFFB9C3E0);
        }

        int ty = imgY + imgSize + 6;
        Component name = studied
                ? Component.translatable(obj.nameKey())
                : Component.translatable("screen.exposure_space.catalog.unknown");
        ctx.drawString(font, name, dx + 8, ty, studied ? 0xFFF2F6FF : 0xFFCBD4EC);
        ty += 12;
        if (studied) {
            ctx.drawString(font, Component.translatable(obj.typeKey()), dx + 8, ty, 0xFFBBD7FF);
            ty += 12;
        }
        ctx.drawString(font,
                Component.translatable("screen.exposure_space.catalog.tier", obj.requiredTier().level()),
                dx + 8, ty, 0xFFD8E0F5);
        ty += 12;
        if (studied) {
            // Repeat-reward status: while the cooldown window is active, the current reward percentage
            // and the days until reset; otherwise whether the reward is ready or was already received.
            Minecraft mc = Minecraft.getInstance();
            ESConfig cfg = ESConfig.get();
            PlayerCatalog.RewardState st =
                    ClientCatalogCache.rewardState(selected);
            List<Component> lines = new ArrayList<>();
            List<Integer> colors = new ArrayList<>();
            // With repeat rewards off, no level, or no state for this object, the line falls back
            // to "received".
            if (!cfg.repeatRewardEnabled || mc.level == null || st == null) {
                lines.add(Component.translatable("screen.exposure_space.catalog.reward_received"));
                colors.add(0xFFB9C3E0);
            } else {
                // A day is 24000 ticks. Example: 3 days give a 72000-tick window.
                long windowTicks = cfg.repeatRewardDays * 24000L;
                long elapsed = mc.level.getGameTime() - st.windowStart();
                if (st.scans() == 0 || elapsed >= windowTicks) {
                    lines.add(Component.translatable("screen.exposure_space.catalog.reward_ready"));
                    colors.add(0xFF7CE88A);
                } else {
                    // Each scan in the window multiplies the reward by the percentage. Example:
                    // 50% after 2 scans gives 25%. A negative percentage is treated as 0, which
                    // shows in the red tone.
                    int chance = (int) Math.round(100.0
                            * Math.pow(Math.max(0, cfg.repeatRewardPercent) / 100.0, st.scans()));
                    lines.add(Component.translatable(
                            "screen.exposure_space.catalog.reward_current", chance));
                    colors.add(chance > 0 ? 0xFFE8C97C : 0xFFCC8A8A);
                    // Rounds up to whole days. Example: 1 tick left gives 1 day, 24000 gives 1,
                    // and 24001 gives 2.
                    long daysLeft = (windowTicks - elapsed + 23999) / 24000L;
                    lines.add(Component.translatable(
                            "screen.exposure_space.catalog.reward_reset", daysLeft));
                    colors.add(0xFFB9C3E0);
                }
            }
            for (int li = 0; li < lines.size(); li++) {
                for (FormattedCharSequence line
                        : font.split(lines.get(li), dw - 16)) {
                    ctx.drawString(font, line, dx + 8, ty, colors.get(li), false);
                    ty += 10;
                }
            }
        }
        ty += 4;
        // A description is drawn only for studied objects with a non-empty key. Unstudied ones get
        // the locked text instead.
        if (studied && !obj.descriptionKey().isEmpty()) {
            for (var line : font.split(Component.translatable(obj.descriptionKey()), dw - 16)) {
                ctx.drawString(font, line, dx + 8, ty, 0xFFE8EDFA, false);
                ty += 10;
            }
        } else if (!studied) {
            for (var line : font.split(Component.translatable("screen.exposure_space.catalog.locked_desc"), dw - 16)) {
                ctx.drawString(font, line, dx + 8, ty, 0xFFB9C3E0, false);
                ty += 10;
            }
        }
        ctx.disableScissor();

        // Scrolling: the full content height = the pen end plus the current scroll.
        int contentHeight = ty + detailScroll - (dy + 8) + 6;
        // 164 - 10 = 154px of visible content.
        int viewH = dh - 10;                       // visible height of the panel content
        maxDetailScroll = Math.max(0, contentHeight - viewH);
        // Clamping here pulls the offset back when a shorter card replaces a longer one.
        detailScroll = Math.max(0, Math.min(detailScroll, maxDetailScroll));

        if (maxDetailScroll > 0) {
            // A thin scrollbar on the right edge of the panel: the height by the
            // visible fraction, the thumb by the scroll ratio.
            int trackX = dx + dw - 4;
            int trackY = dy + 4;
            int trackH = dh - 8;
            ctx.fill(trackX, trackY, trackX + 2, trackY + trackH, 0xFF1B2440);
            // Example: trackH 156, viewH 154 and contentHeight 300 give 156*154/300 = 80px.
            int thumbH = Math.max(10, trackH * viewH / contentHeight);
            int thumbY = trackY + (trackH - thumbH) * detailScroll / Math.max(1, maxDetailScroll);
            ctx.fill(trackX, thumbY, trackX + 2, thumbY + thumbH, 0xFF7390D8);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        List<Map.Entry<ResourceLocation, CosmicObject>> entries = ClientCatalogCache.sortedEntries();
        int gx = gridX(), gy = gridY();
        int start = scrollRow * COLS;
        int shown = visibleRows() * COLS;
        for (int i = 0; i < shown; i++) {
            int idx = start + i;
            if (idx >= entries.size()) break;
            int col = i % COLS;
            int row = i / COLS;
            int x = gx + col * CELL;
            int y = gy + row * CELL;
            if (mouseX >= x && mouseX < x + ICON && mouseY >= y && mouseY < y + ICON) {
                selected = entries.get(idx).getKey();
                detailScroll = 0;   // a new card — scrolled back to the top
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    /** The detail scroll offset and its maximum (computed in renderDetail). */
    private int detailScroll = 0;
    private int maxDetailScroll = 0;
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // The detail panel is scrolled on its own; elsewhere the wheel scrolls the grid by rows.
        boolean overDetail = mouseX >= left + 180 && mouseX < left + GUI_W
                && mouseY >= top + 26 && mouseY <= top + GUI_H - 10;
        // With nothing to scroll in the detail, the wheel falls through to the grid even over the
        // panel.
        if (overDetail && selected != null && maxDetailScroll > 0) {
            // 12px per wheel notch. A positive scrollY (wheel up) moves toward the top.
            detailScroll = (int) Math.max(0, Math.min(maxDetailScroll, detailScroll - scrollY * 12));
            return true;
        }
        int totalRows = (ClientCatalogCache.totalCount() + COLS - 1) / COLS;
        // Never negative, so a catalogue of 5 rows or fewer keeps scrollRow at 0.
        int maxScroll = Math.max(0, totalRows - visibleRows());
        // One row per notch, clamped to the range 0..maxScroll.
        scrollRow = (int) Math.max(0, Math.min(maxScroll, scrollRow - scrollY));
        // The wheel is always consumed, even when the grid cannot move.
        return true;
    }
}
