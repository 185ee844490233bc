package dev.melvazo.journal;

import java.util.ArrayList;
import java.util.List;
import java.util.function.ToIntFunction;

/** Small pure text layout helpers. */
public final class JournalTextLayout {
    private JournalTextLayout() {}

    /**
     * Break text into at most {@code maxLines}. Words larger than the available
     * width are kept whole as single oversized lines rather than split mid-word.
     * If text is clipped, the last line receives an ellipsis cut to the measured width.
     */
    public static List<String> wrapWords(String text, int maxWidth, int maxLines, ToIntFunction<String> measure) {
        if (maxWidth < 1 || maxLines < 1) throw new IllegalArgumentException("text bounds must be positive");
        String clean = text.trim();
        // Blank or whitespace-only text yields one empty line rather than an empty list.
        if (clean.isEmpty()) return List.of("");
        ArrayList<String> lines = new ArrayList<>();
        String current = "";
        for (String word : clean.split("\\s+")) {
            String candidate = current.isEmpty() ? word : current + " " + word;
            if (measure.applyAsInt(candidate) <= maxWidth) {
                current = candidate;
            } else {
                // A word wider than maxWidth still starts its own line, so the line can exceed the
                // width. The empty check avoids emitting a blank line when the first word is
                // already too wide.
                if (!current.isEmpty()) lines.add(current);
                current = word;
            }
        }
        if (!current.isEmpty()) lines.add(current);
        if (lines.size() <= maxLines) return List.copyOf(lines);
        // With more lines than maxLines, only the first maxLines survive and the last one gets the
        // ellipsis.
        ArrayList<String> fitted = new ArrayList<>(lines.subList(0, maxLines));
        fitted.set(maxLines - 1, ellipsize(fitted.get(maxLines - 1), maxWidth, measure));
        return List.copyOf(fitted);
    }

    /**
     * Lines from wrapWords can fail this check, because oversized words are kept whole.
     */
    public static boolean fits(List<String> lines, int maxWidth, ToIntFunction<String> measure) {
        return lines.stream().allMatch(line -> measure.applyAsInt(line) <= maxWidth);
    }

    public static String ellipsize(String line, int maxWidth, ToIntFunction<String> measure) {
        String result = line.stripTrailing();
        // Trims one character at a time until text plus "…" fits. If nothing fits, only "…" is
        // returned, which may itself exceed maxWidth.
        while (!result.isEmpty() && measure.applyAsInt(result + "…") > maxWidth) {
            result = result.substring(0, result.length() - 1).stripTrailing();
        }
        return result + "…";
    }
}
