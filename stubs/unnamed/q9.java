/*
 * Stand-in for MPAndroidChart (a chart renderer that no registry serves), under the renamed
 * names that BloodSugarStatisticFragment uses: a y axis: q grid lines, v and w custom minimum and maximum on, y minimum, x maximum, z range.
 */
package unnamed;

public final class q9 extends ChartComponent {
    public boolean q = true;
    public boolean v;
    public boolean w;
    public float x;
    public float y;
    public float z;
}
