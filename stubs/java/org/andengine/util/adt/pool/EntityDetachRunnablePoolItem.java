/*
 * Plain stand-in, written for this project, of the AndEngine API that the game calls.
 * Nothing is drawn; the rest does its real work.
 */
package org.andengine.util.adt.pool;

import org.andengine.entity.IEntity;

/** Detaches its entity from its parent when run; an entity without a parent is left alone. */
public class EntityDetachRunnablePoolItem implements Runnable {
	private IEntity mEntity;

	public void setEntity(final IEntity pEntity) {
		this.mEntity = pEntity;
	}

	@Override
	public void run() {
		this.mEntity.detachSelf();
	}
}
