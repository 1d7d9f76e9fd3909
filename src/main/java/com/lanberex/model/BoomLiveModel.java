package com.lanberex.model;

/**
 * A BoomLive story handed to MainActivity with its detail; it carries no fields.
 */
public class BoomLiveModel {
}
