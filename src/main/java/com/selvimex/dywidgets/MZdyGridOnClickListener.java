/*
 * Click callback that takes no arguments.
 */
package com.selvimex.dywidgets;

public interface MZdyGridOnClickListener {
	public void onClick();
}
