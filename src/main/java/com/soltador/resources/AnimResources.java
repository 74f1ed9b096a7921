package com.soltador.resources;

/**
 * Hard coded resource id(s).
 * 
 * {@link IdResources} native view(s) identifiers.
 * 
 * {@link LayoutResources} native screen(s) layout identifiers.
 * 
 *
 */
public final class AnimResources {
	/**
	 * Fixed ids like this one must equal the ones the build produces for the same resources; if
	 * they differ, lookups fail or load the wrong resource.
	 */
	public static final int peel_animation = 0x7f040000;
}
