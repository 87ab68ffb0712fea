package unnamed;

/**
 * It indicates, if a memory position that is being accessed is inside or outside the container.
 */
public enum SliceRegion {
    /**
     * The extra byte(s) accessed is inside the transparent container.
     */
    INSIDE_SLICE,

    /**
     * The extra byte(s) accessed are (partially or fully) outside of the container.
     */
    OUTSIDE_SLICE
}
