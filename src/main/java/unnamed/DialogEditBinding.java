package unnamed;

/**
 * The edit panel of activity_blood_sugar as its activity keeps it: the view that receives the
 * panel's listener (its mask). kind tells the panel bindings apart.
 */
public final class DialogEditBinding {
    public final int kind;
    public final Object target;

    public DialogEditBinding(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
