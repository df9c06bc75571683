package app.geometry;

import app.ui.PoolItem;

/**
 * Source of PoolItem instances, fetched through getShape.
 */
public interface ObjectFactory {
	public PoolItem getShape();
}
