package dev.melvazo.screen;

import net.minecraft.world.SimpleContainer;

/**
 * The mortar's four inputs: slot 0 is the potion base, 1-3 the ingredients. Every content change
 * runs the change callback.
 */
public final class MortarInventory extends SimpleContainer {
    private final Runnable onChange;
    private boolean batching;

    public MortarInventory(Runnable onChange) {
        super(MortarScreenHandler.INPUT_COUNT);
        this.onChange = onChange;
    }

    @Override
    public void setChanged() {
        super.setChanged();
        // Null only if the parent constructor reports a change before the field is set. Inside a
        // batch the callback waits for the end.
        if (onChange != null && !batching) {
            onChange.run();
        }
    }

    /**
     * Applies several changes and runs the callback once at the end, so the preview is resolved
     * only for the finished inputs. A nested batch joins the outer one.
     */
    public void runBatch(Runnable changes) {
        if (batching) {
            changes.run();
            return;
        }
        batching = true;
        try {
            changes.run();
        } finally {
            batching = false;
        }
        onChange.run();
    }
}
