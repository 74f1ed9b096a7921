package com.soltador.registration;

public class RegistrationData {
	public String title;
	public String message;
	public int height;
	public int width;
	public boolean cancelable;
}
