package com.lanronia.ems.connection.authentication;

/**
 * Stand-in for the product's IAuthenticationDescriptor, which can't be had: resolved credentials.
 */
public interface IAuthenticationDescriptor {

	String getPassword();
}
