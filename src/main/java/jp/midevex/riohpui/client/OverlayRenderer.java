/*
 * Draws the client's HUD panels (per-player status boxes, a looked-at target box, a compass with
 * coordinates, an equipment grid and a clock) and also in-world billboard text above entities,
 * including floating damage and heal numbers. Each IGuiOverlay lambda reads its toggle, position
 * and scale from ClientState. It pushes the GUI pose stack, scales it by the panel scale and the
 * HudAxisScaleSettings value, clamps its box with clampBoxX/clampBoxY, draws, and then pops.
 * renderWorldLabels runs from a level render event and uses findTarget, as the target panel does,
 * to pick an entity. It draws head labels and popups through renderBillboardLines and prunes the
 * shared ClientState.DAMAGE_POPUPS collection as it goes.
 */
package jp.midevex.riohpui.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.lang.reflect.Method;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.PlayerFaceRenderer;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector2f;
import org.joml.Vector3f;

/**
 * Holds only static overlays and helpers; the private constructor keeps it from being
 * instantiated.
 */
public final class OverlayRenderer {
    /**
     * Formats the machine's local time as 24-hour hours, minutes and seconds for the clock panel.
     */
    private static final DateTimeFormatter REAL_TIME_FORMAT = DateTimeFormatter.ofPattern("HH:mm:ss");

    private OverlayRenderer() {}

    /**
     * Stacks one 74-pixel box per selected player, each starting 78 pixels below the previous (74
     * plus 4 spacing). The box is never narrower than 196, even if playerUiWidth is smaller, while
     * the HP bar stays 126 wide. Every early return comes before the pose push, so the push and
     * pop always pair up.
     */
    public static final IGuiOverlay PLAYER_OVERLAY = (gui, graphics, partialTick, width, height) -> {
        Minecraft minecraft = Minecraft.m_91087_();
        if (!ClientState.playerUiEnabled || minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
            return;
        }

        List<Player> targets = collectTargets(minecraft.f_91073_, minecraft.f_91074_);
        if (targets.isEmpty()) {
            return;
        }

        int boxWidth = Math.max(196, ClientState.playerUiWidth);
        int boxHeight = 74;
        int spacing = 4;
        // The stored positions are screen pixels, so they are divided by the scale to get into the
        // scaled drawing space. For Y, the whole column height is passed, so the last box stays on
        // screen; for example, 3 targets at scale 1 give 3 * 78 = 234.
        int startX = clampBoxX((int) (ClientState.playerUiX / ClientState.playerUiScale), width, (int) (boxWidth * ClientState.playerUiScale), ClientState.playerUiScale);
        int startY = clampBoxY((int) (ClientState.playerUiY / ClientState.playerUiScale), height, (int) (targets.size() * (boxHeight + spacing) * ClientState.playerUiScale), ClientState.playerUiScale);

        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_85841_(ClientState.playerUiScale, HudAxisScaleSettings.get(0, ClientState.playerUiScale), 1.0F);
        for (int i = 0; i < targets.size(); i++) {
            LivingEntity target = targets.get(i);
            int y = startY + i * (boxHeight + spacing);
            int x = startX;
            graphics.m_280509_(x, y, x + boxWidth, y + boxHeight, ClientState.backgroundColor);

            // Player names get " #" and the entity id appended; other entities keep their plain
            // name.
            String name = appendPlayerEntityId(target, target.m_5446_().getString());
            PlayerTextRenderer.drawText(graphics, minecraft.f_91062_, name, x + 58, y + 6, ClientState.textColor, false);

            // maxHp is floored at 1 so the hp / maxHp ratio below never divides by zero, and hp is
            // floored at 0 so the bar never gets a negative fill.
            float maxHp = Math.max(1.0F, UncappedAttributes.valueFloat(target, Attributes.f_22276_));
            float hp = Math.max(0.0F, target.m_21223_());
            double armor = UncappedAttributes.value(target, Attributes.f_22284_);
            PlayerTextRenderer.drawText(graphics, minecraft.f_91062_, "HP: " + formatOne(hp) + " / " + formatOne(maxHp), x + 58, y + 22, ClientState.hpColor, false);
            PlayerTextRenderer.drawText(graphics, minecraft.f_91062_, "Armor: " + formatOne(armor), x + 58, y + 38, ClientState.armorColor, false);

            int barX = x + 58;
            int barY = y + 58;
            int barWidth = 126;
            // The fill is rounded and then clamped to 0..barWidth. For example, hp 15 of 20 gives
            // round(126 * 0.75) = round(94.5) = 95. Health above max is capped at the full 126.
            int filled = Mth.m_14045_(Math.round(barWidth * (hp / maxHp)), 0, barWidth);
            // The dark track is drawn first and the red fill over it; swapping these two calls
            // would hide the fill.
            graphics.m_280509_(barX, barY, barX + barWidth, barY + 8, 0xFF202020);
            graphics.m_280509_(barX, barY, barX + filled, barY + 8, 0xFFE44B4B);

            // Anchors the entity preview at the bottom centre of the 58-pixel left column that the
            // text keeps clear of.
            drawEntityPreview(graphics, x + 28, y + 66, 24, target);
        }
        graphics.m_280168_().m_85849_();
    };

    /**
     * Runs only in display mode 0. The other target modes are drawn in the world by
     * renderWorldLabels, so the two paths never show the same target together.
     */
    public static final IGuiOverlay TARGET_OVERLAY = (gui, graphics, partialTick, width, height) -> {
        Minecraft minecraft = Minecraft.m_91087_();
        if (!ClientState.targetUiEnabled || ClientState.targetDisplayMode != 0 || minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            return;
        }

        LivingEntity target = findTarget(minecraft, partialTick);
        // The local player can come back from findTarget's fallback branch, so it is filtered out
        // here.
        if (target == null || target == minecraft.f_91074_) {
            return;
        }

        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_85841_(ClientState.targetUiScale, HudAxisScaleSettings.get(1, ClientState.targetUiScale), 1.0F);

        int boxWidth = 196;
        int boxHeight = 74;
        // Same clamping as the player panel, but with the fixed 196 x 74 box.
        int x = clampBoxX((int) (ClientState.targetUiX / ClientState.targetUiScale), width, (int) (boxWidth * ClientState.targetUiScale), ClientState.targetUiScale);
        int y = clampBoxY((int) (ClientState.targetUiY / ClientState.targetUiScale), height, (int) (boxHeight * ClientState.targetUiScale), ClientState.targetUiScale);

        graphics.m_280509_(x, y, x + boxWidth, y + boxHeight, ClientState.backgroundColor);
        drawText(graphics, minecraft.f_91062_, appendPlayerEntityId(target, target.m_5446_().getString()), x + 58, y + 6, ClientState.textColor, false);

        float maxHp = Math.max(1.0F, UncappedAttributes.valueFloat(target, Attributes.f_22276_));
        float hp = Math.max(0.0F, target.m_21223_());
        double armor = UncappedAttributes.value(target, Attributes.f_22284_);
        drawText(graphics, minecraft.f_91062_, "HP: " + formatOne(hp) + " / " + formatOne(maxHp), x + 58, y + 20, ClientState.hpColor, false);
        // The armor line sits at y + 32, 6 pixels higher than in the player panel. The bar and
        // preview positions match the player panel.
        drawText(graphics, minecraft.f_91062_, "防御: " + formatOne(armor), x + 58, y + 32, ClientState.armorColor, false);

        int barX = x + 58;
        int barY = y + 58;
        int barWidth = 126;
        int filled = Mth.m_14045_(Math.round(barWidth * (hp / maxHp)), 0, barWidth);
        graphics.m_280509_(barX, barY, barX + barWidth, barY + 8, 0xFF202020);
        graphics.m_280509_(barX, barY, barX + filled, barY + 8, 0xFFE44B4B);

        drawEntityPreview(graphics, x + 28, y + 66, 24, target);
        graphics.m_280168_().m_85849_();
    };

    /**
     * Style 0 is a 150 x 32 text-only compass; any other style value gives the 190 x 42 scrolling
     * bar.
     */
    public static final IGuiOverlay COMPASS_OVERLAY = (gui, graphics, partialTick, width, height) -> {
        Minecraft minecraft = Minecraft.m_91087_();
        if (!ClientState.compassEnabled || minecraft.f_91074_ == null) {
            return;
        }

        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_85841_(ClientState.compassScale, HudAxisScaleSettings.get(2, ClientState.compassScale), 1.0F);

        int boxWidth = ClientState.compassStyle == 0 ? 150 : 190;
        int boxHeight = ClientState.compassStyle == 0 ? 32 : 42;
        int x = clampBoxX((int) (ClientState.compassX / ClientState.compassScale), width, (int) (boxWidth * ClientState.compassScale), ClientState.compassScale);
        int y = clampBoxY((int) (ClientState.compassY / ClientState.compassScale), height, (int) (boxHeight * ClientState.compassScale), ClientState.compassScale);

        graphics.m_280509_(x, y, x + boxWidth, y + boxHeight, ClientState.backgroundColor);
        if (ClientState.compassStyle == 0) {
            renderSimpleCompass(graphics, minecraft, x, y, boxWidth);
        } else {
            renderBarCompass(graphics, minecraft, x, y, boxWidth);
        }

        // Locale.ROOT keeps the digits and separators the same whatever the system locale is. Each
        // coordinate is converted to an int for the %d fields.
        String coords = String.format(Locale.ROOT, "X:%d  Y:%d  Z:%d",
                Mth.m_14107_(minecraft.f_91074_.m_20185_()), Mth.m_14107_(minecraft.f_91074_.m_20186_()), Mth.m_14107_(minecraft.f_91074_.m_20189_()));
        // Placed 12 pixels above the box bottom, so it lands at y + 20 for the simple style and y
        // + 30 for the bar style.
        drawText(graphics, minecraft.f_91062_, coords, x + 8, y + boxHeight - 12, ClientState.coordColor, false);
        graphics.m_280168_().m_85849_();
    };

    /**
     * Shows six stacks in a 2 x 3 grid of 54 x 20 cells, stepped 60 pixels across and 24 down. The
     * slots list and the labels list are matched by index, so their orders must be changed
     * together.
     */
    public static final IGuiOverlay EQUIPMENT_OVERLAY = (gui, graphics, partialTick, width, height) -> {
        Minecraft minecraft = Minecraft.m_91087_();
        if (!ClientState.equipmentHudEnabled || minecraft.f_91074_ == null) {
            return;
        }

        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_85841_(ClientState.equipmentScale, HudAxisScaleSettings.get(3, ClientState.equipmentScale), 1.0F);

        int boxWidth = 188;
        int boxHeight = 72;
        int x = clampBoxX((int) (ClientState.equipmentX / ClientState.equipmentScale), width, (int) (boxWidth * ClientState.equipmentScale), ClientState.equipmentScale);
        int y = clampBoxY((int) (ClientState.equipmentY / ClientState.equipmentScale), height, (int) (boxHeight * ClientState.equipmentScale), ClientState.equipmentScale);

        graphics.m_280509_(x, y, x + boxWidth, y + boxHeight, ClientState.backgroundColor);
        drawText(graphics, minecraft.f_91062_, "装備 / 所持数", x + 6, y + 6, ClientState.textColor, false);

        List<ItemStack> slots = List.of(
                minecraft.f_91074_.m_21205_(),
                minecraft.f_91074_.m_21206_(),
                minecraft.f_91074_.m_6844_(EquipmentSlot.HEAD),
                minecraft.f_91074_.m_6844_(EquipmentSlot.CHEST),
                minecraft.f_91074_.m_6844_(EquipmentSlot.LEGS),
                minecraft.f_91074_.m_6844_(EquipmentSlot.FEET)
        );
        List<String> labels = List.of("右手", "左手", "頭", "胸", "脚", "足");

        for (int i = 0; i < slots.size(); i++) {
            // For example, i = 4 gives row 1 and column 1, so the cell starts at x + 66, y + 44.
            // The grid then spans 6 + 120 + 54 = 180 of the 188 width and 20 + 24 + 20 = 64 of the
            // 72 height.
            int row = i / 3;
            int column = i % 3;
            int slotX = x + 6 + column * 60;
            int slotY = y + 20 + row * 24;
            ItemStack stack = slots.get(i);
            graphics.m_280509_(slotX, slotY, slotX + 54, slotY + 20, 0x33000000);
            // A damageable item's durability takes the label's line.
            if (stack.m_41619_() || !stack.m_41763_()) {
                drawText(graphics, minecraft.f_91062_, labels.get(i), slotX + 20, slotY + 2, ClientState.textColor, false);
            }
            if (!stack.m_41619_()) {
                graphics.m_280480_(stack, slotX + 2, slotY + 2);
                // A single item still shows "x1" because both branches produce the same text for a
                // count of 1.
                String countText = stack.m_41613_() > 1 ? "x" + stack.m_41613_() : "x1";
                drawText(graphics, minecraft.f_91062_, countText, slotX + 20, slotY + 11, ClientState.hpColor, false);
                if (stack.m_41763_()) {
                    // The remaining value is the difference of the two stack values; for example,
                    // 250 and 40 give 210. It is drawn on the top line that the slot label gives
                    // up.
                    int remain = stack.m_41776_() - stack.m_41773_();
                    drawText(graphics, minecraft.f_91062_, "耐久" + remain, slotX + 20, slotY + 2, ClientState.armorColor, false);
                }
            } else {
                drawText(graphics, minecraft.f_91062_, "なし", slotX + 20, slotY + 11, ClientState.coordColor, false);
            }
        }

        graphics.m_280168_().m_85849_();
    };

    /**
     * Shows the in-game clock and day counter next to the machine's wall-clock time, in a 160 x 32
     * box.
     */
    public static final IGuiOverlay CLOCK_OVERLAY = (gui, graphics, partialTick, width, height) -> {
        Minecraft minecraft = Minecraft.m_91087_();
        if (!ClientState.clockEnabled || minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            return;
        }

        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_85841_(ClientState.clockScale, HudAxisScaleSettings.get(4, ClientState.clockScale), 1.0F);

        int boxWidth = 160;
        int boxHeight = 32;
        int x = clampBoxX((int) (ClientState.clockX / ClientState.clockScale), width, (int) (boxWidth * ClientState.clockScale), ClientState.clockScale);
        int y = clampBoxY((int) (ClientState.clockY / ClientState.clockScale), height, (int) (boxHeight * ClientState.clockScale), ClientState.clockScale);
        graphics.m_280509_(x, y, x + boxWidth, y + boxHeight, ClientState.backgroundColor);

        // The world value is reduced modulo 24000 ticks per day. Hours are shifted by 6, so tick 0
        // reads 06:00 and tick 18000 reads 00:00. Minutes scale the remaining 0..999 ticks to
        // 0..59; for example, tick 18500 reads 00:30.
        long dayTime = minecraft.f_91073_.m_46468_() % 24000L;
        int hours = (int) ((dayTime / 1000L + 6L) % 24L);
        int minutes = (int) ((dayTime % 1000L) * 60L / 1000L);
        // Days are counted from 1; for example, a value of 30000 gives day 2 at 12:00.
        long day = minecraft.f_91073_.m_46468_() / 24000L + 1L;
        String gameTime = String.format(Locale.ROOT, "ゲーム %02d:%02d  Day %d", hours, minutes, day);
        // LocalTime.now() uses the system default time zone, so this line follows the player's
        // machine and not the server.
        String realTime = "現実 " + LocalTime.now().format(REAL_TIME_FORMAT);

        drawText(graphics, minecraft.f_91062_, gameTime, x + 6, y + 6, ClientState.clockColor, false);
        drawText(graphics, minecraft.f_91062_, realTime, x + 6, y + 18, ClientState.coordColor, false);
        graphics.m_280168_().m_85849_();
    };

    public static final IGuiOverlay DAMAGE_OVERLAY = (gui, graphics, partialTick, width, height) -> {
        // ダメージ表示はワールド側で描くため、HUDでは何も描かない
    };

    /**
     * The event fires for several stages, and drawing happens only at AFTER_PARTICLES so it runs
     * once per frame. Display modes 1 and 2 label the single looked-at target, with 2 showing HP
     * only. Modes 3 and 4 label every nearby entity, with 4 showing HP only. Damage popups are
     * drawn independently of the mode.
     */
    public static void renderWorldLabels(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
            return;
        }

        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource buffer = minecraft.m_91269_().m_110104_();
        // Tracks whether anything was queued, so the final call on buffer runs only on frames that
        // drew something.
        boolean rendered = false;

        if (ClientState.targetUiEnabled && ClientState.targetDisplayMode != 0) {
            if (ClientState.targetDisplayMode == 1 || ClientState.targetDisplayMode == 2) {
                LivingEntity target = findTarget(minecraft, event.getPartialTick());
                // Both sides are squared, so no square root is needed; for example, a range of 16
                // compares against 256.
                if (target != null && target != minecraft.f_91074_ && minecraft.f_91074_.m_20280_(target) <= (double) ClientState.targetUiRange * ClientState.targetUiRange) {
                    renderEntityHeadLabel(poseStack, buffer, minecraft, target, ClientState.targetDisplayMode == 2);
                    rendered = true;
                }
            } else if (ClientState.targetDisplayMode == 3 || ClientState.targetDisplayMode == 4) {
                boolean hpOnly = ClientState.targetDisplayMode == 4;
                for (LivingEntity entity : collectNearbyLabelEntities(minecraft)) {
                    renderEntityHeadLabel(poseStack, buffer, minecraft, entity, hpOnly);
                    rendered = true;
                }
            }
        }

        if (ClientState.damageNumbersEnabled && !ClientState.DAMAGE_POPUPS.isEmpty()) {
            // Popups to drop are gathered first and removed after the loop, so the collection is
            // not changed while the for-each is walking it.
            List<ClientState.DamagePopup> dead = new ArrayList<>();
            for (ClientState.DamagePopup popup : ClientState.DAMAGE_POPUPS) {
                Entity entity = minecraft.f_91073_.m_6815_(popup.entityId());
                // A popup is dropped once its entity is gone, is not a LivingEntity, or has been
                // removed. It is also dropped when the entity is outside damagePopupRange.
                if (!(entity instanceof LivingEntity living) || living.m_213877_()) {
                    dead.add(popup);
                    continue;
                }
                // A popup outside the range is removed for good, not just hidden, so walking back
                // into range does not bring it back.
                if (minecraft.f_91074_.m_20280_(living) > (double) ClientState.damagePopupRange * ClientState.damagePopupRange) {
                    dead.add(popup);
                    continue;
                }
                renderDamagePopup(poseStack, buffer, minecraft, living, popup);
                rendered = true;
            }
            ClientState.DAMAGE_POPUPS.removeAll(dead);
        }

        if (rendered) {
            buffer.m_109911_();
        }
    }

    /**
     * Builds up to four lines: the name, HP, armor and an equipment summary. In hpOnly mode it
     * builds only the HP line, drawn in hpColor instead of textColor. The stack sits above the
     * entity's top by headLabelOffsetY and grows with targetUiScale through the 0.026 base scale.
     */
    private static void renderEntityHeadLabel(PoseStack poseStack, MultiBufferSource.BufferSource buffer, Minecraft minecraft, LivingEntity target, boolean hpOnly) {
        List<String> lines = new ArrayList<>();
        float maxHp = Math.max(1.0F, UncappedAttributes.valueFloat(target, Attributes.f_22276_));
        float hp = Math.max(0.0F, target.m_21223_());

        if (!hpOnly) {
            lines.add(appendPlayerEntityId(target, target.m_5446_().getString()));
        }
        lines.add("HP " + formatOne(hp) + " / " + formatOne(maxHp));

        if (!hpOnly) {
            lines.add("防御 " + formatOne(UncappedAttributes.value(target, Attributes.f_22284_)));
            String equip = buildEquipmentSummary(target);
            if (!equip.isEmpty()) {
                lines.add(equip);
            }
        }

        double y = target.m_20186_() + target.m_20206_() + ClientState.headLabelOffsetY;
        renderBillboardLines(
                poseStack,
                buffer,
                minecraft,
                target.m_20185_(),
                y,
                target.m_20189_(),
                lines,
                hpOnly ? ClientState.hpColor : ClientState.textColor,
                ClientState.headLabelOutline,
                0.026F * ClientState.targetUiScale,
                0.0F,
                ClientState.headLabelOffsetX,
                0.0F
        );
    }

    /**
     * A box query inflated by the range finds candidates, and the squared-distance check then
     * trims them to a sphere. Dead, self and entities that fail the last check are skipped. The
     * list is sorted nearest first and capped at 24 entries; the capped result is copied, so the
     * caller does not hold a view into the larger list.
     */
    private static List<LivingEntity> collectNearbyLabelEntities(Minecraft minecraft) {
        double range = ClientState.targetUiRange;
        List<LivingEntity> result = minecraft.f_91073_.m_6443_(
                LivingEntity.class,
                minecraft.f_91074_.m_20191_().m_82400_(range),
                entity -> entity.m_6084_() && entity != minecraft.f_91074_ && minecraft.f_91074_.m_20280_(entity) <= range * range && !entity.m_20145_()
        );
        result.sort(Comparator.comparingDouble(minecraft.f_91074_::m_20280_));
        if (result.size() > 24) {
            return new ArrayList<>(result.subList(0, 24));
        }
        return result;
    }

    /**
     * Lists the slots in a fixed order and returns a fixed text when all six are empty. Longer
     * summaries are cut to 44 characters plus "…", so the result is at most 45 characters.
     */
    private static String buildEquipmentSummary(LivingEntity target) {
        List<String> pieces = new ArrayList<>();
        addEquipmentPiece(pieces, "右", target.m_21205_());
        addEquipmentPiece(pieces, "左", target.m_21206_());
        addEquipmentPiece(pieces, "頭", target.m_6844_(EquipmentSlot.HEAD));
        addEquipmentPiece(pieces, "胸", target.m_6844_(EquipmentSlot.CHEST));
        addEquipmentPiece(pieces, "脚", target.m_6844_(EquipmentSlot.LEGS));
        addEquipmentPiece(pieces, "足", target.m_6844_(EquipmentSlot.FEET));
        if (pieces.isEmpty()) {
            return "装備 なし";
        }
        String joined = "装備 " + String.join(" / ", pieces);
        return joined.length() > 44 ? joined.substring(0, 44) + "…" : joined;
    }

    /**
     * Skips null or empty stacks. Names over 10 characters become their first 10 plus "…", and
     * counts above 1 are appended with no space; for example, 16 items of one name give "name…x16"
     * when the name was cut.
     */
    private static void addEquipmentPiece(List<String> pieces, String slot, ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return;
        }
        String name = stack.m_41786_().getString();
        if (name.length() > 10) {
            name = name.substring(0, 10) + "…";
        }
        if (stack.m_41613_() > 1) {
            name += "x" + stack.m_41613_();
        }
        pieces.add(slot + ":" + name);
    }

    /**
     * Prefixes "+" for heals and "-" for damage, and takes the colour's alpha from the popup. The
     * height above the entity is max(0.38, headLabelOffsetY - 0.12): an offset of 0.5 gives 0.38
     * and an offset of 0.8 gives 0.68. The popup's own x and y offsets are added to the horizontal
     * and floating offsets, so each popup can drift on its own.
     */
    private static void renderDamagePopup(PoseStack poseStack, MultiBufferSource.BufferSource buffer, Minecraft minecraft, LivingEntity living, ClientState.DamagePopup popup) {
        String value = (popup.heal() ? "+" : "-") + formatOne(popup.amount());
        int color = withAlpha(popup.heal() ? ClientState.healColor : ClientState.damageColor, popup.alpha());
        double labelY = living.m_20186_() + living.m_20206_() + Math.max(0.38, ClientState.headLabelOffsetY - 0.12);
        renderBillboardLines(
                poseStack,
                buffer,
                minecraft,
                living.m_20185_(),
                labelY,
                living.m_20189_(),
                List.of(value),
                color,
                ClientState.damageTextOutline,
                0.026F * ClientState.damageTextScale,
                0.0F,
                ClientState.headLabelOffsetX + (float) popup.xOffset(),
                (float) popup.yOffset()
        );
    }

    /**
     * Casts a ray from the eye along the look vector for targetUiRange blocks. The search box is
     * the player's box stretched along the look and inflated by 1.5, and the maximum distance is
     * passed as range squared. Only living entities other than the player are accepted. If the ray
     * finds nothing, the client's f_91077_ field is used when it holds an entity hit on a
     * LivingEntity; that fallback does not apply the same filter.
     */
    public static LivingEntity findTarget(Minecraft minecraft, float partialTick) {
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            return null;
        }
        LocalPlayer player = minecraft.f_91074_;
        Vec3 eye = player.m_20299_(partialTick);
        Vec3 look = player.m_20252_(partialTick);
        double range = ClientState.targetUiRange;
        Vec3 end = eye.m_82549_(look.m_82490_(range));
        AABB searchBox = player.m_20191_().m_82369_(look.m_82490_(range)).m_82400_(1.5D);
        EntityHitResult entityHit = ProjectileUtil.m_37287_(
                player,
                eye,
                end,
                searchBox,
                entity -> entity instanceof LivingEntity living && living.m_6084_() && entity != player,
                range * range
        );
        if (entityHit != null && entityHit.m_82443_() instanceof LivingEntity living) {
            return living;
        }
        if (minecraft.f_91077_ instanceof EntityHitResult hitResult && hitResult.m_82443_() instanceof LivingEntity living) {
            return living;
        }
        return null;
    }

    /**
     * An empty whitelist shows only the local player. Otherwise the result follows whitelist
     * order, and the first case-insensitive name match is taken from the name-sorted player list,
     * which decides the pick among names that differ only in case. Names with no matching player
     * are skipped.
     */
    private static List<Player> collectTargets(ClientLevel level, LocalPlayer self) {
        if (ClientState.PLAYER_UI_WHITELIST.isEmpty()) {
            return List.of(self);
        }
        List<Player> online = new ArrayList<>(level.m_6907_());
        online.sort(Comparator.comparing(
                player -> player.m_36316_().getName(),
                String.CASE_INSENSITIVE_ORDER
        ));
        List<Player> selected = new ArrayList<>();
        for (String name : ClientState.PLAYER_UI_WHITELIST) {
            for (Player candidate : online) {
                if (candidate.m_36316_().getName().equalsIgnoreCase(name)) {
                    selected.add(candidate);
                    break;
                }
            }
        }
        return selected;
    }

    /**
     * Forwards with zero horizontal and floating offsets.
     */
    private static void renderBillboardLines(
            PoseStack poseStack,
            MultiBufferSource.BufferSource buffer,
            Minecraft minecraft,
            double x,
            double y,
            double z,
            List<String> lines,
            int color,
            boolean outline,
            float scale,
            float verticalOffset
    ) {
        renderBillboardLines(poseStack, buffer, minecraft, x, y, z, lines, color, outline, scale, verticalOffset, 0.0F, 0.0F);
    }

    /**
     * Moves to the anchor relative to the camera position, so the large world coordinates never go
     * into the float matrix. It then applies the rotation obtained from the client, and applies
     * the offsets after that rotation, so the horizontal shift follows the view. Negative x and y
     * scale flip the font's y-down text so it reads upright. Lines are centred on the anchor in
     * both directions, and full-bright light 0xF000F0 keeps them readable in the dark.
     */
    private static void renderBillboardLines(
            PoseStack poseStack,
            MultiBufferSource.BufferSource buffer,
            Minecraft minecraft,
            double x,
            double y,
            double z,
            List<String> lines,
            int color,
            boolean outline,
            float scale,
            float verticalOffset,
            float horizontalOffset,
            float floatingOffset
    ) {
        if (lines.isEmpty()) {
            return;
        }

        Font font = minecraft.f_91062_;
        Vec3 camera = minecraft.f_91063_.m_109153_().m_90583_();
        poseStack.m_85836_();
        poseStack.m_85837_(x - camera.f_82479_, y - camera.f_82480_, z - camera.f_82481_);
        poseStack.m_252781_(minecraft.m_91290_().m_253208_());
        poseStack.m_252880_(horizontalOffset, verticalOffset + floatingOffset, 0.0F);
        poseStack.m_85841_(-scale, -scale, scale);

        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        // Centres the block of lines vertically. With a step of f_92710_ + 2 = 11 and four lines,
        // startY = -(3 * 11) / 2 = -16.5, so the lines sit at -16.5, -5.5, 5.5 and 16.5.
        float startY = -((lines.size() - 1) * (font.f_92710_ + 2)) / 2.0F;
        int packedLight = 0xF000F0;
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            float lineX = -font.m_92895_(line) / 2.0F;
            float lineY = startY + i * (font.f_92710_ + 2);
            if (outline) {
                // Four copies shifted by one unit left, right, up and down form the outline. They
                // take the text colour's alpha, so a fading popup fades its outline too, and they
                // are drawn before the main text so it stays on top.
                int outlineColor = withAlpha(ClientState.outlineColor, ((color >>> 24) & 0xFF) / 255.0F);
                font.m_271703_(line, lineX - 1, lineY, outlineColor, false, matrix, buffer, Font.DisplayMode.NORMAL, 0, packedLight);
                font.m_271703_(line, lineX + 1, lineY, outlineColor, false, matrix, buffer, Font.DisplayMode.NORMAL, 0, packedLight);
                font.m_271703_(line, lineX, lineY - 1, outlineColor, false, matrix, buffer, Font.DisplayMode.NORMAL, 0, packedLight);
                font.m_271703_(line, lineX, lineY + 1, outlineColor, false, matrix, buffer, Font.DisplayMode.NORMAL, 0, packedLight);
            }
            font.m_271703_(line, lineX, lineY, color, false, matrix, buffer, Font.DisplayMode.NORMAL, 0, packedLight);
        }
        poseStack.m_85849_();
    }

    /**
     * Prints the facing sector and the normalized yaw rounded to a whole degree.
     */
    private static void renderSimpleCompass(GuiGraphics graphics, Minecraft minecraft, int x, int y, int boxWidth) {
        float yaw = minecraft.f_91074_.m_146908_();
        String facing = getFacing(yaw);
        String line = "方角: " + facing + "  (" + Math.round(normalizeYaw(yaw)) + "°)";
        drawText(graphics, minecraft.f_91062_, line, x + 8, y + 7, ClientState.compassColor, false);
    }

    /**
     * Draws 13 markers from -90 to +90 degrees in 15-degree steps, one pixel per degree from the
     * centre. Only offsets that are multiples of 45 get a facing label; the rest show "|". The
     * centre marker uses textColor, under the fixed pointer. For example, at yaw 10 the -45 marker
     * uses angle -35, which normalizes to 325.
     */
    private static void renderBarCompass(GuiGraphics graphics, Minecraft minecraft, int x, int y, int boxWidth) {
        float yaw = normalizeYaw(minecraft.f_91074_.m_146908_());
        int centerX = x + boxWidth / 2;
        graphics.m_280137_(minecraft.f_91062_, "▲", centerX, y + 2, ClientState.textColor);
        for (int offset = -90; offset <= 90; offset += 15) {
            float angle = yaw + offset;
            int markerX = centerX + offset;
            String label = getFacing(angle);
            if (offset % 45 != 0) {
                label = "|";
            }
            int color = offset == 0 ? ClientState.textColor : ClientState.compassColor;
            graphics.m_280137_(minecraft.f_91062_, label, markerX, y + 14, color);
        }
    }

    /**
     * Splits the normalized yaw into four 90-degree sectors centred on 0, 90, 180 and 270. The
     * first sector wraps around 360, which is why it is tested with an or.
     */
    private static String getFacing(float yaw) {
        float wrapped = normalizeYaw(yaw);
        if (wrapped >= 315 || wrapped < 45) {
            return "南";
        }
        if (wrapped < 135) {
            return "西";
        }
        if (wrapped < 225) {
            return "北";
        }
        return "東";
    }

    /**
     * Adding 360 before the modulo turns a negative first-step result into its positive
     * equivalent; for example, -90 becomes 270. The result then falls in [0, 360).
     */
    private static float normalizeYaw(float yaw) {
        return (Mth.m_14177_(yaw) + 360.0F) % 360.0F;
    }

    /**
     * Picks the client player's own skin when available, otherwise a skin derived from the
     * player's UUID. It then looks up a static method named draw by reflection and calls it with
     * 4, 5 or 6 arguments, depending on the first such method found. Any failure is swallowed, so
     * no face is drawn.
     */
    private static void drawPlayerFace(GuiGraphics graphics, Player player, int x, int y, int size) {
        ResourceLocation skin;
        if (player instanceof AbstractClientPlayer clientPlayer) {
            skin = clientPlayer.m_108560_();
        } else {
            skin = DefaultPlayerSkin.m_118627_(player.m_20148_());
        }
        try {
            for (Method method : PlayerFaceRenderer.class.getDeclaredMethods()) {
                if (!method.getName().equals("draw")) {
                    continue;
                }
                Class<?>[] parameterTypes = method.getParameterTypes();
                if (parameterTypes.length == 4) {
                    method.invoke(null, graphics, skin, x, y);
                    return;
                }
                if (parameterTypes.length == 5) {
                    method.invoke(null, graphics, skin, x, y, size);
                    return;
                }
                if (parameterTypes.length == 6) {
                    method.invoke(null, graphics, skin, x, y, size, true);
                    return;
                }
            }
        } catch (Throwable ignored) {
            // cross-version safe fallback
        }
    }

    /**
     * Finds a static preview method by one of three names and calls it with one or two zero angle
     * floats, depending on whether it takes 6 or 7 parameters. getDeclaredMethods has no fixed
     * order, so if several methods match, which one runs is not defined. Any exception is
     * swallowed, and the panel is then drawn without a preview.
     */
    private static void drawEntityPreview(GuiGraphics graphics, int x, int y, int scale, LivingEntity entity) {
        try {
            for (Method method : InventoryScreen.class.getDeclaredMethods()) {
                if (method.getName().equals("renderEntityInInventoryFollowsAngle")
                        || method.getName().equals("renderEntityInInventoryFollowsMouse")
                        || method.getName().equals("renderEntityInInventory")) {
                    Class<?>[] parameterTypes = method.getParameterTypes();
                    if (parameterTypes.length == 6) {
                        method.invoke(null, graphics, x, y, scale, 0.0F, entity);
                        return;
                    }
                    if (parameterTypes.length == 7) {
                        method.invoke(null, graphics, x, y, scale, 0.0F, 0.0F, entity);
                        return;
                    }
                }
            }
        } catch (Throwable ignored) {
            // preview is optional
        }
    }

    /**
     * Rotates the camera-relative vector by the conjugate of the camera rotation into view space.
     * Points with z >= -0.05 are in front of or too close to the eye and give null. The focal
     * length is h / (2 tan(fov / 2)); for example, h = 480 and fov 70 give 480 / (2 * 0.700) ≈
     * 342.9. Projected points more than 100 pixels off screen also give null.
     */
    private static Vector2f worldToScreen(Minecraft minecraft, double x, double y, double z, int screenWidth, int screenHeight) {
        Camera camera = minecraft.f_91063_.m_109153_();
        Vec3 camPos = camera.m_90583_();
        Vector3f rel = new Vector3f((float) (x - camPos.f_82479_), (float) (y - camPos.f_82480_), (float) (z - camPos.f_82481_));

        Quaternionf inverseRotation = new Quaternionf(camera.m_253121_());
        inverseRotation.conjugate();
        rel.rotate(inverseRotation);

        if (rel.z() >= -0.05F) {
            return null;
        }

        float fov = 70.0F;
        try {
            fov = ((Number) minecraft.f_91066_.m_231837_().m_231551_()).floatValue();
        } catch (Throwable ignored) {
        }
        float focal = (float) (screenHeight / (2.0D * Math.tan(Math.toRadians(fov / 2.0F))));
        float sx = screenWidth / 2.0F + (rel.x() * focal / -rel.z());
        float sy = screenHeight / 2.0F - (rel.y() * focal / -rel.z());
        if (sx < -100 || sx > screenWidth + 100 || sy < -100 || sy > screenHeight + 100) {
            return null;
        }
        return new Vector2f(sx, sy);
    }

    /**
     * When outline is set, four one-pixel-shifted copies in outlineColor go under the text,
     * carrying the text's alpha. For example, color 0x80FFFFFF gives alpha 128 / 255, which
     * withAlpha turns back into 128.
     */
    static void drawText(GuiGraphics graphics, Font font, String text, int x, int y, int color, boolean outline) {
        if (outline) {
            int outlineColor = withAlpha(ClientState.outlineColor, ((color >>> 24) & 0xFF) / 255.0F);
            graphics.m_280056_(font, text, x - 1, y, outlineColor, false);
            graphics.m_280056_(font, text, x + 1, y, outlineColor, false);
            graphics.m_280056_(font, text, x, y - 1, outlineColor, false);
            graphics.m_280056_(font, text, x, y + 1, outlineColor, false);
        }
        graphics.m_280056_(font, text, x, y, color, false);
    }

    /**
     * Same outline scheme as the String overload, for Component text.
     */
    private static void drawText(GuiGraphics graphics, Font font, Component text, int x, int y, int color, boolean outline) {
        if (outline) {
            int outlineColor = withAlpha(ClientState.outlineColor, ((color >>> 24) & 0xFF) / 255.0F);
            graphics.m_280614_(font, text, x - 1, y, outlineColor, false);
            graphics.m_280614_(font, text, x + 1, y, outlineColor, false);
            graphics.m_280614_(font, text, x, y - 1, outlineColor, false);
            graphics.m_280614_(font, text, x, y + 1, outlineColor, false);
        }
        graphics.m_280614_(font, text, x, y, color, false);
    }

    /**
     * Replaces the top byte of rgb with alpha * 255, truncated and clamped to 0..255. For example,
     * 0.5 gives 127, and values above 1 give 255.
     */
    private static int withAlpha(int rgb, float alpha) {
        int a = Mth.m_14045_((int) (alpha * 255.0F), 0, 255);
        return (rgb & 0x00FFFFFF) | (a << 24);
    }

    /**
     * Keeps the box at least 2 scaled pixels from the left edge and 2 from the right. For example,
     * screen 427, scale 1.5 and a 196 box (294 scaled) give an upper bound of 284 - 196 - 2 = 86.
     * If the box is wider than the screen, the bound falls to 2 and the box is pinned left.
     */
    static int clampBoxX(int x, int screenWidth, int scaledWidth, float scale) {
        return Mth.m_14045_(x, 2, Math.max(2, (int) (screenWidth / scale) - (int) (scaledWidth / scale) - 2));
    }

    /**
     * Same rule as clampBoxX, applied to the vertical axis and the box height.
     */
    static int clampBoxY(int y, int screenHeight, int scaledHeight, float scale) {
        return Mth.m_14045_(y, 2, Math.max(2, (int) (screenHeight / scale) - (int) (scaledHeight / scale) - 2));
    }

    /**
     * Locale.ROOT forces a dot decimal separator, so 12.5 never prints as "12,5".
     */
    private static String formatOne(double value) {
        return String.format(Locale.ROOT, "%.1f", value);
    }

    // プレイヤーの場合のみ名前の後ろにエンティティIDを付ける
    private static String appendPlayerEntityId(LivingEntity entity, String text) {
        if (entity instanceof Player) {
            return text + " #" + entity.m_19879_();
        }
        return text;
    }

}
