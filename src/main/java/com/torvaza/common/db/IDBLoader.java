/*
 * Declares an interface with no members, so implementing classes take on no methods.
 */
package com.torvaza.common.db;

public interface IDBLoader {

}
