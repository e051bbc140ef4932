/*
 * Stand-in for MPAndroidChart (a chart renderer that no registry serves), under the renamed
 * names that BloodSugarStatisticFragment uses: the x axis label of index x, or "" past the labels.
 */
package unnamed;

public final class AxisLabelFormatter extends ValueFormatter {
    public String[] values;
    public int valueCount;

    @Override
    public String getFormattedValue(float value) {
        int index = Math.round(value);
        return index >= 0 && index < valueCount ? values[index] : "";
    }
}
