/*
 * Encodes a drawn pattern as a string of cell indexes, the form in which the passcode is stored
 * and compared.
 */
package locker.android.lockpattern.widget;

import java.util.List;

/**
 * Pattern helpers.
 */
public final class LockPatternUtils {

    private LockPatternUtils() {
    }

    /**
     * The cell indexes (row * 3 + column) in order, e.g. "0124"; null for a null pattern.
     */
    public static String patternToString(List<LockPatternView.Cell> pattern) {
        if (pattern == null) {
            return null;
        }
        StringBuilder code = new StringBuilder();
        for (LockPatternView.Cell cell : pattern) {
            // Each index is a single digit from 0 to 8, since row and column are each 0..2; for
            // example, cell (1, 2) appends 5.
            code.append(cell.row * 3 + cell.column);
        }
        return code.toString();
    }
}
