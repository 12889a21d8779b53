package com.selvimex.domain.common;

import java.io.Serializable;

/**
 * Every entity shall implement this interface.
 * 
 */
public interface IEntity extends Serializable {
}
