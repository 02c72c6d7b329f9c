/*
 * Row identity used by the adapters; an id of 0 means not yet stored.
 */
package de.brirera.truefalsequiz.storage.sqlite.core;

public interface TableRow {

	public long getId();
	public void setId(long id);

}
