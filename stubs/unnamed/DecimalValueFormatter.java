/*
 * Stand-in for MPAndroidChart (a chart renderer that no registry serves), under the renamed
 * names that BloodSugarStatisticFragment uses: a value with a fixed number of decimals.
 */
package unnamed;

import java.util.Locale;

public final class DecimalValueFormatter extends ValueFormatter {
    public final int digits;

    public DecimalValueFormatter(int digits) {
        this.digits = digits;
    }

    @Override
    public String getFormattedValue(float value) {
        return String.format(Locale.getDefault(), "%." + digits + "f", value);
    }
}
