// Stand-in for the Mapbox Android map SDK (com.mapbox.mapboxsdk): its native renderer cannot load
// under Robolectric. No vendor source recalled or copied; written from the project's callers.
package com.mapbox.mapboxsdk.style.expressions;

import java.util.Arrays;

/** A style expression kept as an operator and its arguments, e.g. ["==", ["get", "idx"], 3]. */
public class Expression {
    private final String operator;
    private final Object[] arguments;

    public Expression(String operator, Object... arguments) {
        this.operator = operator;
        this.arguments = arguments;
    }

    /** The expression as nested arrays: the operator first, sub-expressions as arrays. */
    public Object[] toArray() {
        Object[] array = new Object[arguments.length + 1];
        array[0] = operator;
        for (int i = 0; i < arguments.length; i++) {
            Object argument = arguments[i];
            array[i + 1] = argument instanceof Expression ? ((Expression) argument).toArray() : argument;
        }
        return array;
    }

    @Override
    public String toString() {
        return Arrays.deepToString(toArray());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Expression && Arrays.deepEquals(toArray(), ((Expression) o).toArray());
    }

    @Override
    public int hashCode() {
        return Arrays.deepHashCode(toArray());
    }

    public static Expression get(String key) {
        return new Expression("get", key);
    }

    public static Expression eq(Expression compareOne, Number compareTwo) {
        return new Expression("==", compareOne, compareTwo);
    }

    public static Expression rgba(Number red, Number green, Number blue, Number alpha) {
        return new Expression("rgba", red, green, blue, alpha);
    }

    public static Interpolator linear() {
        return new Interpolator("linear");
    }

    public static Stop stop(Object input, Object output) {
        return new Stop(input, output);
    }

    /** Stops must be in ascending input order. */
    public static Expression interpolate(Interpolator interpolation, Expression number, Stop... stops) {
        Object[] arguments = new Object[2 + stops.length * 2];
        arguments[0] = interpolation;
        arguments[1] = number;
        for (int i = 0; i < stops.length; i++) {
            arguments[2 + i * 2] = stops[i].input;
            arguments[3 + i * 2] = stops[i].output;
        }
        return new Expression("interpolate", arguments);
    }

    public static class Interpolator extends Expression {
        Interpolator(String operator, Object... arguments) {
            super(operator, arguments);
        }
    }

    /** One input/output pair of an interpolation. */
    public static class Stop {
        private final Object input;
        private final Object output;

        public Stop(Object input, Object output) {
            this.input = input;
            this.output = output;
        }
    }
}
