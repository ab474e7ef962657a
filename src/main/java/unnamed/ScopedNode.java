package unnamed;

/**
 * A node tagged with an integer scope.
 * 
 * @see ImageScaler
 */
public final class ScopedNode extends ImageScaler {
	// The scope of this node.	
	private int scope;

	/**
	 * Constructor of {@link ScopedNode}.
	 */
	public ScopedNode() {
		// Uses an empty name:
		super("");
		// Scope 0 marks a node that was not pushed with a scope.
		scope = 0;
	}

	/**
	 * Constructor of {@link ScopedNode}.
	 * 
	 * @param scope a {@value int}.
	 * @param source a {@link ImageScaler} object.
	 */
	public ScopedNode(int scope, ImageScaler source) {
		// Initializes {@link ImageScaler} target object:
		super(source);
		// Copies the source node, then tags it with the scope.
		this.scope = scope;
	}

	/**
	 * Returns the scope.
	 * 
	 * @return the scope.
	 */
	public final int getScope() { 
		return this.scope; 
	}
}
