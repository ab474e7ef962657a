package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Holds nodes by name and a stack of scoped nodes.
 */
public final class DocumentState{
	// The named nodes in a hash table:
	private Hashtable nodesByName;

	// Stack of scoped nodes:
	private ObjectStack nodeStack;

	/**
	 * Constructor of {@link DocumentState}.
	 */
	public DocumentState() {
		// Initializes fields:
		this.nodesByName = new Hashtable();
		this.nodeStack = new ObjectStack();
	}

	/**
	 * Stores a node under its name.
	 * 
	 * @param node a {@link ImageScaler} object.
	 */
	public final void putNode(ImageScaler node) {
		// A second node with the same name replaces the first.
		this.nodesByName.put(node.getName(), node);
	}

	/**
	 * Returns the node stored under a name.
	 * 
	 * @param s a {@link String} object.
	 * @return a {@link ImageScaler} object.
	 */
	public final ImageScaler getNode(String s) {
		return (ImageScaler) this.nodesByName.get(s);
	}

	/**
	 * Pushes a node onto the stack.
	 * 
	 * @param node a {@link ScopedNode} object.
	 */
	public final void pushScope(ScopedNode node) {
		this.nodeStack.push(node);
	}

	/**
	 * Pops a node from the stack.
	 * 
	 * @return a {@link ScopedNode} object.
	 */
	public final ScopedNode popScope() {
		// The cast fails if anything other than a ScopedNode was pushed.
		return (ScopedNode) this.nodeStack.pop();
	}

	/**
	 * Merges two nodes into a new one named after the current node;
	 * the current node's properties win.
	 */
	public static ImageScaler mergeNodes(ImageScaler olds, ImageScaler curs) {
		// Initializes merged node:
		ImageScaler merged = new ImageScaler(curs.getName());

		// 1. Copies the old properties:
		for (Enumeration eOld = olds.properties.keys(); eOld.hasMoreElements();) {
			Integer key = (Integer) eOld.nextElement();
			// Only positive keys are taken from the old node:
			if (key.intValue() > 0x0) {
				Integer val = (Integer) olds.properties.get(key);
				merged.setProperty(key, val);
			}
		}
		// 2. Copies the current properties:
		for (Enumeration eCur = curs.properties.keys(); eCur.hasMoreElements();) {
			Integer key = (Integer) eCur.nextElement();
			Integer val = (Integer) curs.properties.get(key);
			merged.setProperty(key, val);
		}

		return merged;
	}
}
