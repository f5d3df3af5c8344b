/*
 * Holds an id, -1 until assigned, and nine strength values that start at zero.
 */
package app.ui;

/** constraintlayout solver SolverVariable. */
public final class Variable {
    public int id = -1;
    public final float[] strengths = new float[9];
}
