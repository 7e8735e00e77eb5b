/*
 * Reports a single boolean outcome, named success, to its implementer.
 */
package com.dorrodor.virtumedix.callbacks;

public interface BooleanCallback {
    void onResult(boolean success);
}
