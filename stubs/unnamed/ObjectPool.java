/*
 * Stand-in for MPAndroidChart (a renderer): a pool of small objects (points, sizes) that drawing
 * reuses instead of allocating. get hands out a pooled object, making replenishPercentage of the
 * capacity anew from the model object when the pool is empty; recycle takes one back while the
 * pool holds fewer than its capacity.
 */
package unnamed;

import java.util.ArrayDeque;

public class ObjectPool<T extends ObjectPool.Poolable> {

    public abstract static class Poolable {
        public abstract Poolable createInstance();
    }

    public final int capacity;
    public final T modelObject;
    public final ArrayDeque<T> objects = new ArrayDeque<>();
    public float replenishPercentage = 1f;

    public ObjectPool(int capacity, T modelObject) {
        this.capacity = capacity;
        this.modelObject = modelObject;
    }

    public static <T extends Poolable> ObjectPool<T> create(int capacity, T modelObject) {
        return new ObjectPool<>(capacity, modelObject);
    }

    public void setReplenishPercentage(float percentage) {
        replenishPercentage = Math.max(0f, Math.min(1f, percentage));
    }

    @SuppressWarnings("unchecked")
    public synchronized T get() {
        if (objects.isEmpty()) {
            int count = Math.max(1, (int) (capacity * replenishPercentage));
            for (int i = 0; i < count; i++) {
                objects.push((T) modelObject.createInstance());
            }
        }
        return objects.pop();
    }

    public synchronized void recycle(T object) {
        if (objects.size() < capacity) {
            objects.push(object);
        }
    }
}
