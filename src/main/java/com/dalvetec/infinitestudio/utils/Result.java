package com.dalvetec.infinitestudio.utils;

/**
 * The outcome of a task: success, or failure with the id of a string that tells why.
 */
public class Result {

	private final boolean success;
	private final int message;

	private Result(boolean success, int message) {
		this.success = success;
		this.message = message;
	}

	public static Result Success() {
		return new Result(true, 0);
	}

	public static Result Failed(int message) {
		return new Result(false, message);
	}

	public boolean successful() {
		return success;
	}

	public boolean hasMessage() {
		return message != 0;
	}

	public int getMessage() {
		return message;
	}
}
