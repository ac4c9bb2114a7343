/*
 * Carries the failed feed's address in its message and the underlying exception as its cause.
 */
package com.dorvolia.fakingnewsforandroid.rssparser;

/**
 * Thrown when a feed cannot be fetched or is not well-formed RSS.
 */
public class RSSReaderException extends Exception {

	public RSSReaderException(String message, Throwable cause) {
		super(message, cause);
	}
}
