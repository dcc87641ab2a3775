package com.nornetia.network;

/**
 * Built by WebServicesModule; no caller uses a call of it yet.
 */
public interface RestApiGoogle extends RestApiBase {
}
