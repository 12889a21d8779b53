/*
 * Callbacks through which a caller follows the product-number search: its start, its progress
 * percentage and its parsed result.
 */
package com.selvimex.channelconnect.asynctaskpost;

import com.selvimex.domain.MizeResponse;

public interface CheckProductNumberTaskListener {
    void onCheckProductNumberTaskStarted();
    void onCheckProductNumberTaskProgress(int percentage);
    void onCheckProductNumberTaskCompleted(MizeResponse results);
}
