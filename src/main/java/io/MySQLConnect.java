package io;

/**
 * Base of TableFramework. It needs only what SFXTools already has.
 */
public class MySQLConnect extends SFXTools {
}
