/*
 * Callback that receives a single message string.
 */
package dh.smarttravel.fengchengtravel.Interface;

public interface ReportDoNextListener {
    void report(String msg);
}
