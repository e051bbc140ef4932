/*
 * Stand-in for MPAndroidChart (a chart renderer that no registry serves), under the renamed
 * names that BloodSugarStatisticFragment uses: the chart description, text f.
 */
package unnamed;

public final class tr extends ChartComponent {
    public String f = "";
}
