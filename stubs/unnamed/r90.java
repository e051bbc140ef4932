/*
 * Stand-in for MPAndroidChart (a chart renderer that no registry serves), under the renamed
 * names that BloodSugarStatisticFragment uses: the line data: i (data sets), and from a() the bounds over them: a, b y maximum and minimum,
 * c, d x maximum and minimum, e, f and g, h the y maximum and minimum of the left and right axis.
 */
package unnamed;

import java.util.List;

public final class r90 {
    public float a;
    public float b;
    public float c;
    public float d;
    public float e;
    public float f;
    public float g;
    public float h;
    public List<s90> i;

    public void a() {
        a = c = -Float.MAX_VALUE;
        b = d = Float.MAX_VALUE;
        for (s90 set : i) {
            a = Math.max(a, set.p);
            b = Math.min(b, set.q);
            c = Math.max(c, set.r);
            d = Math.min(d, set.s);
        }
        e = g = a;
        f = h = b;
    }
}
