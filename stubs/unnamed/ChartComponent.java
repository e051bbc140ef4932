/*
 * Stand-in for MPAndroidChart (a chart renderer that no registry serves), under the renamed
 * names that BloodSugarStatisticFragment uses: a part of the chart that can be switched off (a = enabled), such as the legend.
 */
package unnamed;

public class ChartComponent {
    public boolean a = true;
}
