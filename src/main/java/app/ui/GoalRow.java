package app.ui;

/** constraintlayout solver PriorityGoalRow. */
public final class GoalRow {
}
