package com.garvilix.gdapplication.bean;

/**
 * The answer to AddAccount: the new user's details.
 */
public class RegistrationResponse extends UserData {
}
