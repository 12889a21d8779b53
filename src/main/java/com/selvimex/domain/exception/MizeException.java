/*
 * Runtime exception that gathers error entries, each built from a code and a message, in one list.
 * Callers read the list back through getErrors. Constructors start empty, add one entry, or adopt
 * a given list.
 */
package com.selvimex.domain.exception;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link RuntimeException} that carries a list of {@link MizeError}.
 */
public class MizeException extends RuntimeException {

	private static final long serialVersionUID = -438497898258707101L;

	private List<MizeError> errors = new ArrayList<>();

	public MizeException() {
		super();
	}

	public MizeException(String errorCode) {
		addErrors(errorCode, "");
	}

	public MizeException(String errorCode, String message) {
		addErrors(errorCode, message);
	}

	/**
	 * Adopts the caller's list itself, so later additions change that list. A null list is
	 * replaced by a new one on the next add.
	 */
	public MizeException(List<MizeError> errors) {
		this.errors = errors;
	}

	public void addError(MizeError error) {
		if (errors == null) {
			errors = new ArrayList<>();
		}
		errors.add(error);
	}

	public final List<MizeError> getErrors() {
		return errors;
	}

	public void addErrors(String errorCode, String message) {
		if (errors == null) {
			errors = new ArrayList<>();
		}

		errors.add(new MizeError(errorCode, message));
	}

	public void addErrors(String errorCode) {
		addErrors(errorCode, "");
	}

}
