/*
 * Stand-in for MPAndroidChart (a chart renderer that no registry serves), under the renamed
 * names that BloodSugarStatisticFragment uses: the x axis: C position (2 bottom), q grid lines, o granularity, p granularity on, B label
 * rotation in degrees, f label formatter.
 */
package unnamed;

public final class qa1 extends ChartComponent {
    public int C;
    public boolean q = true;
    public float o = 1.0f;
    public boolean p;
    public float B;
    public ValueFormatter f;
}
