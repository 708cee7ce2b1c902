/*
 * Lets an object accept a Visitor through the single acceptVisitor method.
 */
package com.torvaza.common;

public interface Visitable {
	public void acceptVisitor(Visitor visitor);
}
