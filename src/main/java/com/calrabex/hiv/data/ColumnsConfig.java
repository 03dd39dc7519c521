/*
 * Holds the column names and type codes that executeQuery reads to build each Row.
 */
package com.calrabex.hiv.data;

public class ColumnsConfig {

	private Column[] mColumns;

	public static Column createColumn(String name, int type) {
		return new Column(name, type);
	}

	public ColumnsConfig(Column[] columns) {
		this.mColumns = columns;
	}

	public Column[] getColumns() {
		return mColumns;
	}

}
