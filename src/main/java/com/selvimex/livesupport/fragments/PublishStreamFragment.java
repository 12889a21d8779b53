package com.selvimex.livesupport.fragments;

/**
 * The earlier name of the publish screen; it broadcasts as NewPublishStreamFragment does.
 */
public class PublishStreamFragment extends NewPublishStreamFragment {
}
