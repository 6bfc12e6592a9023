package org.valnoria.tech.bb.scriptures.reader2;

/** This is an interface that will be used to run code when
    something that one would normally wait for is completed. */

public interface OperationCompleteCallback {
    /**
     * Carries no result, so the implementer must fetch any outcome itself.
     */
    public void operationComplete();
}
