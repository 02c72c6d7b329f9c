package de.brirera.truefalsequiz.api.request;

import com.android.volley.toolbox.NoCache;

/**
 * The Volley response cache of the API queue. Every request of RequestFactory is sent with
 * shouldCache false, so nothing is ever kept here.
 */
public class WarmedCache extends NoCache {

}
