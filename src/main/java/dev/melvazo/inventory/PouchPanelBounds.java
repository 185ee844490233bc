package dev.melvazo.inventory;

import java.util.Optional;

import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;

/**
 * Geometry of the docked pouch panel: a 114x22 strip at x 31 holding the six content slots, in
 * coordinates relative to the inventory screen's leftPos/topPos.
 */
public record PouchPanelBounds(int x, int y, int width, int height) {
    public static final int PANEL_X = 31;
    public static final int PANEL_WIDTH = 114;
    public static final int PANEL_HEIGHT = 22;
    /**
     * The panel sits 3 px outside the inventory and its slots 3 px inside the panel, so the
     * default row is at y -22 (panel -25 to -3).
     */
    private static final int GAP = 3;
    private static final int SLOT_INSET = 3;
    public static final int ABOVE_SLOT_Y = -(GAP + PANEL_HEIGHT - SLOT_INSET);

    /**
     * Above the inventory when the screen has room for the panel there; otherwise below it.
     */
    public static int dockedSlotY(int topPos, int imageHeight) {
        if (topPos + panelTop(ABOVE_SLOT_Y) >= 0) {
            return ABOVE_SLOT_Y;
        }
        return imageHeight + GAP + SLOT_INSET;
    }

    public static int panelTop(int slotY) {
        return slotY - SLOT_INSET;
    }

    /**
     * Empty unless the menu is the player inventory with pouch content slots that are active,
     * meaning a pouch is worn and the panel is drawn.
     */
    public static Optional<PouchPanelBounds> find(AbstractContainerMenu menu) {
        if (!(menu instanceof InventoryMenu) || !(menu instanceof PouchScreenHandlerAccess access)) {
            return Optional.empty();
        }
        int firstId = access.melvaZo$getContentSlotIds()[0];
        if (firstId < 0 || firstId >= menu.slots.size()) {
            return Optional.empty();
        }
        Slot first = menu.slots.get(firstId);
        if (!first.isActive()) {
            return Optional.empty();
        }
        return Optional.of(new PouchPanelBounds(PANEL_X, panelTop(first.y), PANEL_WIDTH, PANEL_HEIGHT));
    }

    public boolean contains(double pointX, double pointY) {
        return pointX >= x && pointX < x + width && pointY >= y && pointY < y + height;
    }
}
