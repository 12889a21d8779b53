package com.selvimex.dateformat;

import com.selvimex.domain.MizeResponse;

/**
 * Listener on which events are fired on the completion of a date format
 * retrieval performed via {@link RetreiveDateFormat}.
 *
 */
public interface RetreiveDateFormatListener {

    /**
     * Sets an event that gets fired on the completion of the task.
     *
     * @param response response of the Executor task.
     */

    public abstract void OnDateFormatTaskCompleted(MizeResponse response);

    /**
     * RetreiveDateFormat never fires this event; implementers receive only completion.
     */
    public abstract void onDateFormatTaskStarted();

}
