package com.selvimex.pdi.web;

public interface PdiConstants {
}
