/*
 * Single-method callback mapping an integer level and current value to a double.
 */
package app.device;

public interface ValueFunction {
    double apply(int level, double currentValue);
}
