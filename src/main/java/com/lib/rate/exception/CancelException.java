package com.lib.rate.exception;

/**
 * Thrown when a request is finished while its response is being read.
 */
public class CancelException extends Exception {
}
