/*
 * Shows lower-case letters as capitals on screen without changing the stored text; with allCaps
 * false it shows the text as typed.
 */
package dh.smarttravel.fengchengtravel.utils;

import android.text.method.ReplacementTransformationMethod;

/**
 * Shows a-z as A-Z when allCaps is true; the text itself is unchanged.
 */
public class AllCapTransformationMethod extends ReplacementTransformationMethod {

    private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
    private final boolean allCaps;

    public AllCapTransformationMethod(boolean allCaps) {
        this.allCaps = allCaps;
    }

    @Override
    protected char[] getOriginal() {
        // Letters are matched by index: LOWER[2] 'c' is shown as UPPER[2] 'C'. Empty arrays mean
        // nothing is replaced.
        return allCaps ? LOWER : new char[0];
    }

    @Override
    protected char[] getReplacement() {
        return allCaps ? UPPER : new char[0];
    }
}
