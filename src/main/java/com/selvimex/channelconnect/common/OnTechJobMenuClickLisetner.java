package com.selvimex.channelconnect.common;

/**
 * Receiver of the technician job list's menu actions.
 */
public interface OnTechJobMenuClickLisetner {
}
