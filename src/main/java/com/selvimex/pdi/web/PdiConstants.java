package com.selvimex.pdi.web;

/** Marker of the inspection service tasks. */
public interface PdiConstants {
}
