/*
 * Fixed rectangles and helper methods that lay out a two-page journal screen in book-local pixels:
 * a tab strip on the left, a list page, a spine and a detail page. Child rectangles such as tabs,
 * list rows, crafting cells, guide-table cells and icon or text splits are built from a parent box
 * with fixed offsets, and each call returns a new immutable Box. Screen coordinates come only from
 * toScreen, which scales a local box and adds the page origin. clampScroll, keepVisible and
 * clampListState keep a selection and a scroll offset inside a window of VISIBLE_ROWS entries.
 */
package dev.melvazo.journal;

import java.util.ArrayList;
import java.util.List;

/**
 * Book geometry for the journal screen.
 *
 * <p>All values are local to the book's top-left corner (0,0) and are mapped to
 * the screen with {@link #toScreen(Box, int, int, float)}.</p>
 */
public final class JournalLayout {
    public record Box(int x, int y, int width, int height) {
        public int right() { return x + width; }
        public int bottom() { return y + height; }
        /**
         * Integer division rounds down, so a 33px-wide box at x=0 has its centre at 16.
         */
        public int centerX() { return x + width / 2; }
        public int centerY() { return y + height / 2; }
        /**
         * Edges are inclusive, so a box that touches this box's borders from inside still counts
         * as contained.
         */
        public boolean contains(final Box other) {
            return other.x >= x && other.y >= y
                && other.right() <= right() && other.bottom() <= bottom();
        }
        /**
         * The comparisons are strict, so boxes that only share an edge do not overlap; a box
         * starting at LIST.right() (171) does not overlap LIST.
         */
        public boolean overlaps(final Box other) {
            return x < other.right() && right() > other.x
                && y < other.bottom() && bottom() > other.y;
        }
        /**
         * Half-open test: the left and top edges are inside and the right and bottom edges are
         * outside, so a point on the border between two adjacent boxes falls in only one of them.
         */
        public boolean contains(final double px, final double py) {
            return px >= x && px < right() && py >= y && py < bottom();
        }
    }

    /**
     * WIDTH is BOOK_X plus BOOK_WIDTH (58 + 260); the 58px strip left of the book holds the tabs,
     * and an active tab at 62px reaches 4px into the book.
     */
    public static final int WIDTH = 318;
    public static final int HEIGHT = 210;

    public static final int BOOK_X = 58;
    public static final int BOOK_WIDTH = 260;
    public static final int BOOK_HEIGHT = 210;

    /**
     * centeredBlockTop multiplies this line height by the render scale.
     */
    public static final int LINE_HEIGHT = 9;
    /**
     * Five 25px rows take 125px, which fits in LIST's 126px height.
     */
    public static final int VISIBLE_ROWS = 5;
    public static final int LEFT_AXIS_X = 127;
    /**
     * RIGHT_AXIS_X is the centre of RIGHT_TEXT_SAFE (201 + 102 / 2), and LEFT_AXIS_X is the centre
     * of LEFT_HEADER (76 + 102 / 2).
     */
    public static final int RIGHT_AXIS_X = 252;

    public static final Box LEFT_SAFE = new Box(66, 7, 114, 195);
    public static final Box RIGHT_SAFE = new Box(188, 7, 120, 195);
    public static final Box RIGHT_TEXT_SAFE = new Box(201, 7, 102, 195);
    /**
     * The spine spans x 180..188, exactly the gap between LEFT_SAFE's right edge and RIGHT_SAFE's
     * left edge.
     */
    public static final Box SPINE = new Box(180, 0, 8, HEIGHT);

    public static final Box LEFT_HEADER = new Box(76, 10, 102, 18);
    public static final Box RIGHT_HEADER = new Box(201, 10, 102, 18);

    public static final Box LIST = new Box(76, 32, 95, 126); // 76..171
    public static final Box LIST_EMPTY = new Box(81, 40, 85, 36);
    public static final Box PROGRESS = new Box(78, 176, 97, 18); // 176..194
    public static final Box SETTINGS_BUTTON = new Box(303, 5, 12, 12);
    public static final int SETTINGS_WIDTH = 208;
    public static final int SETTINGS_HEIGHT = 116;
    /**
     * The settings boxes are relative to this panel's own origin, not the book's; SETTINGS_DONE is
     * centred because 75 + 58 / 2 = 104 = 208 / 2.
     */
    public static final Box SETTINGS_PANEL = new Box(0, 0, SETTINGS_WIDTH, SETTINGS_HEIGHT);
    public static final Box SETTINGS_TITLE = new Box(16, 8, 176, 18);
    public static final Box SETTINGS_FONT_ROW = new Box(12, 32, 184, 25);
    public static final Box SETTINGS_FLASK_ROW = new Box(12, 61, 184, 25);
    public static final Box SETTINGS_DONE = new Box(75, 93, 58, 16);

    /**
     * The 32px icon is centred on RIGHT_AXIS_X: 236 + 16 = 252.
     */
    public static final Box DETAIL_ICON = new Box(236, 36, 32, 32);
    public static final int POTION_COMPOSITION_RULE_Y = 75;
    public static final int POTION_EFFECT_RULE_Y = 124;
    public static final int POTION_NOTE_RULE_Y = 155;
    /**
     * Holds three 32px cells at a 34px pitch (x 202, 236, 270); the last one ends at 302, this
     * box's right edge.
     */
    public static final Box COMPOSITION = new Box(202, 82, 100, 34);
    public static final Box EFFECT_ICON = new Box(193, 128, 18, 18);
    public static final Box EFFECT_TEXT = new Box(215, 126, 88, 26);
    /**
     * Encloses both EFFECT_ICON and EFFECT_TEXT, spanning x 193..303.
     */
    public static final Box EFFECT = new Box(193, 126, 110, 28);
    // Pin button in the upper-right corner of the right page.
    public static final Box RECIPE_PIN_BUTTON = new Box(RIGHT_TEXT_SAFE.right() - 14, 31, 14, 12);
    public static final Box NOTE = new Box(RIGHT_TEXT_SAFE.x(), 160, RIGHT_TEXT_SAFE.width(), 36);
    public static final Box DETAIL_ORNAMENT = new Box(RIGHT_TEXT_SAFE.x(), 190, RIGHT_TEXT_SAFE.width(), 8);
    public static final Box EMPTY_DETAIL = new Box(202, 85, 99, 36);

    public static final Box BASICS_INTRO = new Box(76, 41, 97, 28);
    public static final Box BASICS_RECIPE = new Box(76, 72, 99, 70);
    public static final Box BASICS_RECIPE_TITLE = new Box(87, 71, 73, 10);
    /**
     * Three 28px cells at a 33px pitch leave 5px gaps at x 106..111 and 139..144, where
     * BASICS_PLUS_X places the plus signs.
     */
    public static final List<Box> BASICS_INGREDIENTS = List.of(
        new Box(78, 84, 28, 43), new Box(111, 84, 28, 43), new Box(144, 84, 28, 43));
    public static final List<Integer> BASICS_PLUS_X = List.of(109, 142);
    public static final int BASICS_PLUS_Y = 91;
    public static final Box BASICS_FORMULA = new Box(78, 155, 91, 18);

    /**
     * Four 27px rows at a 32px pitch, leaving 5px between rows.
     */
    public static final List<Box> MODIFIER_ROWS = List.of(
        new Box(200, 39, 104, 27), new Box(200, 71, 104, 27),
        new Box(200, 103, 104, 27), new Box(200, 135, 104, 27));

    public static final int MASTERY_LEVEL_RULE_Y = 75;
    public static final Box MASTERY_LEVEL_VALUE = new Box(201, 80, 102, 10);
    public static final Box MASTERY_CRAFT_COUNT = new Box(201, 90, 102, 9);
    public static final Box MASTERY_PROGRESS_BAR = new Box(201, 101, 102, 7);
    /**
     * Inset 2px on every side of MASTERY_PROGRESS_BAR: 201 + 2 = 203, 102 - 4 = 98 and 7 - 4 = 3.
     */
    public static final Box MASTERY_PROGRESS_INNER = new Box(203, 103, 98, 3);

    public static final int MASTERY_BONUSES_RULE_Y = 119;
    public static final Box MASTERY_PRESERVATION = new Box(201, 124, 102, 18);
    public static final Box MASTERY_QUALITY = new Box(201, 144, 102, 27);

    public static final Box MASTERY_CREATIVE_NOTICE = new Box(201, 173, 102, 16);
    /**
     * Same rectangle as RECIPE_PIN_BUTTON (303 - 14 = 289), so the two buttons share one spot on
     * the right page.
     */
    public static final Box MASTERY_HELP_BUTTON = new Box(289, 31, 14, 12);
    public static final Box MASTERY_GUIDE_HEADER = new Box(201, 45, 102, 10);
    public static final Box MASTERY_GUIDE_TABLE = new Box(201, 57, 102, 108);
    public static final Box MASTERY_GUIDE_NOTE = new Box(201, 171, 102, 25);
    /**
     * Six 18px rows fill the 108px height of MASTERY_GUIDE_TABLE.
     */
    public static final int MASTERY_GUIDE_ROWS = 6;
    public static final int MASTERY_GUIDE_ROW_HEIGHT = 18;
    /**
     * Widths add up to 102, the width of MASTERY_GUIDE_TABLE, so the last column ends at the
     * table's right edge.
     */
    private static final int[] MASTERY_GUIDE_COLUMN_WIDTHS = {14, 23, 24, 41};

    public static final Box TOOL_CREATION = new Box(201, 68, 102, 61);
    public static final Box TOOL_USAGE = new Box(201, 134, 102, 50);
    /**
     * A 3x3 grid of 14px cells: 3 * 14 = 42.
     */
    public static final Box CRAFT_GRID = new Box(202, 79, 42, 42);
    public static final Box CRAFT_ARROW = new Box(258, 94, 18, 12);
    public static final Box CRAFT_RESULT = new Box(282, 90, 20, 20);
    public static final int TOOL_CREATION_RULE_Y = 75;
    public static final int TOOL_USAGE_RULE_Y = 129;

    public static final int ENCHANT_LEVELS_RULE_Y = 75;
    public static final int ENCHANT_EFFECT_RULE_Y = 113;
    public static final int ENCHANT_COMPATIBILITY_RULE_Y = 159;
    public static final Box ENCHANT_LEVELS = new Box(201, 80, 102, 27);
    public static final Box ENCHANT_EFFECT = new Box(201, 119, 102, 34);
    public static final Box ENCHANT_COMPATIBILITY = new Box(201, 165, 102, 19);

    private JournalLayout() {}

    public static Box tab(int index, boolean active) {
        // There is one tab per JournalSection constant; with six sections the last tab, index 5,
        // spans y 147..172.
        if (index < 0 || index >= JournalSection.values().length) throw new IndexOutOfBoundsException(index);
        // Tabs are stacked 27px apart; the selected tab is drawn 4px wider.
        return new Box(0, 12 + index * 27, active ? 62 : 58, 25);
    }

    // Each settings row is split into a label area and a separate control area.
    public static Box settingsLabel(final Box option) {
        // For SETTINGS_FONT_ROW (12, 32, 184, 25) the label is (18, 35, 76, 19) and the control is
        // (98, 36, 92, 17), which leaves a 4px gap at x 94..98 and a 6px right margin.
        return new Box(option.x() + 6, option.y() + 3, 76, option.height() - 6);
    }

    public static Box settingsOption(final Box option) {
        return new Box(option.x() + 86, option.y() + 4, option.width() - 92, option.height() - 8);
    }

    /**
     * Every tab gets the same width, active or inactive; the returned list is unmodifiable.
     */
    public static List<Box> tabs(boolean activeWidths) {
        List<Box> result = new ArrayList<>(JournalSection.values().length);
        for (int i = 0; i < JournalSection.values().length; i++) result.add(tab(i, activeWidths));
        return List.copyOf(result);
    }

    public static Box row(int visibleIndex) {
        if (visibleIndex < 0 || visibleIndex >= VISIBLE_ROWS) throw new IndexOutOfBoundsException(visibleIndex);
        // Rows are 25px tall from LIST's top, so visible row 4 spans y 132..157.
        return new Box(LIST.x(), LIST.y() + visibleIndex * 25, LIST.width(), 25);
    }

    // Three 32px ingredient cells placed 34px apart inside the composition area.
    public static Box compositionItem(int index) {
        if (index < 0 || index >= 3) throw new IndexOutOfBoundsException(index);
        return new Box(COMPOSITION.x() + index * 34, COMPOSITION.y(), 32, COMPOSITION.height());
    }

    // The count sits at the bottom-right corner of the ingredient's icon.
    public static Box compositionCount(int index) {
        // For index 0 the cell is (202, 82, 32, 34), its icon is (210, 83, 16, 16), and the count
        // box is (216, 90, 18, 9), so it ends at the cell's right edge and the icon's bottom.
        Box cell = compositionItem(index);
        Box icon = labeledIconBox(cell);
        return new Box(cell.right() - 18, icon.bottom() - 9, 18, 9);
    }

    // Title area drawn just above a section rule on the right page.
    public static Box sectionTitleBox(final int ruleY) {
        // For rule y 75 this gives (215, 68, 74, 10), so the title straddles the rule line.
        return new Box(RIGHT_TEXT_SAFE.x() + 14, ruleY - 7, RIGHT_TEXT_SAFE.width() - 28, 10);
    }

    // Splits a right-page rule into two segments around the title centred on
    // RIGHT_AXIS_X, leaving a 4px gap on each side of the title.
    public static List<Box> sectionRuleSegments(final int renderedTitleWidth, final int ruleY) {
        // Negative title widths count as 0. For a 41px title, left = 252 - 20 - 4 = 228 and right
        // = 252 + 21 + 4 = 277, giving segments (201, y, 27, 1) and (277, y, 26, 1). Rounding up
        // the right half covers an odd pixel. A title wider than the text area clamps both ends,
        // and the segments shrink to zero width.
        final int titleWidth = Math.max(0, renderedTitleWidth);
        final int left = Math.max(RIGHT_TEXT_SAFE.x(), RIGHT_AXIS_X - titleWidth / 2 - 4);
        final int right = Math.min(RIGHT_TEXT_SAFE.right(), RIGHT_AXIS_X + (titleWidth + 1) / 2 + 4);
        final int height = 1;
        return List.of(
            new Box(RIGHT_TEXT_SAFE.x(), ruleY, Math.max(0, left - RIGHT_TEXT_SAFE.x()), height),
            new Box(right, ruleY, Math.max(0, RIGHT_TEXT_SAFE.right() - right), height));
    }

    public static Box craftCell(int index) {
        if (index < 0 || index >= 9) throw new IndexOutOfBoundsException(index);
        // Cells are in row-major order: index 5 is column 2, row 1, at (230, 93).
        return new Box(CRAFT_GRID.x() + (index % 3) * 14, CRAFT_GRID.y() + (index / 3) * 14, 14, 14);
    }

    // Centres a render of the given size inside its allocated rectangle.
    public static Box centered(Box allocation, int width, int height) {
        // An odd leftover pixel goes to the right or bottom; a 16px icon in a 25px-tall box sits
        // 4px from the top and 5px from the bottom.
        if (width < 0 || height < 0 || width > allocation.width() || height > allocation.height()) {
            throw new IllegalArgumentException("render size must fit inside allocation");
        }
        return new Box(allocation.x() + (allocation.width() - width) / 2,
            allocation.y() + (allocation.height() - height) / 2, width, height);
    }

    // Projects a local page rectangle onto the screen with the page origin and
    // scale, rounding outward so the result covers the whole scaled area.
    public static Box toScreen(Box local, int pageX, int pageY, float scale) {
        // Written as !(scale > 0) so that NaN is rejected as well as zero and negative values.
        if (!(scale > 0.0F) || !Float.isFinite(scale)) {
            throw new IllegalArgumentException("scale must be finite and positive");
        }
        // For local (201, 7, 102, 195) at scale 1.5 with pageX 10, x = 10 + floor(301.5) = 311 and
        // right = 10 + ceil(454.5) = 455, so the width is 144; a zero-size box still comes out 1px
        // wide and tall.
        final int x = pageX + (int) Math.floor(local.x() * scale);
        final int y = pageY + (int) Math.floor(local.y() * scale);
        final int right = pageX + (int) Math.ceil(local.right() * scale);
        final int bottom = pageY + (int) Math.ceil(local.bottom() * scale);
        return new Box(x, y, Math.max(1, right - x), Math.max(1, bottom - y));
    }

    // Tab contents: a 16px icon centred in the first 18px, text in the remainder.
    public static Box tabIconBox(Box tab) { return centered(new Box(tab.x(), tab.y(), 18, tab.height()), 16, 16); }
    public static Box tabTextBox(Box tab) { return new Box(tab.x() + 18, tab.y() + 3, Math.max(1, tab.width() - 18), 19); }
    public static Box tabTextLineBox(Box tab, int line) {
        if (line < 0 || line > 1) throw new IndexOutOfBoundsException(line);
        Box text = tabTextBox(tab);
        return new Box(text.x(), tab.y() + 2 + line * 10, text.width(), 10);
    }
    public static Box rowIconBox(Box row) { return centered(new Box(row.x(), row.y(), 27, row.height()), 16, 16); }
    public static Box rowTextBox(Box row) { return new Box(row.x() + 27, row.y() + 3, 61, 19); }
    // Mastery list rows: name after the 27px icon cell, level value to its right.
    public static Box masteryRowNameBox(Box row) { return new Box(row.x() + 27, row.y() + 3, 44, 19); }

    /**
     * Starts 1px after the name box ends (row.x + 71) and is 16px wide.
     */
    public static Box masteryRowLevelBox(Box row) { return new Box(row.x() + 72, row.y() + 4, 16, 17); }

    // Fill width is proportional to progress clamped to [0, 1]; non-finite values count as empty.
    public static Box masteryProgressFill(double progress) {
        // With a 98px track, progress 0.5 fills 49px and 0.995 rounds up to the full 98px.
        final double clamped = Double.isFinite(progress) ? Math.max(0.0, Math.min(1.0, progress)) : 0.0;
        return new Box(MASTERY_PROGRESS_INNER.x(), MASTERY_PROGRESS_INNER.y(),
            (int) Math.round(MASTERY_PROGRESS_INNER.width() * clamped), MASTERY_PROGRESS_INNER.height());
    }

    public static Box masteryGuideRow(int index) {
        if (index < 0 || index >= MASTERY_GUIDE_ROWS) throw new IndexOutOfBoundsException(index);
        return new Box(MASTERY_GUIDE_TABLE.x(), MASTERY_GUIDE_TABLE.y() + index * MASTERY_GUIDE_ROW_HEIGHT,
            MASTERY_GUIDE_TABLE.width(), MASTERY_GUIDE_ROW_HEIGHT);
    }

    /**
     * Columns start where the earlier widths end; column 2 starts at row.x + 14 + 23 = row.x + 37
     * and is 24px wide.
     */
    public static Box masteryGuideCell(Box row, int column) {
        if (column < 0 || column >= MASTERY_GUIDE_COLUMN_WIDTHS.length) throw new IndexOutOfBoundsException(column);
        int x = row.x();
        for (int i = 0; i < column; i++) x += MASTERY_GUIDE_COLUMN_WIDTHS[i];
        return new Box(x, row.y(), MASTERY_GUIDE_COLUMN_WIDTHS[column], row.height());
    }
    public static Box modifierIconBox(Box row) { return centered(new Box(row.x(), row.y(), 26, row.height()), 16, 16); }
    public static Box modifierTitleBox(Box row) { return new Box(row.x() + 27, row.y() + 3, row.width() - 30, 9); }
    public static Box modifierDescriptionBox(Box row) { return new Box(row.x() + 27, row.y() + 14, row.width() - 30, 9); }
    public static Box labeledIconBox(Box item) { return centered(new Box(item.x(), item.y(), item.width(), 18), 16, 16); }
    /**
     * A 33px text column starts 16px left of the item's centre under an 18px icon strip; its
     * height is kept at 1px or more for short items.
     */
    public static Box labeledTextBox(Box item) { return new Box(item.centerX() - 16, item.y() + 18, 33, Math.max(1, item.height() - 18)); }

    public static int clampScroll(int requestedScroll, int entryCount) {
        // The highest scroll is entryCount - VISIBLE_ROWS and never below 0; with 12 entries the
        // scroll stays within 0..7, and a negative request becomes 0.
        return Math.max(0, Math.min(requestedScroll, Math.max(0, entryCount - VISIBLE_ROWS)));
    }

    // Returns the scroll offset that keeps the selected entry within the visible rows.
    public static int keepVisible(int selectedIndex, int currentScroll, int entryCount) {
        if (entryCount <= VISIBLE_ROWS) return 0;
        // The selection is clamped to 0..entryCount-1 first. With 12 entries, scroll 2 and
        // selection 9, 9 >= 2 + 5, so the result is 5 and rows 5..9 show.
        int selected = Math.max(0, Math.min(selectedIndex, entryCount - 1));
        int scroll = clampScroll(currentScroll, entryCount);
        if (selected < scroll) return selected;
        if (selected >= scroll + VISIBLE_ROWS) return selected - VISIBLE_ROWS + 1;
        return scroll;
    }

    // Clamps selection and scroll into range independently; unlike keepVisible,
    // the scroll is not moved to follow the selection.
    public record ListState(int selected, int scroll) {}
    public static ListState clampListState(final int selected, final int scroll, final int entryCount) {
        // A negative entry count is treated as 0, and with no entries the selection is 0.
        final int entries = Math.max(0, entryCount);
        final int clampedSelection = entries == 0 ? 0 : Math.max(0, Math.min(selected, entries - 1));
        return new ListState(clampedSelection, clampScroll(scroll, entries));
    }

    // Top of a block of lineCount 9px lines at the given scale, centred vertically in the box.
    public static float centeredBlockTop(final Box box, final int lineCount, final float scale) {
        // A lineCount below 1 counts as one line. Content taller than the box starts at the box
        // top instead of above it; two lines at scale 1 in a 36px box start 9px down.
        final float contentHeight = Math.max(1, lineCount) * LINE_HEIGHT * scale;
        return box.y() + Math.max(0.0F, (box.height() - contentHeight) / 2.0F);
    }
}
