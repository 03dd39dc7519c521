/*
 * Database access contract: open before executing, close when done; queries return rows typed by a
 * ColumnsConfig.
 */
package com.calrabex.hiv.data;

public interface DataDriver {

	void open() throws DataException;

	void close();

	void executeUpdate(String sqlQuery, Object[] parameters) throws DataException;

	Row[] executeQuery(String sqlQuery, ColumnsConfig columnConfig, Object[] parameters) throws DataException;

	Object executeScalar(String sqlQuery, Object[] parameters) throws DataException;

	int getLastInsertid();

}
