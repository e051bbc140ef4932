/*
 * Stand-in for MPAndroidChart (a chart renderer that no registry serves), under the renamed
 * names that BloodSugarStatisticFragment uses: a line data set. The renderer reads a (line colours), b (value text colours), c (label),
 * f (value formatter), m (value text size), o (entries), x (line width), z (dot colours) and
 * B (dot radius); p, q, r, s are the y maximum, y minimum, x maximum and x minimum of o. The
 * other fields are the set's other options, kept as given.
 */
package unnamed;

import java.util.List;

public final class s90 {
    public List<Integer> a;
    public List<Integer> b;
    public String c;
    public int d;
    public boolean e;
    public ValueFormatter f;
    public int g;
    public float h;
    public float i;
    public boolean j;
    public boolean k;
    public ValueFormatter l;
    public float m;
    public boolean n;
    public List<ChartEntry> o;
    public float p;
    public float q;
    public float r;
    public float s;
    public int t;
    public boolean u;
    public boolean v;
    public float w;
    public float x;
    public int y;
    public List<Integer> z;
    public int A;
    public float B;
    public float C;
    public float D;
    public boolean E;
    public boolean F;
}
