/*
 * Empty result type for accepting a game; it carries no data.
 */
package de.brirera.truefalsequiz.api.request.dto;

public class AcceptGameResult {
}
