package unnamed;

import com.ixnovex.bloodglucose.BloodSugarActivity;

/**
 * Labels a chart point in the unit the screens show.
 */
public final class SugarValueFormatter extends ValueFormatter {
    @Override
    public final String getFormattedValue(float value) {
        return BloodSugarStatisticFragment.formatValue((int) value, BloodSugarActivity.isMmol);
    }
}
