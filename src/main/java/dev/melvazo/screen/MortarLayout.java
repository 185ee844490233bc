/*
 * Fixed positions and sizes for the mortar screen: slot points, button and text boxes, and helpers
 * that place the player's inventory grid in steps of 18.
 */
package dev.melvazo.screen;

public final class MortarLayout {
	public static final int WIDTH = 272;
	public static final int HEIGHT = 254;

	public static final Point BASE_SLOT = new Point(32, 62);
	public static final Point[] INGREDIENT_SLOTS = {
			new Point(92, 62),
			new Point(126, 62),
			new Point(160, 62)
	};
	public static final Point RESULT_SLOT = new Point(224, 62);

	public static final Point INVENTORY_ORIGIN = new Point(55, 174);
	public static final Point HOTBAR_ORIGIN = new Point(55, 232);

	public static final Box CRAFT_BUTTON = new Box(190, 118, 70, 24);
	public static final Box FILL_PINNED_BUTTON = new Box(214, 4, 24, 24);
	public static final Box JOURNAL_BUTTON = new Box(240, 4, 24, 24);

	public static final Box STATUS_TEXT = new Box(50, 116, 134, 28);
	public static final Box INVENTORY_TITLE = new Box(24, 155, 77, 10);

	private MortarLayout() {
	}

	/**
	 * Each column and row adds 18. For example, column 2, row 1 gives (55 + 36, 174 + 18) = (91,
	 * 192).
	 */
	public static Point inventorySlot(int column, int row) {
		return new Point(INVENTORY_ORIGIN.x() + column * 18, INVENTORY_ORIGIN.y() + row * 18);
	}

	public static Point hotbarSlot(int column) {
		return new Point(HOTBAR_ORIGIN.x() + column * 18, HOTBAR_ORIGIN.y());
	}

	public record Point(int x, int y) {
	}

	public record Box(int x, int y, int width, int height) {
		/**
		 * Half-open test: the left and top edges are inside and the right and bottom edges are
		 * not, so CRAFT_BUTTON covers x 190 to 259 and y 118 to 141.
		 */
		public boolean contains(int px, int py) {
			return px >= x && px < x + width && py >= y && py < y + height;
		}
	}
}
