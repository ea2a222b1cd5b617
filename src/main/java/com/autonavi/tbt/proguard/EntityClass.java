package com.autonavi.tbt.proguard;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Names the stored record a class is kept as. */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface EntityClass {
	/**
	 * RUNTIME retention keeps the name readable through reflection.
	 */
	String name();
}
