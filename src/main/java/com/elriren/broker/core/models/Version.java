package com.elriren.broker.core.models;

/**
 * The "version" object of the login reply. The app reads none of it.
 */
public class Version {
}
