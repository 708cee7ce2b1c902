/*
 * Operations a visitor supplies: visit a DBTable, take a store list, and roll up a list.
 */
package com.torvaza.common;

import java.util.List;

public interface Visitor {
	public void visitTable(DBTable table);
	public void setStoreList(List list);
	public void rollup(List table);
}
