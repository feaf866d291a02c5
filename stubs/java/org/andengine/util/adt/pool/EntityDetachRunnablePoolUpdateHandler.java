/*
 * Plain stand-in, written for this project, of the AndEngine API that the game calls.
 * Nothing is drawn; the rest does its real work.
 */
package org.andengine.util.adt.pool;

import java.util.ArrayList;

import org.andengine.engine.handler.IUpdateHandler;

/** Runs the items posted to it on its next update (the engine's next frame). */
public class EntityDetachRunnablePoolUpdateHandler implements IUpdateHandler {
	private final ArrayList<EntityDetachRunnablePoolItem> mPosted = new ArrayList<EntityDetachRunnablePoolItem>();

	public EntityDetachRunnablePoolItem obtainPoolItem() {
		// Always a new item; AndEngine reuses recycled ones from its pool.
		return new EntityDetachRunnablePoolItem();
	}

	public void postPoolItem(final EntityDetachRunnablePoolItem pPoolItem) {
		this.mPosted.add(pPoolItem);
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		if (this.mPosted.isEmpty()) {
			return;
		}
		final EntityDetachRunnablePoolItem[] items = this.mPosted.toArray(new EntityDetachRunnablePoolItem[0]);
		this.mPosted.clear();
		for (final EntityDetachRunnablePoolItem item : items) {
			item.run();
		}
	}
}
