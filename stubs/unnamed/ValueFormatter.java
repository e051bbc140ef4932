/*
 * Stand-in for MPAndroidChart (a chart renderer that no registry serves), under the renamed
 * names that BloodSugarStatisticFragment uses: the base type of the value formatters.
 */
package unnamed;

public abstract class ValueFormatter {
    public abstract String getFormattedValue(float value);
}
