package de.brirera.truefalsequiz.api.request.dto;

import de.brirera.truefalsequiz.model.User;

/**
 * Interface for all result that contains a user.
 *
 */
public interface UserResult {

	/** Returns the user, that is contained in the result */
	User getUser();
}
