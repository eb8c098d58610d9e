package com.torvevia.sdks.manager.model;

/**
 * A piece of project configuration a library version brings.
 */
public interface IConfiguration {
}
