package com.brivatia.server.ds;

/**
 * A donation category sent by the server. The client reads none of its fields.
 */
public class DonationCategorySAL {

}
