/*
 * Implements the interpreter's built-in operations as one callable whose behaviour is fixed by an
 * integer opcode given at construction. Each call switches on that opcode, checks argument counts
 * and types with Ops.check, and builds a JsValue from Conversions, Ops and the value classes. The
 * control-flow cases (block, for-in, if, switch, return) signal break, continue and return by
 * passing InternalValue markers upward; enclosing cases inspect these markers and either consume
 * them or forward them. The arithmetic cases handle NaN, infinity and zero themselves before
 * falling back to Java double arithmetic. The string cases take the receiver string as their first
 * argument.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BuiltinFunction extends BuiltinBase {

  /**
   * Selects the case that call runs; any value that cases 0 to 28 do not match, including negative
   * ones, runs the default substring case.
   */
  public final int opcode;

  public BuiltinFunction(int opcode) {
    this.opcode = opcode;
  }

  @Override
  public final JsValue call(final Scope scope, final JsValue... args) {
    switch (opcode) {
      case 0:  // two arguments, yields the first
        Ops.check(args.length == 2);
        return args[0];
      case 1:  // one argument, yields it
        Ops.check(args.length == 1);
        return args[0];
      case 2: {  // typeof
        Ops.check(args.length == 1);
        Ops.check(!(args[0] instanceof ReferenceValue));
        Ops.check(!Ops.isInternalType(args[0]));
        JsValue value = args[0];
        // Any value that none of the earlier tests match, including NULL if it gets past the
        // checks, is classified as object.
        String type = value == InternalValue.UNDEFINED ? "undefined"
            : value instanceof JsBoolean ? "boolean"
            : value instanceof NumberValue ? "number"
            : value instanceof StringValue ? "string"
            : value instanceof FunctionValue ? "function" : "object";
        return new StringValue(type);
      }
      case 3: {  // call a named method of an object
        Ops.check(args.length == 3);
        Ops.check(args[1] instanceof StringValue);
        Ops.check(args[2] instanceof ArrayValue);
        JsValue object = args[0];
        String name = ((StringValue) args[1]).value;
        ArrayList<JsValue> callArgs = ((ArrayValue) args[2]).items;
        HashMap<String, JsValue> properties = object.properties;
        // A property in the object's own map takes precedence over a builtin method of the same
        // name, and it receives only the supplied arguments.
        if (properties != null && properties.containsKey(name)) {
          JsValue property = object.getProperty(name);
          if (property instanceof FunctionValue) {
            return ((FunctionValue) property).body.invoke(scope,
                callArgs.toArray(new JsValue[callArgs.size()]));
          }
          Errors.fail(StringUtil.concat("Apply TypeError: ", name, " is not a function"));
        } else {
          if (object.hasBuiltinMethod(name)) {
            FunctionBody method = object.getBuiltinMethod(name);
            // builtin methods receive the object itself as first argument
            callArgs.add(0, object);
            return method.invoke(scope, callArgs.toArray(new JsValue[callArgs.size()]));
          }
          Errors.fail(StringUtil.concat("Apply TypeError: object has no ", name, " property"));
        }
        // Reached only if Errors.fail returns.
        return null;
      }
      // Arguments are the variable name and the new value. The call never creates a variable: for
      // an unknown name it reports and returns null instead of the value.
      case 4: {  // assign to an existing variable
        Ops.check(args.length == 2);
        Ops.check(args[0] instanceof StringValue);
        String key = ((StringValue) args[0]).value;
        JsValue l;
        if (scope.hasVariable(key)) {
          scope.setVariable(key, args[1]);
          l = args[1];
        } else {
          ErrorReporter.report("Attempting to assign to undefined variable " + key);
          l = null;
        }
        return l;
      }
      case 5: {  // block: stops at break, continue or return
        Ops.check(args.length == 1);
        Ops.check(args[0] instanceof ArrayValue);
        ArrayList<JsValue> statements = ((ArrayValue) args[0]).items;
        // An empty statement list, or one with no control marker, completes as UNDEFINED; the
        // results of ordinary statements are discarded.
        JsValue r = InternalValue.UNDEFINED;
        for (int i = 0, size = statements.size(); i < size; i++) {
          JsValue value = Ops.evaluate(scope, statements.get(i));
          if (value instanceof InternalValue
              && (value == InternalValue.BREAK || value == InternalValue.CONTINUE
                  || ((InternalValue) value).isReturn)) {
            // The marker is returned unchanged so that an enclosing loop or function can act on
            // it; any statements after it are skipped.
            r = value;
            break;
          }
        }
        return r;
      }
      case 6: {  // create array
        // Any argument count is accepted, including zero, which gives an empty array.
        ArrayList<JsValue> items = new ArrayList<>();
        for (JsValue value : args) {
          Ops.check(!(value instanceof InternalValue)
              || value == InternalValue.UNDEFINED || value == InternalValue.NULL);
          items.add(value);
        }
        return new ArrayValue(items);
      }
      case 7: {  // create object from key/value pairs
        HashMap<String, JsValue> map = new HashMap<>();
        // Keys are at even positions and values at odd ones. With an odd count the trailing key is
        // ignored: for 3 args the loop runs only for i = 0, since 2 < 2 fails. A repeated key
        // keeps its last value.
        for (int i = 0; i < args.length - 1; i += 2) {
          String key = Conversions.asString(args[i]);
          JsValue value = args[i + 1];
          if (value instanceof InternalValue
              && value != InternalValue.NULL && value != InternalValue.UNDEFINED) {
            ErrorReporter.report("Illegal InternalType found in CreateObject.");
            // Any bad pair aborts the whole object and yields null.
            return null;
          }
          map.put(key, value);
        }
        return new ObjectValue(map);
      }
      case 8:  // comma: yields the last argument
        Ops.check(args.length > 0);
        return args[args.length - 1];
      // Arguments are the loop variable name, which must already exist in scope, the object to
      // iterate, and the body statements. Each key is assigned to the variable before the body
      // runs.
      case 9: {  // for-in
        Ops.check(args.length == 3);
        Ops.check(args[0] instanceof StringValue);
        String key = ((StringValue) args[0]).value;
        Ops.check(scope.hasVariable(key));
        JsValue object = args[1];
        Ops.checkIterable(object);
        JsValue body = args[2];
        Ops.check(body instanceof ArrayValue);
        ArrayList<JsValue> statements = ((ArrayValue) body).items;
        Iterator<JsValue> iter = object.keyIterator();
        JsValue r = InternalValue.UNDEFINED;
        while (iter.hasNext()) {
          scope.setVariable(key, iter.next());
          InternalValue completion = Ops.evaluateBlock(scope, statements);
          // BREAK ends the loop and the loop result stays UNDEFINED. CONTINUE and normal
          // completion both move on to the next key.
          if (completion == InternalValue.BREAK) {
            break;
          }
          // A return marker ends the loop and is forwarded so that the enclosing function can
          // return.
          if (completion.isReturn) {
            r = completion;
            break;
          }
        }
        return r;
      }
      case 10: {  // read property
        Ops.check(args.length == 2);
        JsValue object = args[0];
        boolean isString = object instanceof StringValue;
        JsValue keyValue = args[1];
        // Strings are the only primitives whose properties can be read here.
        Ops.check(isString || !Ops.isPrimitive(object));
        Ops.check(!Ops.isInternalType(object));
        Ops.check(!Ops.isInternalType(keyValue));
        String key = Conversions.asString(keyValue);
        if (object instanceof ArrayValue) {
          ArrayValue array = (ArrayValue) object;
          if ("length".equals(key)) {
            return new NumberValue((double) array.items.size());
          }
          double number = Conversions.toNumber(keyValue);
          // Rejects fractions and NaN, because NaN never equals itself. Infinity passes this test,
          // but (int) Infinity is 2147483647, whose text differs from "Infinity", so it falls
          // through to the property lookup.
          if (number == Math.floor(number)) {
            int index = (int) number;
            // A key counts as an index only if it is the canonical decimal text of the integer.
            // "2" reads element 2, while "02" and "2.0" fall through to an ordinary property
            // lookup.
            if (key.equals(Integer.toString(index))) {
              JsValue element = array.getElement(index);
              // A stored UNDEFINED element is treated as absent, and the read falls back to
              // getProperty.
              if (element != InternalValue.UNDEFINED) {
                return element;
              }
            }
          }
        } else if (isString) {
          String base = ((StringValue) object).value;
          if ("length".equals(key)) {
            return new NumberValue((double) base.length());
          }
          double number = Conversions.toNumber(keyValue);
          if (number == Math.floor(number)) {
            int index = (int) number;
            if (key.equals(Integer.toString(index)) && index >= 0 && index < base.length()) {
              return new StringValue(String.valueOf(base.charAt(index)));
            }
          }
          // Any other key on a string, including an index outside the string, yields UNDEFINED;
          // strings never reach getProperty.
          return InternalValue.UNDEFINED;
        }
        return object.getProperty(key);
      }
      // Arguments are the condition, the then-block, and an optional else-block.
      case 11: {  // if
        int length = args.length;
        Ops.check(length == 2 || length == 3);
        Ops.check(args[1] instanceof ArrayValue);
        if (length == 3) {
          Ops.check(args[2] instanceof ArrayValue);
        }
        // Starting from an empty list means that a false condition with no else evaluates an empty
        // block.
        ArrayList<JsValue> branch = new ArrayList<>();
        if (Conversions.toBoolean(args[0])) {
          branch = ((ArrayValue) args[1]).items;
        } else if (length > 2) {
          branch = ((ArrayValue) args[2]).items;
        }
        InternalValue completion = Ops.evaluateBlock(scope, branch);
        // Only completions that Ops.isInternalType accepts are forwarded, so that an enclosing
        // construct sees break, continue or return; anything else becomes UNDEFINED.
        return Ops.isInternalType(completion) ? completion : InternalValue.UNDEFINED;
      }
      case 12: {  // return
        Ops.check(args.length <= 1);
        // A bare return carries UNDEFINED. The value is wrapped in a fresh InternalValue rather
        // than returned directly, so enclosing cases can tell it apart from an ordinary result.
        JsValue value = args.length > 0 ? args[0] : InternalValue.UNDEFINED;
        return new InternalValue(value);
      }
      // Arguments are the target, the key and the value. Every path that gets past the checks
      // returns the value argument, whether or not anything was stored.
      case 13: {  // write property
        Ops.check(args.length == 3);
        JsValue object = args[0];
        JsValue keyValue = args[1];
        JsValue value = args[2];
        Ops.check(object != InternalValue.NULL);
        Ops.check(object != InternalValue.UNDEFINED);
        Ops.check(!Ops.isInternalType(object));
        Ops.check(!Ops.isInternalType(keyValue));
        Ops.check(!Ops.isInternalType(value));
        // writes to primitives are ignored
        if (!Ops.isPrimitive(object)) {
          String key = Conversions.asString(keyValue);
          if (object instanceof ObjectValue) {
            ObjectValue objectValue = (ObjectValue) object;
            // Writes to a frozen object are dropped without any error.
            if (!objectValue.frozen) {
              objectValue.setProperty(key, value);
            }
          } else {
            if (object instanceof ArrayValue) {
              ArrayValue array = (ArrayValue) object;
              // The new length must be a finite integer, for example 3 or 3.0, but not 2.5.
              if ("length".equals(key)) {
                double newLength = Conversions.toNumber(value);
                Ops.check(!Double.isInfinite(newLength) && newLength == Math.floor(newLength));
                array.setLength((int) newLength);
                return value;
              }
              double number = Conversions.toNumber(keyValue);
              // NaN fails the >= test, so a key such as "x" becomes an ordinary property. For
              // "3000000000" the cast gives 2147483647, whose text does not match, so it is also
              // stored as a property.
              if (!Double.isInfinite(number) && number >= 0.0) {
                int index = (int) number;
                if (key.equals(Integer.toString(index))) {
                  if (index < 0) {
                    throw new IndexOutOfBoundsException();
                  }
                  ArrayList<JsValue> items = array.items;
                  if (index >= items.size()) {
                    // Grows the list first so that set has a slot: writing key "5" to a 2-element
                    // array extends it to 6 and then stores at index 5.
                    array.setLength(index + 1);
                  }
                  items.set(index, value);
                  return value;
                }
              }
            }
            object.setProperty(key, value);
          }
        }
        return value;
      }
      // Arguments are the discriminant, the case expressions and the case bodies. Case expressions
      // are evaluated lazily and in order, and each is compared with strictEquals.
      case 14: {  // switch
        Ops.check(args.length == 3);
        Ops.check(args[1] instanceof ArrayValue);
        Ops.check(args[2] instanceof ArrayValue);
        JsValue check = args[0];
        ArrayList<JsValue> cases = ((ArrayValue) args[1]).items;
        ArrayList<JsValue> bodies = ((ArrayValue) args[2]).items;
        // one extra body is the default clause
        Ops.check(bodies.size() <= cases.size() + 1);
        boolean matched = false;
        for (int i = 0; i < cases.size(); i++) {
          // Once a case matches, the following bodies run without testing their expressions, which
          // gives fall-through.
          if (matched || Conversions.strictEquals(check, Ops.evaluate(scope, cases.get(i)))) {
            JsValue val = Ops.evaluate(scope, bodies.get(i));
            matched = true;
            if (val instanceof InternalValue) {
              // CONTINUE and return markers leave the switch at once and are forwarded to the
              // enclosing loop or function.
              if (val == InternalValue.CONTINUE || ((InternalValue) val).isReturn) {
                return val;
              }
              if (val == InternalValue.BREAK) {
                // BREAK is consumed here; it ends the switch and does not propagate.
                return InternalValue.UNDEFINED;
              }
            }
          }
        }
        JsValue r = InternalValue.UNDEFINED;
        // The default body runs after the cases whenever no BREAK or forwarded marker stopped
        // them, whether or not some case matched. Only CONTINUE or a return marker from it is
        // passed on.
        if (cases.size() < bodies.size()) {
          JsValue val = Ops.evaluate(scope, bodies.get(bodies.size() - 1));
          if (val instanceof InternalValue
              && (val == InternalValue.CONTINUE || ((InternalValue) val).isReturn)) {
            r = val;
          }
        }
        return r;
      }
      case 15: {  // add
        Ops.check(args.length == 2);
        JsValue l = args[0];
        JsValue r = args[1];
        JsValue result;
        if (l instanceof InternalValue && l != InternalValue.UNDEFINED && l != InternalValue.NULL
            || r instanceof InternalValue && r != InternalValue.UNDEFINED && r != InternalValue.NULL) {
          // Markers other than UNDEFINED and NULL cannot be operands; if Errors.fail returns, the
          // result is null.
          Errors.fail("Illegal InternalType passed to Add.");
          result = null;
        } else {
          // Objects, arrays and functions are converted to strings first, so [1] + 2 concatenates
          // rather than adds.
          if (l instanceof ObjectValue || l instanceof ArrayValue || l instanceof FunctionValue) {
            l = new StringValue(Conversions.asString(l));
          }
          if (r instanceof ObjectValue || r instanceof ArrayValue || r instanceof FunctionValue) {
            r = new StringValue(Conversions.asString(r));
          }
          // Numeric addition happens only when neither operand is a string after this conversion.
          // If either one is a string, both are converted with asString and joined.
          if (!(l instanceof StringValue) && !(r instanceof StringValue)) {
            result = new NumberValue(Conversions.addNumbers(l, r));
          } else {
            String left = Conversions.asString(l);
            String right = Conversions.asString(r);
            result = new StringValue(String.valueOf(left).concat(String.valueOf(right)));
          }
        }
        return result;
      }
      case 16: {  // divide
        Ops.check(args.length == 2);
        double d = Conversions.toNumber(args[0]);
        double e = Conversions.toNumber(args[1]);
        NumberValue r;
        // A NaN operand gives NaN; each special combination of infinity and zero is then resolved
        // before plain division.
        if (!Double.isNaN(d) && !Double.isNaN(e)) {
          if (Double.isInfinite(d) && Double.isInfinite(e)) {
            r = new NumberValue(Double.NaN);
          } else {
            // Double.compare treats -0.0 as below 0.0, so the sign of a zero operand counts. For
            // example, 1 / -0.0 gives -Infinity, and -6 / 0 also gives -Infinity.
            boolean negative = (Double.compare(d, 0.0) < 0) ^ (Double.compare(e, 0.0) < 0);
            if (Double.isInfinite(d) && !Double.isInfinite(e)) {
              r = new NumberValue(negative ? Double.NEGATIVE_INFINITY : Double.POSITIVE_INFINITY);
            } else if (!Double.isInfinite(d) && Double.isInfinite(e)) {
              // A finite value divided by an infinite one gives positive 0.0, whatever the signs.
              r = new NumberValue(0.0);
            } else if (d == 0.0) {
              // 0 / 0 gives NaN; 0 divided by any finite nonzero value gives positive 0.0.
              r = e == 0.0 ? new NumberValue(Double.NaN) : new NumberValue(0.0);
            } else if (!Double.isInfinite(d) && d != 0.0 && e == 0.0) {
              r = new NumberValue(negative ? Double.NEGATIVE_INFINITY : Double.POSITIVE_INFINITY);
            } else {
              r = new NumberValue(d / e);
            }
          }
        } else {
          r = new NumberValue(Double.NaN);
        }
        return r;
      }
      case 17: {  // modulo
        Ops.check(args.length == 2);
        double d = Conversions.toNumber(args[0]);
        double e = Conversions.toNumber(args[1]);
        NumberValue r;
        if (!Double.isNaN(d) && !Double.isNaN(e)) {
          // An infinite dividend or a zero divisor yields NaN.
          if (!Double.isInfinite(d) && e != 0.0) {
            if (!Double.isInfinite(d) && Double.isInfinite(e)) {
              // An infinite divisor returns the dividend unchanged, for example 5 % Infinity is 5.
              r = new NumberValue(d);
            } else if (d == 0.0 && e != 0.0 && !Double.isInfinite(e)) {
              r = new NumberValue(d);
            } else {
              // Java % takes the sign of the dividend: -7 % 3 gives -1, and 7 % -3 gives 1.
              r = new NumberValue(d % e);
            }
          } else {
            r = new NumberValue(Double.NaN);
          }
        } else {
          r = new NumberValue(Double.NaN);
        }
        return r;
      }
      case 18: {  // multiply
        Ops.check(args.length == 2);
        double d = Conversions.toNumber(args[0]);
        double e = Conversions.toNumber(args[1]);
        NumberValue r;
        if (!Double.isNaN(d) && !Double.isNaN(e)) {
          // Infinity times zero, in either order, is NaN.
          if (Double.isInfinite(d) && e == 0.0 || d == 0.0 && Double.isInfinite(e)) {
            r = new NumberValue(Double.NaN);
          } else if (!Double.isInfinite(d) && !Double.isInfinite(e)) {
            r = new NumberValue(d * e);
          } else {
            // An infinite result takes its sign from the XOR of the operand signs, so -Infinity *
            // 2 gives -Infinity.
            boolean negative = (Double.compare(d, 0.0) < 0) ^ (Double.compare(e, 0.0) < 0);
            r = new NumberValue(negative ? Double.NEGATIVE_INFINITY : Double.POSITIVE_INFINITY);
          }
        } else {
          r = new NumberValue(Double.NaN);
        }
        return r;
      }
      case 19:  // subtract
        Ops.check(args.length == 2);
        // Subtraction is computed as addNumbers of the left operand and the negated right, for
        // example 5 - 2 becomes addNumbers(5, -2).
        return new NumberValue(
            Conversions.addNumbers(args[0], new NumberValue(-Conversions.toNumber(args[1]))));
      case 20: {  // charAt
        int length = args.length;
        Ops.check(length == 1 || length == 2);
        Ops.check(args[0] instanceof StringValue);
        String base = ((StringValue) args[0]).value;
        int index = 0;
        if (length == 2) {
          // The index defaults to 0. An out-of-range index gives an empty string instead of an
          // error.
          index = (int) Conversions.toInteger(args[1]);
        }
        if (index >= 0 && index < base.length()) {
          return new StringValue(String.valueOf(base.charAt(index)));
        }
        return new StringValue("");
      }
      case 21: {  // concat
        Ops.check(args.length > 0);
        Ops.check(args[0] instanceof StringValue);
        // Only the receiver must be a string; every later argument is converted with asString.
        StringBuilder builder = new StringBuilder(((StringValue) args[0]).value);
        for (int i = 1; i < args.length; i++) {
          builder.append(Conversions.asString(args[i]));
        }
        return new StringValue(builder.toString());
      }
      case 22: {  // indexOf
        int length = args.length;
        Ops.check(length == 2 || length == 3);
        Ops.check(args[0] instanceof StringValue);
        String base = ((StringValue) args[0]).value;
        String search = Conversions.asString(args[1]);
        // The start is clamped to [0, length]. For "abc" with start 10, the search begins at 3, so
        // only an empty search string is found, at 3.
        int from = (int) Math.min(
            Math.max(length < 3 ? 0.0 : Conversions.toInteger(args[2]), 0.0), base.length());
        return new NumberValue((double) base.indexOf(search, from));
      }
      case 23: {  // lastIndexOf
        int length = args.length;
        Ops.check(length == 2 || length == 3);
        Ops.check(args[0] instanceof StringValue);
        String base = ((StringValue) args[0]).value;
        String search = Conversions.asString(args[1]);
        // A missing or NaN position means search the whole string. The position is clamped to [0,
        // length], so for "abab" and "ab" the search starts at 4 and finds 2.
        int from = (int) Math.min(Math.max(
            length == 3 && !Double.isNaN(Conversions.toNumber(args[2]))
                ? Conversions.toInteger(args[2]) : Double.POSITIVE_INFINITY,
            0.0), base.length());
        return new NumberValue((double) base.lastIndexOf(search, from));
      }
      case 24: {  // match
        int length = args.length;
        Ops.check(length == 1 || length == 2);
        Ops.check(args[0] instanceof StringValue);
        String base = ((StringValue) args[0]).value;
        // The argument is compiled as a Java regular expression, and with no argument the empty
        // pattern matches at 0. Only the first match is returned, as a one-element array; no match
        // gives NULL.
        Matcher match = Pattern.compile(length >= 2 ? Conversions.asString(args[1]) : "").matcher(base);
        JsValue r = InternalValue.NULL;
        if (match.find()) {
          ArrayList<JsValue> items = new ArrayList<>();
          items.add(new StringValue(match.group()));
          r = new ArrayValue(items);
        }
        return r;
      }
      case 25: {  // replace first occurrence
        int length = args.length;
        Ops.check(length > 0 && length <= 3);
        Ops.check(args[0] instanceof StringValue);
        String base = ((StringValue) args[0]).value;
        if (length == 1) {
          return new StringValue(base);
        }
        String search = Conversions.asString(args[1]);
        JsValue replace = InternalValue.UNDEFINED;
        if (length >= 3) {
          replace = args[2];
        }
        // The search text is literal, not a pattern, and only its first occurrence is replaced.
        int index = base.indexOf(search);
        if (index == -1) {
          return new StringValue(base);
        }
        if (replace instanceof FunctionValue) {
          FunctionBody body = ((FunctionValue) replace).body;
          // A replacement function receives the matched text, its index and the whole string, and
          // its result is converted with asString. A missing replacement is converted from
          // UNDEFINED.
          replace = body.invoke(scope, new StringValue(search),
              new NumberValue((double) index), new StringValue(base));
        }
        String replacement = Conversions.asString(replace);
        // For "aXbX" with "X" and "-": index is 1, giving "a" + "-" + "bX".
        return new StringValue(
            base.substring(0, index) + replacement + base.substring(search.length() + index));
      }
      case 26: {  // search
        int length = args.length;
        Ops.check(length == 1 || length == 2);
        Ops.check(args[0] instanceof StringValue);
        String base = ((StringValue) args[0]).value;
        // Like match, this compiles the argument as a Java regular expression, but it returns the
        // start of the first match, or -1 if there is none.
        Matcher match = Pattern.compile(length >= 2 ? Conversions.asString(args[1]) : "").matcher(base);
        if (match.find()) {
          return new NumberValue((double) match.start());
        }
        return new NumberValue(-1.0);
      }
      case 27: {  // slice
        int length = args.length;
        Ops.check(length > 0 && length <= 3);
        Ops.check(args[0] instanceof StringValue);
        String base = ((StringValue) args[0]).value;
        double start = length < 2 ? 0.0 : Conversions.toInteger(args[1]);
        double end = base.length();
        if (length == 3) {
          JsValue endArg = args[2];
          if (endArg != InternalValue.UNDEFINED) {
            end = Conversions.toInteger(endArg);
          }
        }
        // Negative positions count from the end. For "hello" with -3 and -1: from = 5 - 3 = 2, end
        // = 4, so to = 4 and the result is "ll".
        int from = (int) (start < 0.0 ? Math.max(base.length() + start, 0.0) : Math.min(start, base.length()));
        // When the end lies before the start, the max with 0 makes to equal from, so the result is
        // empty instead of reversed.
        int to = Math.max(0,
            (int) (end < 0.0 ? Math.max(base.length() + end, 0.0) : Math.min(end, base.length())) - from) + from;
        return new StringValue(base.substring(from, to));
      }
      case 28: {  // split
        int length = args.length;
        Ops.check(length == 1 || length == 2);
        Ops.check(args[0] instanceof StringValue);
        ArrayList<JsValue> items = new ArrayList<>();
        if (length == 1) {
          // With no separator, the result is a one-element array holding the receiver itself.
          items.add(args[0]);
        } else {
          String base = ((StringValue) args[0]).value;
          String sep = Conversions.asString(args[1]);
          boolean empty = sep.isEmpty();
          // The separator is a Java regular expression. A nonempty separator uses limit -1 to keep
          // trailing empty strings, so "a,b," gives three parts.
          String[] split = base.split(sep, empty ? 0 : -1);
          int first = 0;
          // With an empty separator, a leading empty element is skipped, so "abc" gives ["a", "b",
          // "c"].
          if (empty && split.length > 0 && split[0].isEmpty()) {
            first = 1;
          }
          for (int i = first; i < split.length; i++) {
            items.add(new StringValue(split[i]));
          }
        }
        return new ArrayValue(items);
      }
      default: {  // substring
        int length = args.length;
        Ops.check(length > 0 && length <= 3);
        Ops.check(args[0] instanceof StringValue);
        String base = ((StringValue) args[0]).value;
        // A missing start converts UNDEFINED through toInteger.
        int start = (int) Conversions.toInteger(length < 2 ? InternalValue.UNDEFINED : args[1]);
        int end = base.length();
        if (length == 3) {
          JsValue endArg = args[2];
          if (endArg != InternalValue.UNDEFINED) {
            // The end argument passes through Ops.evaluate before it is converted to an integer.
            end = (int) Conversions.toInteger(Ops.evaluate(scope, endArg));
          }
        }
        int from = Math.min(Math.max(start, 0), base.length());
        int to = Math.min(Math.max(end, 0), base.length());
        // Both positions are clamped to [0, length] and swapped if reversed, so "hello" with 4 and
        // 1 gives substring(1, 4), which is "ell".
        return new StringValue(base.substring(Math.min(from, to), Math.max(from, to)));
      }
    }
  }
}
