/* Stand-in for MoEngage's RemoteConfiguration: the settings the MoEngage server sends an app. There is no such server here, so it is the default configuration and carries no settings. */
package com.moengage.core.model;

public class RemoteConfiguration {
}
