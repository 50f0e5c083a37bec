/*
 * Thrown by MeltMailApiCaller.createMeltMail when isValid fails; it carries no message.
 */
package com.soltanor.meltmail;

public class InvalidMeltMailException extends Exception {

	public InvalidMeltMailException() {
	}
	
}
