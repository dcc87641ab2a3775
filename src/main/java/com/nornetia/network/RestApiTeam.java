package com.nornetia.network;

/**
 * Built by WebServicesModule; no caller uses a call of it yet.
 */
public interface RestApiTeam extends RestApiBase {
}
