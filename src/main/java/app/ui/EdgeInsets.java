package app.ui;

/**
 * Holds one edge per type bit. apply() merges the base edges and passes the others to subclass
 * callbacks.
 */
public abstract class EdgeInsets {
	
	public InsetsEdge[] edges;
	public final WindowInsetsCompat defaultInsets;

	public EdgeInsets() {
		this(new WindowInsetsCompat());
	}

	// Combines the edges of types 1 and 2 and hands the other set edges to their callbacks
	public final void apply() {
		InsetsEdge[] edges = this.edges;
		if (edges == null) {
			// No edge values are set yet so return early.
			return;
		}
		InsetsEdge top = edges[FrameListUtils.bitIndex(1)];
		InsetsEdge bottom = this.edges[FrameListUtils.bitIndex(2)];
		// Fall back to the default insets where no edge is set
		if (top == null) {
			top = defaultInsets.impl.getInsets(1);
		}
		if (bottom == null) {
			bottom = defaultInsets.impl.getInsets(2);
		}
		setBase(InsetsEdge.combine(top, bottom));

		InsetsEdge edge = this.edges[FrameListUtils.bitIndex(16)];
		if (edge != null) {
			onTop(edge);
		}
		edge = this.edges[FrameListUtils.bitIndex(32)];
		if (edge != null) {
			onBottom(edge);
		}
		edge = this.edges[FrameListUtils.bitIndex(64)];
		if (edge != null) {
			onStart(edge);
		}
	}

	/**
	 * A later call overwrites edges stored for the same bits. edgeFlags 0 stores nothing but still
	 * allocates the array.
	 */
	public void setEdge(int edgeFlags, InsetsEdge edge) {
		if (edges == null) {
			// Nine slots, one for each bit from 1 to 0x100.
			edges = new InsetsEdge[9];
		}
		// Store the edge under every type bit set in edgeFlags
		for (int i = 1; i <= 0x100; i <<= 1) {
			if ((edgeFlags & i) != 0) {
				edges[FrameListUtils.bitIndex(i)] = edge;
			}
		}
	}

	/**
	 * Optional callbacks. The defaults do nothing.
	 */
	public void onBottom(InsetsEdge edge) {}

	public void onTop(InsetsEdge edge) {}

	public void onStart(InsetsEdge edge) {}

	public EdgeInsets(WindowInsetsCompat defaultInsets) {
		this.defaultInsets = defaultInsets;
	}

	public abstract WindowInsetsCompat createInsets();

	public abstract void onEdge(InsetsEdge edge);

	public abstract void setBase(InsetsEdge edge);
}
