package dev.melvazo.client;

import dev.melvazo.inventory.PouchStorage;
import dev.melvazo.network.UsePouchPayload;
import dev.melvazo.util.PotionWheelGeometry;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * Six-sector wheel over the worn pouch. Clicking a sector, or releasing the wheel key over one,
 * uses that potion; anything else just closes the wheel.
 */
public final class PotionWheelScreen extends Screen {
    private static final int SECTOR = 0xB0241A14;
    private static final int SECTOR_EMPTY = 0x60241A14;
    private static final int SECTOR_HOVERED = 0xD081502D;
    private static final int TEXT = 0xF3DEAA;

    private List<ItemStack> potions = List.of();
    private int wheelSize;
    private int centerX;
    private int centerY;
    /**
     * Sector under the mouse at the last frame, used when the wheel key is released.
     */
    private int hovered = -1;

    public PotionWheelScreen() {
        // The key's own name doubles as the title, for narration.
        super(Component.translatable("key.pocket_alchemy.open_wheel"));
    }

    @Override
    protected void init() {
        wheelSize = PotionWheelGeometry.wheelSize(width, height);
        centerX = width / 2;
        centerY = height / 2;
        // Decoded from the synced pouch. Without a player the lookup is null, which reads as all
        // EMPTY.
        potions = PouchStorage.read(ClientPouchState.equippedPouch(),
                minecraft == null || minecraft.player == null ? null : minecraft.player.registryAccess());
    }

    @Override
    public void render(GuiGraphics context, int mouseX, int mouseY, float delta) {
        context.fill(0, 0, width, height, 0x40000000);
        hovered = sectorAt(mouseX, mouseY);
        for (int slot = 0; slot < PouchStorage.SIZE; slot++) {
            ItemStack potion = potionAt(slot);
            int color = potion.isEmpty() ? SECTOR_EMPTY : slot == hovered ? SECTOR_HOVERED : SECTOR;
            fillSector(context, slot, color);
            if (!potion.isEmpty()) {
                // renderItem takes the top-left corner, so the 16 px icon is moved back by 8.
                int x = PotionWheelGeometry.iconCenterX(centerX, wheelSize, slot) - 8;
                int y = PotionWheelGeometry.iconCenterY(centerY, wheelSize, slot) - 8;
                context.renderItem(potion, x, y);
                context.renderItemDecorations(font, potion, x, y);
            }
        }
        ItemStack selected = potionAt(hovered);
        if (!selected.isEmpty()) {
            context.drawCenteredString(font, selected.getHoverName(), centerX,
                    centerY + PotionWheelGeometry.outerApothem(wheelSize) + 8, TEXT);
        }
    }

    /**
     * Each sector is convex, so every pixel row crosses it in one span between two edges.
     */
    private void fillSector(GuiGraphics context, int slot, int color) {
        PotionWheelGeometry.Point[] polygon = PotionWheelGeometry.segmentPolygon(wheelSize, slot);
        double top = Double.MAX_VALUE;
        double bottom = -Double.MAX_VALUE;
        for (PotionWheelGeometry.Point point : polygon) {
            top = Math.min(top, point.y());
            bottom = Math.max(bottom, point.y());
        }
        for (int row = (int) Math.floor(top); row < Math.ceil(bottom); row++) {
            // Rows are sampled at their pixel centre.
            double y = row + 0.5;
            double left = Double.MAX_VALUE;
            double right = -Double.MAX_VALUE;
            for (int i = 0, j = polygon.length - 1; i < polygon.length; j = i++) {
                PotionWheelGeometry.Point a = polygon[j];
                PotionWheelGeometry.Point b = polygon[i];
                if ((a.y() > y) != (b.y() > y)) {
                    double x = a.x() + (b.x() - a.x()) * (y - a.y()) / (b.y() - a.y());
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                }
            }
            if (left < right) {
                context.fill(centerX + (int) Math.round(left), centerY + row,
                        centerX + (int) Math.round(right), centerY + row + 1, color);
            }
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button == 0) {
            choose(sectorAt(mouseX, mouseY));
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean keyReleased(int keyCode, int scanCode, int modifiers) {
        // Key mappings are released when a screen opens, so the wheel key's release arrives here.
        if (MelvaZoClient.OPEN_WHEEL.matches(keyCode, scanCode)) {
            choose(hovered);
            return true;
        }
        return super.keyReleased(keyCode, scanCode, modifiers);
    }

    /**
     * Empty or missed sectors send nothing, so no use request is left waiting for an answer.
     */
    private void choose(int slot) {
        if (!potionAt(slot).isEmpty()) {
            ClientNetworkBridge.send(new UsePouchPayload(slot));
            ClientPouchState.beginUseRequest();
        }
        onClose();
    }

    private ItemStack potionAt(int slot) {
        return slot >= 0 && slot < potions.size() ? potions.get(slot) : ItemStack.EMPTY;
    }

    private int sectorAt(double mouseX, double mouseY) {
        return PotionWheelGeometry.sectorAt(mouseX - centerX, mouseY - centerY, wheelSize);
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while the wheel is up.
        return false;
    }
}
