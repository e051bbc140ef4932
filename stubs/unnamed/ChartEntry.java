/*
 * Stand-in for MPAndroidChart (a chart renderer that no registry serves), under the renamed
 * names that BloodSugarStatisticFragment uses: one point.
 */
package unnamed;

public final class ChartEntry {
    public final float x;
    public final float y;

    public ChartEntry(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
