/*
 * Mutable public holder for a float range given by min and max.
 */
package unnamed;

public final class Bounds {
    public float min;
    public float max;

    public boolean contains(float input){
        throw null;
    }


}
