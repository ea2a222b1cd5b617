/*
 * Empty interface with no members; implementers gain no methods.
 */
package dh.smarttravel.fengchengtravel.http;

public interface NetApi {
}
