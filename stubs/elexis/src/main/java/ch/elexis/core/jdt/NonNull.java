/*
 * Stand-in for Elexis (ch.elexis.core.jdt.NonNull), the host program that Syvator extends.
 */
package ch.elexis.core.jdt;

import java.lang.annotation.Documented;

@Documented
public @interface NonNull {}
