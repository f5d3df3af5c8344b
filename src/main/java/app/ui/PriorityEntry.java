/*
 * Orders against a Variable by its current variable's id, and renders that variable's first nine
 * strengths.
 */
package app.ui;

public final class PriorityEntry implements Comparable {
    public final GoalRow owner;
    public Variable current;

    public PriorityEntry(GoalRow owner) {
        this.owner = owner;
    }

    @Override
    public final int compareTo(Object other) {
        Variable variable = (Variable) other;

        // The id difference sets the order: current id 5 against id 3 returns 2, so this entry
        // sorts after.
        return current.id - variable.id;
    }

    @Override
    public final String toString() {
        String s = "[ ";
        if (current != null) {
            for (int i = 0; i < 9; i++) {
                s += current.strengths[i] + " ";
            }
        }
        return s + "] " + current;
    }
}
