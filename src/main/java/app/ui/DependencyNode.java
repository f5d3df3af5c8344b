/*
 * Nodes of a dependency graph, each holding an int value once resolved. A node waits on its
 * dependencies and notifies its dependents when it resolves. update runs when a dependency changes
 * and does nothing until every dependency is resolved. It then either hands off to the widget
 * (wrapping nodes) or copies the value of its single non-group dependency plus an offset. resolve
 * takes effect only once per node until reset clears the graph links and flags.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;

public class DependencyNode implements DependencyListener {
	public final DependencyWidget widget;

	public final ArrayList dependents = new ArrayList();
	public final ArrayList dependencies = new ArrayList();
	public boolean isWrapping = false;
	public DependencyWidget parent = null;
	public int offset;
	public boolean resolved = false;
	public boolean isSolved = false;
	public int type = 1;
	public int multiplier = 1;
	public DependencyGroup dimensionDependency = null;
	public int value;

	public DependencyNode(DependencyWidget widget) {
		this.widget = widget;
	}
	// Resolves this node once every node it depends on has been resolved
	@Override
	final public void update(DependencyListener dependency) {
		ArrayList dependencies = this.dependencies;
		for (DependencyNode node : (ArrayList<DependencyNode>) dependencies) {
			if (!node.resolved) {
				return;
			}
		}
		this.isSolved = true;
		// The parent is notified here, before any resolve, and in the non-wrapping branch a second
		// time below.
		DependencyListener dependencyListener = this.parent;
		if (dependencyListener != null) {
			dependencyListener.update(this);
		}
		if (this.isWrapping) {
			widget.update(this);
		} else {
			DependencyNode resolvedDependency = null;
			int resolvedCount = 0;
			Iterator iter = dependencies.iterator();
			DependencyNode d;
			while (iter.hasNext()) {
				d = (DependencyNode) iter.next();
				// Counts every non-group dependency whether resolved or not, so a node with two
				// plain dependencies never resolves here.
				if (!(d instanceof DependencyGroup)) {
					resolvedCount++;
					resolvedDependency = d;
				}
			}
			if (resolvedDependency != null && resolvedCount == 1 && resolvedDependency.resolved) {
				DependencyNode dimensionDependency = this.dimensionDependency;
				if (dimensionDependency != null) {
					if (!dimensionDependency.resolved) {
						// Waits for the dimension node and skips the second parent notification.
						return;
					} else {
						// Example: multiplier -1 and dimension value 40 give offset -40, so a
						// dependency value of 100 resolves this node to 60.
						this.offset = this.multiplier * dimensionDependency.value;
					}
				}
				resolve(resolvedDependency.value + this.offset);
			}
			dependencyListener = this.parent;
			if (dependencyListener != null) {
				dependencyListener.update(this);
			}
		}
	}
	final public void addDependency(DependencyListener dependencyListener) {
		dependents.add(dependencyListener);
		if (this.resolved) {
			// A listener added after resolution is updated at once, so it does not miss the
			// notification.
			dependencyListener.update(dependencyListener);
		}
	}
	/**
	 * offset, multiplier, type, parent and dimensionDependency survive a reset.
	 */
	final public void reset() {
		dependencies.clear();
		dependents.clear();
		this.resolved = false;
		this.value = 0;
		this.isSolved = false;
		this.isWrapping = false;
	}
	public void resolve(int i) {
		// The first value wins, and later calls are ignored until reset.
		if (this.resolved) return;
		this.resolved = true;
		this.value = i;
		Iterator iter = this.dependents.iterator();
		while (iter.hasNext()) {
			DependencyListener d = (DependencyListener) iter.next();
			// Dependents may resolve in turn, so one resolve can cascade through the graph.
			d.update(d);
		}
		return;
	}
	@Override
	final public String toString() {
		Object obj;
		StringBuilder sb = new StringBuilder();
		sb.append(this.widget.owner.debugName);
		sb.append(":");
		sb.append(Formatter.typeName(this.type));
		sb.append("(");
		if (this.resolved) {
			obj = this.value;
		} else {
			obj = "unresolved";
		}
		sb.append(obj);
		sb.append(") <t=");
		// t counts dependencies and d counts dependents.
		sb.append(this.dependencies.size());
		sb.append(":d=");
		sb.append(this.dependents.size());
		sb.append(">");
		return sb.toString();
	}
}
