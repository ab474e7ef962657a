package unnamed;

/**
 * A stored part as found by CartoonList.readPartInfo: path holds the part's local file URL.
 */
public final class PartInfo {
    public String path;
}
