package com.autonavi.tbt.proguard;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Names the stored column a field is kept in, and its type. */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface EntityField {
	/**
	 * RUNTIME retention keeps name and type readable through reflection.
	 */
	String name();

	int type();
}
