package com.brivatia.common;

import java.util.regex.Pattern;

/**
 * Syntax check of an email address: local part, '@', then a domain with a dot. Null gives false.
 */
public class EmailValidator {

	private static final Pattern EMAIL_PATTERN = Pattern.compile(
			"^[A-Za-z0-9._%+'-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	public static boolean isValid(String email) {
		return email != null && EMAIL_PATTERN.matcher(email).matches();
	}
}
