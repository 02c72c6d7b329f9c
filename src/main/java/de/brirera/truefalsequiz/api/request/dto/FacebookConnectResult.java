package de.brirera.truefalsequiz.api.request.dto;

/**
 * DTO for connecting an account to facebook
 */
public class FacebookConnectResult extends LoginResult {

}
