package com.jesz.createdieselgenerators.content.diesel_engine;

/** Stand-in for CDG's engine type, which upgrades are given. */
public interface IEngine {
}
