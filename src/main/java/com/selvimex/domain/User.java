package com.selvimex.domain;

/**
 * The same user record as {@link com.selvimex.domain.auth.User}, under the name some entities import.
 */
public class User extends com.selvimex.domain.auth.User {

	private static final long serialVersionUID = 1L;
}
