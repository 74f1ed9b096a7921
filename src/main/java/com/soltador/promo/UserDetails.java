package com.soltador.promo;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * Parse object of the user an AppDetails row belongs to.
 */
@ParseClassName("UserDetails")
public class UserDetails extends ParseObject {
}
