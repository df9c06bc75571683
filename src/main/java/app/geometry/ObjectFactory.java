package app.geometry;

/**
 * Source of PoolItem instances, fetched through getShape.
 */
public interface ObjectFactory {
	public PoolItem getShape();
}
