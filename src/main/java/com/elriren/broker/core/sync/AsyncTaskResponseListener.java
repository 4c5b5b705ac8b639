package com.elriren.broker.core.sync;

/**
 * Receives the outcome of an AsyncTaskConn request on the main thread: either onTaskCompleted or
 * onTaskServerError, then always onTaskFinished.
 */
public interface AsyncTaskResponseListener {

    /** @param json the whole reply, which holds a "data" object */
    void onTaskCompleted(Integer taskId, String json);

    void onTaskServerError(Integer taskId, ServerException oError);

    void onTaskFinished(Integer taskId);
}
