package com.soltador.resources;

/**
 * Hard coded resource id(s).
 * 
 * {@link IdResources} native view(s) identifiers.
 * 
 * {@link LayoutResources} native screen(s) layout identifiers.
 * 
 * {@link DrawableResources} native drawable child(s) image identifiers.
 * 
 * 
 */
public final class ValueResources {
}
