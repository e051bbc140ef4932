/*
 * Adds nothing to FunctionBase; its constructor only forwards the spec.
 */
package unnamed;

public final class WrappedFunction extends FunctionBase {

  public WrappedFunction(FunctionSpec spec) {
    super(spec);
  }
}
