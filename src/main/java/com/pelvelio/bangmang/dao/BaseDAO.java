/*
 * Contract shared by the data-access types: each must be able to close its database.
 */
package com.pelvelio.bangmang.dao;

public interface BaseDAO {

	public void closeDB();
}
