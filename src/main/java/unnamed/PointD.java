/*
 * Double-precision point reused through a shared ObjectPool. obtain takes an instance from the
 * pool and sets its coordinates, and recycle returns it. When the pool needs new instances,
 * createInstance makes zeroed points.
 */
package unnamed;

public class PointD extends ObjectPool.Poolable{

    public static ObjectPool<PointD> pointPool;

    static {
        pointPool = ObjectPool.create(64, new PointD(0,0));
        pointPool.setReplenishPercentage(0.5f);
    }

    /** x-coordinate of the point */
    public double x;

    /** y-coordinate of the point */
    public double y;

    public PointD(double x, double y)
    {
        this.x = x;
        this.y = y;
    }

    /**
     * Pair each obtain with recycle once the point is no longer used, as computeAxisValues does.
     */
    public static PointD obtain(double x, double y) {


        PointD result = pointPool.get();
        result.x = x;
        result.y = y;
        return result;
    }



    @Override
    public String toString()
    {
        return "MPPointD, x: " + x + ", y: " + y;
    }

    @Override
    public ObjectPool.Poolable createInstance() {
        return new PointD(0,0);
    }

    public static void recycle(PointD point) {
        pointPool.recycle(point);
    }
}
