/*
 * Stand-in for MPAndroidChart (a renderer): a pooled width and height, as a label's size is
 * measured.
 */
package unnamed;

public class MeasuredSize extends ObjectPool.Poolable {

    public static final ObjectPool<MeasuredSize> pool = ObjectPool.create(32, new MeasuredSize(0, 0));

    public float width, height;

    public MeasuredSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public static MeasuredSize getInstance(float width, float height) {
        MeasuredSize size = pool.get();
        size.width = width;
        size.height = height;
        return size;
    }

    public static void recycle(MeasuredSize size) {
        pool.recycle(size);
    }

    @Override
    public ObjectPool.Poolable createInstance() {
        return new MeasuredSize(0, 0);
    }
}
