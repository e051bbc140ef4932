package unnamed;

/**
 * The add panel of activity_blood_sugar as its activity keeps it: the view that receives the
 * panel's listener (its time text). kind tells the panel bindings apart.
 */
public final class DialogAddBinding {
    public final int kind;
    public final Object target;

    public DialogAddBinding(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
