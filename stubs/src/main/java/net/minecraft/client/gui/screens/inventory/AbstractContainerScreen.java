// Stand-in for Minecraft's AbstractContainerScreen: a menu's panel, its slots, slot clicks and tooltips.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;

/**
 * Key presses fall through to Screen, so only Escape closes the screen, while Minecraft also
 * closes it on the inventory key and swaps with the hotbar on number keys.
 */
public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int titleLabelX = 8;
    protected int titleLabelY = 6;
    protected int inventoryLabelX = 8;
    protected int inventoryLabelY;
    protected final T menu;
    protected final Component playerInventoryTitle;
    protected Slot hoveredSlot;
    protected int leftPos;
    protected int topPos;
    private boolean skipNextRelease;

    public AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.menu = menu;
        this.playerInventoryTitle = Component.translatable("container.inventory");
        this.inventoryLabelY = imageHeight - 94;
    }

    @Override
    public T getMenu() {
        return menu;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Draws no slots, items, slot highlight or carried stack, all of which Minecraft's render
        // draws after the background.
        renderBg(graphics, partialTick, mouseX, mouseY);
        super.render(graphics, mouseX, mouseY, partialTick);
        hoveredSlot = findSlot(mouseX, mouseY);
        graphics.pose().pushPose();
        graphics.pose().translate((float) leftPos, (float) topPos, 0.0F);
        renderLabels(graphics, mouseX, mouseY);
        graphics.pose().popPose();
    }

    protected abstract void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.drawString(font, title, titleLabelX, titleLabelY, 0x404040, false);
        graphics.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0x404040, false);
    }

    protected void renderTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        if (menu.getCarried().isEmpty() && hoveredSlot != null && hoveredSlot.hasItem()) {
            graphics.renderTooltip(font, hoveredSlot.getItem(), mouseX, mouseY);
        }
    }

    private Slot findSlot(double mouseX, double mouseY) {
        for (Slot slot : menu.slots) {
            double x = mouseX - leftPos;
            double y = mouseY - topPos;
            // Does not check whether a slot is active, unlike Minecraft, which skips slots whose
            // isActive is false.
            if (x >= slot.x - 1 && x < slot.x + 17 && y >= slot.y - 1 && y < slot.y + 17) {
                return slot;
            }
        }
        return null;
    }

    protected boolean hasClickedOutside(double mouseX, double mouseY, int guiLeft, int guiTop, int button) {
        return mouseX < guiLeft || mouseY < guiTop || mouseX >= guiLeft + imageWidth || mouseY >= guiTop + imageHeight;
    }

    // As the game's (and Fabric's): a click that hasClickedOutside reports is -999, even over a slot.
    private int clickedSlotId(double mouseX, double mouseY, int button) {
        Slot slot = findSlot(mouseX, mouseY);
        return hasClickedOutside(mouseX, mouseY, leftPos, topPos, button) ? -999 : slot == null ? -1 : slot.index;
    }

    private void slotClicked(int slotId, int button) {
        minecraft.gameMode.handleInventoryMouseClick(menu.containerId, slotId, button,
                slotId != -999 && hasShiftDown() ? ClickType.QUICK_MOVE : ClickType.PICKUP, minecraft.player);
    }

    // With an empty hand the press acts; with a stack carried it starts a drag, and the release acts.
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (super.mouseClicked(mouseX, mouseY, button)) {
            return true;
        }
        // Only the left and right buttons act here, while Minecraft also handles the creative
        // middle-click clone, double-click collecting and spreading a stack across slots.
        if (button != 0 && button != 1) {
            return false;
        }
        int slotId = clickedSlotId(mouseX, mouseY, button);
        skipNextRelease = menu.getCarried().isEmpty();
        if (skipNextRelease && slotId >= 0) {
            slotClicked(slotId, button);
        }
        return true;
    }

    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (skipNextRelease) {
            skipNextRelease = false;
        } else if (!menu.getCarried().isEmpty()) {
            // -999 throws the carried stack.
            slotClicked(clickedSlotId(mouseX, mouseY, button), button);
        }
        return true;
    }

    @Override
    public final void tick() {
        if (minecraft.player.isAlive()) {
            containerTick();
        } else {
            minecraft.player.closeContainer();
        }
    }

    protected void containerTick() {
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void onClose() {
        minecraft.player.closeContainer();
        super.onClose();
    }

    @Override
    public void removed() {
        if (minecraft.player != null) {
            menu.removed(minecraft.player);
        }
    }
}
