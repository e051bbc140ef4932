/*
 * A final subclass that only passes its FunctionSpec to the superclass constructor.
 */
package unnamed;

public final class ForwardingAdLoader extends FunctionBase {
    public ForwardingAdLoader(FunctionSpec functionSpec) {
        super(functionSpec);
    }
}
