/*
 * Carries the refusal reason as one immutable string, set in the constructor.
 */
package com.soltanor.meltmail;

//the reason the MeltMail API gave for refusing a creation
public class MeltMailCreationFailure {

	private final String reason;

	public MeltMailCreationFailure(String reason) {
		this.reason = reason;
	}

	public String getReason() {
		return reason;
	}

}
