/*
 * Stand-in for MPAndroidChart (a renderer): a pooled point, used as the anchor of a label (the
 * fraction of its width and height that sits on the drawing position).
 */
package unnamed;

public class OffsetPoint extends ObjectPool.Poolable {

    public static final ObjectPool<OffsetPoint> pool = ObjectPool.create(32, new OffsetPoint(0, 0));

    public float x, y;

    public OffsetPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static OffsetPoint getInstance(float x, float y) {
        OffsetPoint point = pool.get();
        point.x = x;
        point.y = y;
        return point;
    }

    public static void recycle(OffsetPoint point) {
        pool.recycle(point);
    }

    @Override
    public ObjectPool.Poolable createInstance() {
        return new OffsetPoint(0, 0);
    }
}
