/*
 * Plain public-field holder for a registration result's message and coin awards.
 */
package com.soltador.registration;

public class RegistrationData {
	public String title;
	public String message;
	public int bonusCoinsAwarded;
	public int coinsAwarded;
	public boolean cancelable;
}
